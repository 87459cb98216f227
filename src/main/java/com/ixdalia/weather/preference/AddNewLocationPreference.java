/*
 * Add-new entry of the locations list, titled from a string resource; binding it attaches the
 * listener that starts a location search.
 */
package com.ixdalia.weather.preference;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.ixdalia.weather.R;

public class AddNewLocationPreference extends Preference {

	public AddNewLocationPreference(final Context context) {
		super(context, null);
	}
	
	@Override
	public CharSequence getTitle() {
		return getContext().getString(R.string.preference_menu_add_new_location);
	}
	
	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
	    // Set again on each bind, replacing the previous listener.
	    setOnPreferenceClickListener(new AddLocationClickListener(this));
	}
	
}
