/*
 * Handler for the Yes button of the remove dialog. It removes the preference through
 * PreferencesActivity.removeLocation and then shows a short toast naming the removed city. The
 * button index is not read.
 */
package com.ixdalia.weather.preference;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdalia.weather.R;

final class RemoveLocationListener implements DialogInterface.OnClickListener {

	private WeatherLocationPreference preference;
	private final PreferencesActivity activity;

	RemoveLocationListener(final WeatherLocationPreference preference, 
			final PreferencesActivity activity) {
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.removeLocation(preference);
		// The city is read from the preference's own location, so it is still available after
		// removal.
		final String msg = activity.getString(
				R.string.preference_removed_location, 
				preference.location.getCityName());
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

}
