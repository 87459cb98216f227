package com.ixdalia.weather;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that asks whether to choose a timezone; the dialog message names the city
 * passed to the constructor.
 */
final class TimezonePromptListener implements View.OnClickListener {

	private final String woeid;
	private final String cityName;
	private final WeatherDisplayActivity activity;

	TimezonePromptListener(final WeatherDisplayActivity activity, 
			       final String cityName, final String woeid) {
		this.activity = activity;
		this.cityName = cityName;
		this.woeid = woeid;
	}

	@Override
	public final void onClick(final View v) {
		final AlertDialog.Builder builder = 
			new AlertDialog.Builder(activity);
		builder.setTitle(R.string.choose_timezone);
		builder.setIcon(R.drawable.ic_tab_example);
		builder.setMessage(
				activity.getString(R.string.missing_tz_msg, cityName));
		// Only Yes acts, passing the woeid on; No has no listener and just dismisses.
		builder.setPositiveButton("Yes", 
					new WoeidClickListener(this, activity, woeid));
		builder.setNegativeButton("No", null);
		builder.show();
	}

}
