/*
 * Click handler tied to one fixed position that opens the forecast details for that position.
 */
package com.ixdalia.weather;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {

	private final int position;
	private final WeatherDisplayActivity activity;
	
	PositionClickListener(final WeatherDisplayActivity activity,
			final int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		// Clicks on a view that is not shown are ignored.
		if (v != null && v.isShown()) {
			activity.showForecastDetails(position);
		}
	}

}
