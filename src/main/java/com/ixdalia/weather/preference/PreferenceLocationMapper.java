/*
 * Raw Guava Function that turns each WeatherLocationPreference into its WeatherLocation; onPause
 * uses it to build the list it saves.
 */
package com.ixdalia.weather.preference;

import com.google.common.base.Function;

final class PreferenceLocationMapper implements Function {

	private PreferencesActivity activity;
	
	PreferenceLocationMapper(final PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object apply(final Object in) {
		final WeatherLocationPreference pref =
				(WeatherLocationPreference) in;
		return pref.getLocation();
	}

}
