/*
 * Robolectric tests of the main screen: one horizontal page per saved city, swipes and page dots,
 * refresh and a unit change, the legacy unit preference, a city the server rejects, the no-cities
 * page and the condition code table. Each test saves cities, starts the activity with the servers
 * rule from Screens, and checks texts read from the pages.
 */
package com.ixdalia.weather;

import static com.ixdalia.weather.Screens.BERLIN;
import static com.ixdalia.weather.Screens.SYDNEY;
import static com.ixdalia.weather.Screens.TOKYO;
import static com.ixdalia.weather.Screens.page;
import static com.ixdalia.weather.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdalia.weather.preference.PreferencesActivity;
import com.ixdalia.weather.yahoo.ConditionCodes;
import com.ixdalia.weather.yahoo.YahooWeatherClient;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final TestRule servers = Screens.servers();

    @Test
    public void showsOnePagePerCityAndSwipesBetweenThem() throws Exception {
        Screens.saveCities("Berlin", BERLIN, "Tokyo", TOKYO, "Sydney", SYDNEY);
        final WeatherDisplayActivity activity = Screens.startMain().get();

        final ViewGroup pager = activity.findViewById(R.id.ViewFlipperHorizontal);
        assertEquals(3, pager.getChildCount());
        final View berlin = page(activity, 0);
        assertEquals("Berlin", text(berlin, R.id.cwCurrentCityName));
        assertEquals("4\u00b0", text(berlin, R.id.cwCurrentCurrentTemp));
        assertEquals("High 5\u00b0", text(berlin, R.id.cwCurrentHighTemp));
        assertEquals("Low 1\u00b0", text(berlin, R.id.cwCurrentLowTemp));
        assertEquals(View.VISIBLE, berlin.findViewById(R.id.cwCurrentIcon).getVisibility());
        assertTrue(text(berlin, R.id.cwLastUpdated).startsWith("Updated "));
        // Weekdays are taken in Berlin time, the city whose rows are checked.
        final int today = Calendar.getInstance(java.util.TimeZone.getTimeZone("Europe/Berlin")).get(Calendar.DAY_OF_WEEK);
        final ViewGroup lastRow = berlin.findViewById(R.id.cwRow5);
        // Row 5 is five days after today: Sunday (1) gives (1 + 4) % 7 + 1 = 6, Friday, and
        // Saturday (7) gives 11 % 7 + 1 = 5, Thursday. The name is the long form in upper case.
        assertEquals(android.text.format.DateUtils.getDayOfWeekString((today + 4) % 7 + 1, android.text.format.DateUtils.LENGTH_LONG).toUpperCase(),
                text(lastRow, R.id.cwRowDayName));
        assertEquals("4\u00b0", text(lastRow, R.id.cwRowHighTemp));
        assertEquals("0\u00b0", text(lastRow, R.id.cwRowLowTemp));
        assertEquals("Sydney", text(page(activity, 2), R.id.cwCurrentCityName));
        assertEquals("31\u00b0", text(page(activity, 2), R.id.cwCurrentCurrentTemp));

        // Half a page width is past the quarter-page snap limit, so the pager settles on page 1
        // even without a fast fling.
        Screens.swipe(pager, true, -pager.getWidth() / 2);
        assertEquals(1, ((com.ixdalia.weather.ui.HorizontalPager) pager).getCurrentScreen());
        // The white dot marks the shown page and grey marks the others.
        assertEquals(R.drawable.white_circle, dot(activity, 1));
        assertEquals(R.drawable.grey_circle, dot(activity, 0));
    }

    private static int dot(final WeatherDisplayActivity activity, final int index) {
        final ViewGroup dots = activity.findViewById(R.id.ViewInfo);
        // The drawable resource each dot image was created from.
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void refreshFetchesAgainAndAUnitChangeRefetchesOnReturn() throws Exception {
        Screens.saveCities("Berlin", BERLIN);
        final ActivityController<WeatherDisplayActivity> main = Screens.startMain();
        final WeatherDisplayActivity activity = main.get();
        final android.widget.TextView updated = page(activity, 0).findViewById(R.id.cwLastUpdated);

        // The text is emptied before the refresh, so any text seen afterwards was written by the
        // new fetch.
        updated.setText("");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Screens.waitForFetch(activity);

        // false selects Fahrenheit: 4 °C shows as 39° (39.2) and a high of 5 °C as 41°.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("units", false).commit();
        // Returning through pause and resume makes the activity fetch again in the new unit.
        main.pause().resume();
        Screens.waitFor(() -> "39\u00b0".equals(text(page(activity, 0), R.id.cwCurrentCurrentTemp)));
        assertEquals("High 41\u00b0", text(page(activity, 0), R.id.cwCurrentHighTemp));
    }

    @Test
    public void aLegacyStringUnitIsReadAndRewrittenAsABoolean() throws Exception {
        Screens.saveCities("Berlin", BERLIN);
        // The old string form "f" stands for Fahrenheit; after start it reads as 39° and is stored
        // back as the boolean false.
        PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit().putString("units", "f").commit();
        final WeatherDisplayActivity activity = Screens.startMain().get();

        assertEquals("39\u00b0", text(page(activity, 0), R.id.cwCurrentCurrentTemp));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("units", true));
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsUpdateFailedWhileTheOthersShowWeather() throws Exception {
        // The server does not know id "999999", so only the middle page shows "Update failed" and
        // an empty temperature.
        Screens.saveCities("Berlin", BERLIN, "Atlantis", "999999", "Tokyo", TOKYO);
        final WeatherDisplayActivity activity = Screens.startMain().get();

        assertEquals("Update failed", text(page(activity, 1), R.id.cwLastUpdated));
        assertEquals("", text(page(activity, 1), R.id.cwCurrentCurrentTemp));
        assertEquals("4\u00b0", text(page(activity, 0), R.id.cwCurrentCurrentTemp));
        assertEquals("11\u00b0", text(page(activity, 2), R.id.cwCurrentCurrentTemp));
    }

    @Test(expected = RuntimeException.class)
    public void anErrorAnswerFailsTheParse() {
        // The encoded location carries the unknown id; the server's error answer makes
        // parseForecasts throw.
        WeatherUtils.parseForecasts(TemperatureUnit.CELCIUS, new YahooWeatherClient().fetchForecastStream(TemperatureUnit.CELCIUS, "unused|999999"));
    }

    @Test
    public void withNoCitiesTheNoCitiesPageShowsAndSettingsOpen() throws Exception {
        Screens.saveCities();
        final WeatherDisplayActivity activity = Robolectric.buildActivity(WeatherDisplayActivity.class).setup().get();

        // With no cities, page 0 is a plain TextView, settings open at once, and the dots are
        // hidden.
        assertEquals("No cities yet. Add one in Settings.", ((android.widget.TextView) page(activity, 0)).getText().toString());
        final Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ViewInfo).getVisibility());
    }

    @Test
    public void conditionCodesMapToTypesWithNightCodesToNightTypes() {
        assertEquals(ConditionType.SUN, ConditionCodes.typeFor(32));
        assertEquals(ConditionType.NIGHT_CLEAR, ConditionCodes.typeFor(31));
        assertEquals(ConditionType.NIGHT_PARTLY_CLOUDY, ConditionCodes.typeFor(29));
        assertEquals(ConditionType.PARTLY_CLOUDY, ConditionCodes.typeFor(44));
        assertEquals(ConditionType.THUNDERSTORM, ConditionCodes.typeFor(0));
        assertEquals(ConditionType.UNKNOWN, ConditionCodes.typeFor(3200));
        // 99 is in no set and falls back to UNKNOWN.
        assertEquals(ConditionType.UNKNOWN, ConditionCodes.typeFor(99));
        // Every code from 0 to 47 must map to a known type.
        for (int code = 0; code <= 47; code++) {
            assertNotEquals("code " + code, ConditionType.UNKNOWN, ConditionCodes.typeFor(code));
        }
    }
}
