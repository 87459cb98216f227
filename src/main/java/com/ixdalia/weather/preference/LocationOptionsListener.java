/*
 * Acts on the index chosen in the location options dialog. Index 0 asks to confirm removal, the
 * last index opens ZoneList with the location's woeid, and index 1 of the full or up-only list
 * moves the location up. Any other index moves it down. Index 0 is tested first, so it removes
 * even when it is also the last index.
 */
package com.ixdalia.weather.preference;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixdalia.weather.R;
import com.ixdalia.weather.ui.ZoneList;

final class LocationOptionsListener implements DialogInterface.OnClickListener {
	
	private WeatherLocationPreference preference;
	private final String[] options;
	/**
	 * Resource id of the shown list, compared against the array ids to tell the menus apart.
	 */
	private final int optionsId;

	LocationOptionsListener(final WeatherLocationPreference preference, 
			final String[] options, final int optionsId) {
		this.preference = preference;
		this.options = options;
		this.optionsId = optionsId;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// which is 0-index
		if (which == 0) {
			// Remove Weather Location
			preference.confirmRemove();
		} else if (options.length - 1 == which) {
			// Last option: open the zone list
			final Intent intent = new Intent();
			intent.setClass(preference.getContext(), ZoneList.class);
			intent.putExtra("woeid", preference.location.getWoeid());
			((PreferencesActivity) preference.getContext())
					.startActivityForResult(intent, 0);
		} else if ((which == 1 && R.array.clickLocationPrefNamesAll == optionsId)
				|| (which == 1 && R.array.clickLocationPrefOnlyUp == optionsId)) {
			// Move Up
			((PreferencesActivity) preference.getContext()).moveLocation(
					preference, MoveDirection.UP);
		} else {
			// Move down
			((PreferencesActivity) preference.getContext()).moveLocation(
					preference, MoveDirection.DOWN);
		}
	}

}
