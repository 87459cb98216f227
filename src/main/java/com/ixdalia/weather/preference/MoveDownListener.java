/*
 * Click handler for a row's move-down button; it asks the hosting PreferencesActivity to swap the
 * row with the next location.
 */
package com.ixdalia.weather.preference;

import android.view.View;

final class MoveDownListener implements View.OnClickListener {
	
	private WeatherLocationPreference preference;
	
	MoveDownListener(final WeatherLocationPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(final View v) {
		((PreferencesActivity) this.preference.getContext()).moveLocation(preference,
				MoveDirection.DOWN);
		
	}
}
