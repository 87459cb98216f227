/*
 * Robolectric tests of the settings screen's city list and of its preference migrations. A city is
 * added the way the search dialog would add it: the suggestions provider is queried for the typed
 * text, and the first row's intent extra data is sent to PreferencesActivity as an ACTION_INSERT
 * new intent. The saved list is read back from LocationStore after a pause, and choose drives the
 * option dialog of a row. Each test gets its own servers and starts from the empty list saved in
 * setUp.
 */
package com.ixdalia.weather;

import static com.ixdalia.weather.Screens.page;
import static com.ixdalia.weather.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.ixdalia.weather.preference.PreferencesActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestRule servers = Screens.servers();

    @Before
    public void setUp() throws Exception {
        // With no arguments this saves an empty list and clears LocationStore's static caches, so
        // each test starts with no cities.
        Screens.saveCities();
    }

    /** The search dialog's part: the provider's suggestions for the typed text. */
    private static Cursor suggest(final String typed) {
        return Screens.context().getContentResolver().query(Uri.parse("content://com.ixdalia.weather.search/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(typed)), null, null, null, null);
    }

    /** The intent that picking the first suggestion sends to the settings. */
    private static Intent insert(final String typed) {
        final Cursor rows = suggest(typed);
        // Fails the test if the text has no suggestion.
        assertTrue(rows.moveToFirst());
        // Only the intent extra data column is carried over; the settings receive it as
        // EXTRA_DATA_KEY.
        final Intent intent = new Intent(Intent.ACTION_INSERT).putExtra(SearchManager.EXTRA_DATA_KEY,
                rows.getString(rows.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
        rows.close();
        return intent;
    }

    private static void pick(final ActivityController<PreferencesActivity> settings, final String typed) {
        // newIntent delivers the insert to the activity that is already running instead of
        // starting a new one.
        settings.newIntent(insert(typed));
    }

    private static String cities(final List<WeatherLocation> locations) {
        // Each name is followed by ';', e.g. Berlin then Tokyo gives "Berlin;Tokyo;", so one
        // string checks both order and count.
        final StringBuilder names = new StringBuilder();
        for (final WeatherLocation location : locations) {
            names.append(location.getCityName()).append(';');
        }
        return names.toString();
    }

    /** Taps the settings row of the location at index, as its list shows it, and picks an option. */
    private static void choose(final PreferencesActivity activity, final int index, final int choice) {
        // index counts the rows of the locations_cat group, so index 0 is the first city.
        final Preference row = ((PreferenceGroup) activity.findPreference("locations_cat")).getPreference(index);
        // The row is given a view bound to the list before its click listener runs.
        row.getView(null, activity.getListView());
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        // clickOnItem picks by position in the dialog's item list; these tests use 0 for remove
        // and 1 for move up.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Runs work posted by the choice before the next step reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void citiesFoundBySearchAreAddedReorderedAndRemoved() throws Exception {
        final ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
        final Cursor rows = suggest("bur");
        // Exactly one suggestion: text 1 holds the place name, and text 2 holds the name and
        // country.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Hamburg", rows.getString(rows.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Hamburg, Germany", rows.getString(rows.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        rows.close();

        pick(settings, "berl");
        assertEquals("Berlin added", ShadowToast.getTextOfLatestToast());
        pick(settings, "tok");
        pick(settings, "syd");
        // The saved list is only checked after a pause; the assertion relies on the list being
        // stored by then.
        settings.pause();
        assertEquals("Berlin;Tokyo;Sydney;", cities(LocationStore.getLocations(settings.get())));

        settings.resume();
        // Sydney moves from index 2 to 1, giving Berlin, Sydney, Tokyo. Removing Berlin and adding
        // Hamburg then leads to the expected "Sydney;Tokyo;Hamburg;".
        choose(settings.get(), 2, 1); // Sydney: move up
        choose(settings.get(), 0, 0); // Berlin: remove, then confirm
        // Removal asks for confirmation; the positive button of the newest dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Berlin removed", ShadowToast.getTextOfLatestToast());
        pick(settings, "bur"); // added after a removal: still last
        settings.pause();
        assertEquals("Sydney;Tokyo;Hamburg;", cities(LocationStore.getLocations(settings.get())));

        // The main screen's pages follow the saved order: page 0 is Sydney, page 1 is Tokyo.
        final WeatherDisplayActivity main = Screens.startMain().get();
        assertEquals("Sydney", text(page(main, 0), R.id.cwCurrentCityName));
        assertEquals("Tokyo", text(page(main, 1), R.id.cwCurrentCityName));
    }

    @Test
    public void aSettingsScreenStartedByAPickAddsTheCityAfterTheSavedOnes() throws Exception {
        // Berlin is saved before the activity exists, and the pick arrives as the starting intent
        // rather than through newIntent.
        Screens.saveCities("Berlin", Screens.BERLIN);
        final ActivityController<PreferencesActivity> settings =
                Robolectric.buildActivity(PreferencesActivity.class, insert("tok")).setup();
        settings.pause();
        assertEquals("Berlin;Tokyo;", cities(LocationStore.getLocations(settings.get())));
    }

    @Test
    public void aUnitSavedAsTextByAnOlderVersionBecomesTheCheckbox() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Screens.context());
        // A text value "f" is stored under the key that the current screen keeps as a boolean.
        prefs.edit().putString("units", "f").commit();
        final PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Both the checkbox and the stored value end up false. getBoolean would throw
        // ClassCastException if the key still held text, so the text has been replaced by a
        // boolean.
        assertFalse(((CheckBoxPreference) settings.findPreference("units")).isChecked());
        assertFalse(prefs.getBoolean("units", true));
    }

    @Test
    public void aCityAlreadyListedGivesTheAlertAndIsNotAddedAgain() {
        final ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
        pick(settings, "berl");
        // The second pick reaches the same city through different typed text.
        pick(settings, "Berlin");

        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location exists", shadowOf(alert).getTitle().toString());
        final PreferenceGroup locations = (PreferenceGroup) settings.get().findPreference("locations_cat");
        // A count of 2 means the duplicate pick added no row.
        assertEquals(2, locations.getPreferenceCount()); // Berlin and "Add new location"
    }

    @Test
    public void aTextWithNoMatchGivesNoSuggestions() {
        final Cursor rows = suggest("xyzzy");
        // No match gives an empty cursor; a null cursor would throw here instead.
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void anOldFormatPreferenceBecomesTheSavedList() throws Exception {
        // The old single-string value under XXLOCATIONSXX holds entries for Berlin and Tokyo
        // followed by a malformed trailing piece.
        PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit()
                .putString("XXLOCATIONSXX", "Berlin\u00a7unused|638242\u00a1Tokyo\u00a7unused|1118370\u00a1broken").commit();
        // This clears the caches so getLocations reads the stored data afresh. The expected result
        // shows that the old value's two entries win over the empty list just saved, and that the
        // malformed piece is dropped.
        Screens.saveCities();

        final List<WeatherLocation> locations = LocationStore.getLocations(Screens.context());
        assertEquals("Berlin;Tokyo;", cities(locations));
        assertEquals("1118370", locations.get(1).getWoeid());
        // The migrated entry keeps its woeid and is given the language "en".
        assertEquals("en", locations.get(1).getLanguage());
        // The migration leaves locations.json in the app's files directory and removes the old
        // key.
        assertTrue(new java.io.File(Screens.context().getFilesDir(), "locations.json").exists());
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(Screens.context()).getString("XXLOCATIONSXX", null));
    }
}
