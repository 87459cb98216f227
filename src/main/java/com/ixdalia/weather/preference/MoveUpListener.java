/*
 * Click handler for a row's move-up button; it asks the hosting PreferencesActivity to swap the
 * row with the previous location.
 */
package com.ixdalia.weather.preference;

import android.view.View;

final class MoveUpListener implements View.OnClickListener {
	
	private WeatherLocationPreference preference;
	
	MoveUpListener(final WeatherLocationPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(final View v) {
		((PreferencesActivity) this.preference.getContext()).moveLocation(preference,
				MoveDirection.UP);		
	}

}
