/*
 * Click handler for the add-new entry; it starts the search UI of the hosting PreferencesActivity.
 */
package com.ixdalia.weather.preference;

import android.preference.Preference;

final class AddLocationClickListener implements Preference.OnPreferenceClickListener {

	private AddNewLocationPreference preference;

	AddLocationClickListener(final AddNewLocationPreference preference) {
		this.preference = preference;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		((PreferencesActivity)this.preference.getContext()).onSearchRequested();
		
		// Returning true marks the click as handled.
		return true;
	}
	
}
