/*
 * Highlights the selected page and, if the pager's current view carries a LocationData tag under
 * TAG_FORECAST, refreshes the forecast dialog with that location.
 */
package com.ixdalia.weather;

import com.ixdalia.weather.ui.ItemSelectionListener;

final class ForecastSelectionListener implements ItemSelectionListener {

	private WeatherDisplayActivity activity;

	ForecastSelectionListener(final WeatherDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final int position) {
		activity.highlightPage(position);
		
		final LocationData location = (LocationData) 
				activity.pager.getCurrentView().getTag(R.id.TAG_FORECAST);
		if (location != null) {
			activity.forecastDialog.update(location,-1);
		}
	}

}
