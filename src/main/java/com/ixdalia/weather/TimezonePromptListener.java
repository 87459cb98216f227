package com.ixdalia.weather;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that asks whether to choose a timezone; the dialog message names the timezone
 * passed to the constructor.
 */
final class TimezonePromptListener implements View.OnClickListener {

	private final String zoneId;
	private final String timezone;
	private final WeatherDisplayActivity activity;

	TimezonePromptListener(final WeatherDisplayActivity activity, 
			       final String timezone, final String zoneId) {
		this.activity = activity;
		this.timezone = timezone;
		this.zoneId = zoneId;
	}

	@Override
	public final void onClick(final View v) {
		final AlertDialog.Builder builder = 
			new AlertDialog.Builder(activity);
		builder.setTitle(R.string.choose_timezone);
		builder.setIcon(R.drawable.ic_tab_example);
		builder.setMessage(
				activity.getString(R.string.missing_tz_msg, timezone));
		// Only Yes acts, passing the zone id on; No has no listener and just dismisses.
		builder.setPositiveButton("Yes", 
					new WoeidClickListener(this, activity, zoneId));
		builder.setNegativeButton("No", null);
		builder.show();
	}

}
