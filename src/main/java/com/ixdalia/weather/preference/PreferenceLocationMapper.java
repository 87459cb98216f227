package com.ixdalia.weather.preference;

import com.a.a.b.m;

final class PreferenceLocationMapper implements m {

	private PreferencesActivity activity;
	
	PreferenceLocationMapper(final PreferencesActivity activity) {
		this.activity = activity;
	}

	/**
	 * Maps each location entry back to its WeatherLocation; other types throw ClassCastException.
	 */
	@Override
	public final Object a(final Object in) {
		final WeatherLocationPreference pref =
				(WeatherLocationPreference) in;
		return pref.getLocation();
	}

}
