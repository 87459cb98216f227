/*
 * Robolectric tests of the per-city clocks on the main screen and of the time zone screens. setUp
 * aligns the framework clock with the real time and saves Berlin, Hamburg and Nuuk as pages 0, 1
 * and 2. A clock's text is compared with the current hour in the expected zone. A zone picked by
 * hand flows from a page's badge, through a confirmation dialog, to ZoneList; a click there stores
 * the zone in LocationStore, and the page shows it once the activity pauses and resumes.
 * ZonePicker narrows ZoneList to one region through a "filter" extra.
 */
package com.ixdalia.weather;

import static com.ixdalia.weather.Screens.BERLIN;
import static com.ixdalia.weather.Screens.HAMBURG;
import static com.ixdalia.weather.Screens.NUUK;
import static com.ixdalia.weather.Screens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalia.weather.ui.ZoneList;
import com.ixdalia.weather.ui.ZonePicker;
import com.ixdalia.weather.yahoo.model.LocationInfo;

import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class TimeZonesTest {
    @Rule
    public final TestRule servers = Screens.servers();

    @Before
    public void setUp() throws Exception {
        // The framework's clock (Time.setToNow) starts near 1970 here: bring it to the real time.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Page order follows this list: 0 Berlin, 1 Hamburg, 2 Nuuk.
        Screens.saveCities("Berlin", BERLIN, "Hamburg", HAMBURG, "Nuuk", NUUK);
    }

    private static String clock(final WeatherDisplayActivity activity, final int index) {
        // The clock's first child holds the time text. replaceAll removes every colon followed by
        // two digits, so "3:07 PM" becomes "3 PM", leaving the hour and AM/PM.
        return ((TextView) ((ViewGroup) page(activity, index).findViewById(R.id.cwClock)).getChildAt(0)).getText().toString().replaceAll(":\\d\\d", "");
    }

    private static String now(final String zone) {
        // A Time built with a zone id formats the instant in that zone, e.g. "Asia/Tokyo".
        final Time time = new Time(zone);
        time.set(System.currentTimeMillis());
        return time.format("%l %p"); // the hour: a minute may pass between the page's bind and this
    }

    private static int visibility(final WeatherDisplayActivity activity, final int index, final int id) {
        return page(activity, index).findViewById(id).getVisibility();
    }

    private static String zoneId(final ListView list, final int position) {
        // Each ZoneList row is a Map: "id" holds the zone id, and these tests also read "gmt" and
        // "name".
        return (String) ((Map) list.getItemAtPosition(position)).get("id");
    }

    @Test
    public void clocksShowKnownZonesAndTheBadgeLeadsToAZonePickedByHand() {
        final ActivityController<WeatherDisplayActivity> main = Screens.startMain();
        final WeatherDisplayActivity activity = main.get();

        assertEquals(View.VISIBLE, visibility(activity, 0, R.id.cwClock));
        // Berlin's page shows Berlin's current hour.
        assertEquals(now("Europe/Berlin"), clock(activity, 0));
        // Hamburg came back without a zone: found by its coordinates.
        assertEquals(View.VISIBLE, visibility(activity, 1, R.id.cwClock));
        // Nuuk has no zone yet, so its clock is hidden and the badge cwTzButton2 is shown instead.
        assertEquals(View.INVISIBLE, visibility(activity, 2, R.id.cwClock));
        assertEquals(View.VISIBLE, visibility(activity, 2, R.id.cwTzButton2));

        page(activity, 2).findViewById(R.id.cwTzButton2).performClick();
        // The badge opens a dialog; its positive button starts ZoneList with the page's woeid as
        // an extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent zones = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoneList.class.getName(), zones.getComponent().getClassName());
        assertEquals(NUUK, zones.getStringExtra("woeid"));

        final ZoneList zoneList = Robolectric.buildActivity(ZoneList.class, zones).setup().get();
        final ListView list = zoneList.getListView();
        // Linear scan for the position of the Asia/Tokyo row.
        int tokyo = 0;
        while (!"Asia/Tokyo".equals(zoneId(list, tokyo))) {
            tokyo++;
        }
        // Clicking a row stores the zone and finishes ZoneList.
        list.performItemClick(null, tokyo, tokyo);
        assertTrue(zoneList.isFinishing());

        // After pause and resume, the page shows the stored zone: the clock is visible, the badge
        // is hidden and the time is Tokyo's hour.
        main.pause().resume();
        assertEquals(View.VISIBLE, visibility(activity, 2, R.id.cwClock));
        assertEquals(View.INVISIBLE, visibility(activity, 2, R.id.cwTzButton2));
        assertEquals(now("Asia/Tokyo"), clock(activity, 2));
    }

    @Test
    public void withShowTimeOffNeitherClockNorBadgeShows() {
        // With showTime false, the clock is hidden on every page checked and Nuuk's badge is
        // hidden too.
        PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit().putBoolean("showTime", false).commit();
        final WeatherDisplayActivity activity = Screens.startMain().get();

        assertEquals(View.INVISIBLE, visibility(activity, 0, R.id.cwClock));
        assertEquals(View.INVISIBLE, visibility(activity, 2, R.id.cwTzButton2));
    }

    @Test
    public void aZonePickedByHandIsNeverReplaced() {
        // Hamburg's zone is set by hand to Asia/Tokyo, and then info carrying Europe/Berlin for
        // the same woeid is saved.
        LocationStore.setManualTimeZone(Screens.context(), HAMBURG, "Asia/Tokyo");
        final LocationInfo fetched = new LocationInfo();
        fetched.woeid = HAMBURG;
        fetched.tz = "Europe/Berlin";
        LocationStore.saveLocationInfos(Screens.context(), Collections.singleton(fetched));

        final WeatherDisplayActivity activity = Screens.startMain().get();
        assertEquals(now("Asia/Tokyo"), clock(activity, 1));
        // After the fetch, the stored info still holds Asia/Tokyo, so the zone picked by hand wins
        // over saved or fetched data.
        assertEquals("Asia/Tokyo", ((LocationInfo) LocationStore.loadLocationInfos(activity).get(HAMBURG)).tz);
    }

    @Test
    public void closingTheMainScreenStopsItsClocksWatchingTheSettings() {
        final ActivityController<WeatherDisplayActivity> main = Screens.startMain();
        final ShadowContentResolver resolver = shadowOf(main.get().getContentResolver());
        // There are three observers on Settings.System, as many as there are pages; destroying the
        // activity must leave none.
        assertEquals(3, resolver.getContentObservers(Settings.System.CONTENT_URI).size());

        main.pause().stop().destroy();
        assertEquals(0, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void theZoneListSortsByOffsetOrByName() {
        // The list opens at the device's zone. Daylight saving moves Guam or Lagos in the offset
        // order, whatever the date.
        RuntimeEnvironment.setQualifiers("+h200dp");
        for (final String zone : new String[] { "Pacific/Guam", "Africa/Lagos" }) {
            // The default zone is swapped for each case and restored in finally, so later code
            // sees the original.
            final TimeZone device = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            try {
                final ListView opened = Robolectric.buildActivity(ZoneList.class).setup().get().getListView();
                // The list opens with the device's zone as its first visible row.
                assertEquals(zone, zoneId(opened, opened.getFirstVisiblePosition()));
            } finally {
                TimeZone.setDefault(device);
            }
        }
        final ZoneList zoneList = Robolectric.buildActivity(ZoneList.class).setup().get();
        final ListView list = zoneList.getListView();
        // The default order is by offset, starting at Pacific/Midway with "GMT-11:00".
        assertEquals("Pacific/Midway", zoneId(list, 0));
        assertEquals("GMT-11:00", ((Map) list.getItemAtPosition(0)).get("gmt"));

        // Menu item 1 sorts by name, putting Adelaide first; menu item 2 returns to the offset
        // order.
        shadowOf(zoneList).clickMenuItem(1);
        assertEquals("Adelaide", ((Map) zoneList.getListView().getItemAtPosition(0)).get("name"));
        shadowOf(zoneList).clickMenuItem(2);
        assertEquals("Pacific/Midway", zoneId(zoneList.getListView(), 0));
    }

    @Test
    public void theZonePickerListsOnlyTheChosenRegionAndStoresThePickedZone() {
        final ZonePicker picker = Robolectric.buildActivity(ZonePicker.class,
                new Intent().putExtra("woeid", NUUK)).setup().get();
        int europe = 0;
        // The picker lists region names; this scan finds the Europe row.
        while (!"Europe".equals(picker.getListView().getItemAtPosition(europe))) {
            europe++;
        }
        picker.getListView().performItemClick(null, europe, europe);
        final Intent zones = shadowOf(picker).getNextStartedActivity();
        // Picking a region starts ZoneList with that region as the "filter" extra.
        assertEquals("Europe", zones.getStringExtra("filter"));

        final ZoneList zoneList = Robolectric.buildActivity(ZoneList.class, zones).setup().get();
        final ListView list = zoneList.getListView();
        // More than three rows, and every id starts with "Europe/".
        assertTrue(list.getCount() > 3);
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(zoneId(list, i), zoneId(list, i).startsWith("Europe/"));
        }
        list.performItemClick(null, 0, 0);
        // The click returns RESULT_OK and stores the zone as the tz of Nuuk, the woeid the picker
        // was started with.
        assertEquals(Activity.RESULT_OK, shadowOf(zoneList).getResultCode());
        assertEquals(zoneId(list, 0), ((LocationInfo) LocationStore.loadLocationInfos(picker).get(NUUK)).tz);
        // Delivering that OK result back to the picker finishes the picker as well.
        shadowOf(picker).receiveResult(zones, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());

        picker.getListView().performItemClick(null, 0, 0); // "All"
        final Intent all = shadowOf(picker).getNextStartedActivity();
        // Row 0 starts ZoneList with no filter, and the unfiltered list has 46 rows.
        assertEquals(null, all.getStringExtra("filter"));
        assertEquals(46, Robolectric.buildActivity(ZoneList.class, all).setup().get().getListView().getCount());
    }
}
