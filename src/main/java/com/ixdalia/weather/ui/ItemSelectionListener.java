package com.ixdalia.weather.ui;

/**
 * Told by HorizontalPager when a page is reached.
 */
public interface ItemSelectionListener {
	void onItemSelected(int position);
}
