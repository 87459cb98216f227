/*
 * Opens a dialog titled with the clicked location's city and offers one of four option lists,
 * picked by the row's place: only one, first, last or in the middle.
 */
package com.ixdalia.weather.preference;

import android.app.AlertDialog;
import android.preference.Preference;

import com.ixdalia.weather.R;

final class LocationClickListener implements Preference.OnPreferenceClickListener {

	private WeatherLocationPreference preference;

	LocationClickListener(final WeatherLocationPreference preference) {
		this.preference = preference;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				this.preference.getContext());
		alertBuilder.setTitle(this.preference.location.getCityName());

		final boolean first = 
			((PreferencesActivity) this.preference.getContext()).isFirst(this.preference);
		final boolean last = 
			((PreferencesActivity) this.preference.getContext()).isLast(this.preference);

		int choicesResId;
		// A single location is both first and last, so this case must be tested before the
		// separate first and last cases.
		if (first && last) {
			choicesResId = R.array.clickLocationPrefOnlyOne;
		} else if (first) {
			choicesResId = R.array.clickLocationPrefOnlyDown;
		} else if (last) {
			choicesResId = R.array.clickLocationPrefOnlyUp;
		} else {
			choicesResId = R.array.clickLocationPrefNamesAll;
		}
		final String[] choices = this.preference.getContext().getResources()
				.getStringArray(choicesResId);
		// The array id goes along with its strings so LocationOptionsListener can tell which list
		// was shown.
		alertBuilder.setItems(choicesResId, new LocationOptionsListener(
				this.preference, choices, choicesResId));

		final AlertDialog alert = alertBuilder.create();
		alert.show();

		// Returning true marks the click as handled.
		return true;
	}
	
}
