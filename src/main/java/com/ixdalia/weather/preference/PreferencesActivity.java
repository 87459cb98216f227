/*
 * Edits the saved list of weather locations. onCreate loads them from LocationStore into the
 * locations_cat group as WeatherLocationPreference entries with orders 0, 1, 2 and so on, then
 * appends an add-new entry. Insert intents add a location, and the row listeners call
 * removeLocation and moveLocation. These change group membership or order values and set the dirty
 * flag. onPause writes the list back, sorted by order, only when that flag is set. The index loops
 * treat the group's last index as the add-new entry and every lower index as a location.
 */
package com.ixdalia.weather.preference;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.ixdalia.weather.LocationStore;
import com.ixdalia.weather.R;
import com.ixdalia.weather.WeatherLocation;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PreferencesActivity extends PreferenceActivity {
	/**
	 * Set in onCreate; methods that read it need onCreate to have run first.
	 */
	private PreferenceGroup locationGroup;
	/**
	 * Set by each add, remove or move. onPause saves only when it is true, and onResume clears it
	 * unless the current intent is an insert.
	 */
	private boolean dirty = false;
	
	@SuppressWarnings("unchecked")
	private final com.google.common.collect.Ordering orderComparator = 
			new PreferenceOrderComparator(this);
	
	/**
	 * With three locations plus add-new the count is 4, so this returns 3: the loops stop there
	 * and skip the add-new entry.
	 */
	private int lastIndex() {
		return locationGroup.getPreferenceCount()-1;
	}
	
	private void handleIntent(final Intent intent) {
		// Only ACTION_INSERT intents are handled; their extra holds the location as a "city§id"
		// entry.
		if(Intent.ACTION_INSERT.equals(intent.getAction())) {
			final String entry = intent.getStringExtra(
					"intent_extra_data_key");
			final WeatherLocation newLocation = 
					LocationStore.parseLocation(entry);
			newLocation.setLanguage(Locale.getDefault().getLanguage());
			boolean locationExists = false;
			final int lastIndex = lastIndex();
			int order = 0;
			// The duplicate check uses WeatherLocation.equals and stops before the trailing
			// add-new entry. It also finds the order after the highest one in use.
			for(int i=0; i < lastIndex; i++) {
				final WeatherLocationPreference preference = 
					(WeatherLocationPreference) locationGroup.getPreference(i);
				// Example: existing orders 0, 3 and 1 give order 4.
				order = Math.max(order, preference.getOrder() + 1);
				if(preference.getLocation().equals(newLocation)) {
					locationExists = true;
					break;
				}	
			}
			
			if(locationExists) {
				final AlertDialog.Builder alertBuilder = 
						new AlertDialog.Builder(this);
				alertBuilder.setTitle(
						getString(R.string.preference_location_exists_title));
				alertBuilder.setMessage(getString(
						R.string.preference_location_exists_msg,
						newLocation.getCityName()))
						.setCancelable(true);
				final AlertDialog alert = alertBuilder.create();
				alert.show();
			} else {
				final WeatherLocationPreference preference = 
					new WeatherLocationPreference(this, newLocation);
				// One above every location's order, since removals and moves leave gaps; still below
				// the add-new entry's Integer.MAX_VALUE.
				preference.setOrder(order);
				locationGroup.addPreference(preference);
				
				Toast.makeText(getApplicationContext(), 
						getString(R.string.preference_added_location, 
								newLocation.getCityName()),
								Toast.LENGTH_SHORT).show();
				// onResume keeps this flag while the intent is an insert, so the next onPause
				// saves the added location.
				dirty = true;
			}
		}
	}
	
	// Used by locations
	public final void removeLocation(
			final WeatherLocationPreference preference) {
		// Looked up again by its key; this is the same group held in locationGroup.
		final PreferenceGroup lastPrefCat = 
				(PreferenceGroup) findPreference("locations_cat");
		lastPrefCat.removePreference(preference);
		dirty = true;
	}

	/**
	 * Swaps order values with the neighbouring location rather than moving the preference inside
	 * the group, and flags both for a push animation on their next bind. Example: at index 1, UP
	 * gives this preference the order of index 0, and index 0 takes this one's order.
	 */
	public final void moveLocation( 
			final WeatherLocationPreference preference, 
			final MoveDirection direction) {
		final int lastIndex = lastIndex();
		
		// Matched by identity, stopping before the add-new entry.
		for (int i = 0; i < lastIndex; i++) {
			if (preference == locationGroup.getPreference(i)) {
				if (direction == MoveDirection.UP) {
					if(i > 0) {
						final WeatherLocationPreference swapPref = 
							(WeatherLocationPreference) 
							locationGroup.getPreference(i-1);
						final int swapOrder = swapPref.getOrder();
						swapPref.setOrder(preference.getOrder());
						preference.setOrder(swapOrder);
						
						preference.setPushUp(true);
						swapPref.setPushDown(true);
					}
				} else {
					// Blocks DOWN on the last location: with lastIndex 3, index 2 fails the test 2
					// < 2.
					if(i < lastIndex-1) {
						final WeatherLocationPreference swapPref = 
							(WeatherLocationPreference) 
							locationGroup.getPreference(i+1);
						final int swapOrder = swapPref.getOrder();
						swapPref.setOrder(preference.getOrder());
						preference.setOrder(swapOrder);
						preference.setPushDown(true);
						swapPref.setPushUp(true);
					}
				} 
				break;
			}
		}
		dirty = true;
	}
	
	public final boolean isFirst(final WeatherLocationPreference preference) {
		return locationGroup.getPreference(0) == preference;
	}
	
	/**
	 * Compares against the entry just before add-new, so a single location is both first and last.
	 */
	public final boolean isLast(final WeatherLocationPreference preference) {
		return locationGroup.getPreference(lastIndex()-1) == preference;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		final List<WeatherLocation> locations = 
			LocationStore.getLocations(this);

		int index = 0;

		locationGroup = (PreferenceGroup) findPreference("locations_cat");
		// Entries are placed by their order values, not by the sequence of addPreference calls.
		locationGroup.setOrderingAsAdded(false);
		for (final WeatherLocation location : locations) {
			final WeatherLocationPreference locPref = new WeatherLocationPreference(
					this, location);
			locPref.setOrder(index);
			locationGroup.addPreference(locPref);
			index++;
		}
		
		final AddNewLocationPreference locPref = new AddNewLocationPreference(this);
		// Integer.MAX_VALUE keeps the add-new entry after every location, since locations get
		// small orders.
		locPref.setOrder(Integer.MAX_VALUE);
		locPref.setKey("add_new");
		locationGroup.addPreference(locPref);

		// Handled once the stored locations are listed, so a picked one is checked against them
		// and added after them.
		final Intent intent = getIntent();
		if (intent != null)
			handleIntent(intent);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// Stores the new intent so that onResume checks its action instead of the one that started
		// the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPause() {
		if(dirty) {
			final List<WeatherLocationPreference> locations = 
				new LinkedList<WeatherLocationPreference>();
			
			// Collects only the location entries and stops before add-new.
			for (int i = 0; i < lastIndex(); i++) {
				final WeatherLocationPreference pref = 
					(WeatherLocationPreference) locationGroup.getPreference(i);
				locations.add(pref);
			}
			
			// Sorting by order makes the saved list follow the order values that moveLocation
			// swaps, whatever their index positions.
			Collections.sort(locations, orderComparator);
		
			// Guava's transform gives a lazy view that maps each preference to its
			// WeatherLocation.
			final List<WeatherLocation> weatherLocations = Lists.transform(locations, 
					new PreferenceLocationMapper(this));
			LocationStore.saveLocations(getApplicationContext(), weatherLocations);
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// After an insert intent, handleIntent has just set dirty, and keeping it lets the next
		// onPause save the new location. Otherwise the flag is cleared.
		if (! Intent.ACTION_INSERT.equals(getIntent().getAction())) {
			dirty = false;
		}
		super.onResume();
	}
}
