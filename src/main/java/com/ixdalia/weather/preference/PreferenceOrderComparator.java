/*
 * Guava Ordering of WeatherLocationPreference objects by ascending order value, used in onPause
 * before saving.
 */
package com.ixdalia.weather.preference;

final class PreferenceOrderComparator extends com.google.common.collect.Ordering {
	
	private PreferencesActivity activity;
	
	PreferenceOrderComparator(final PreferencesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final WeatherLocationPreference p1 = 
			(WeatherLocationPreference) o1;
		final WeatherLocationPreference p2 = 
			(WeatherLocationPreference) o2;
		final int n1 = p1.getOrder();
		final int n2 = p2.getOrder();
		// Explicit comparisons avoid the overflow a subtraction could hit with orders near
		// Integer.MAX_VALUE.
		return (n1 < n2 ? -1 : (n1 > n2 ? 1 : 0));
	}

}
