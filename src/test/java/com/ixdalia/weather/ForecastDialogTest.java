/*
 * Robolectric tests of the forecast dialog as opened from the main screen. Each test saves cities,
 * starts the main activity with the servers rule from Screens, clicks a row or the page header to
 * open the dialog, and reads texts from the dialog's pages. The tests check which page opens and
 * that swipes move both the page and the label mark. They also check that a main-pager swipe
 * refills the dialog with the next city, that a rotation restores the page, and how condition
 * texts are translated.
 */
package com.ixdalia.weather;

import static com.ixdalia.weather.Screens.BERLIN;
import static com.ixdalia.weather.Screens.TOKYO;
import static com.ixdalia.weather.Screens.page;
import static com.ixdalia.weather.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.ixdalia.weather.ui.ForecastDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForecastDialogTest {
    @Rule
    public final TestRule servers = Screens.servers();

    /**
     * Index 0 is the current-day page and index n is forecast day n, in the vertical pager's child
     * order.
     */
    private static ViewGroup dayPage(final ForecastDialog dialog, final int index) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.ViewFlipperVertical)).getChildAt(index);
    }

    /**
     * Only the marked label has a colour background; the others had theirs cleared with resource
     * 0.
     */
    private static boolean marked(final ForecastDialog dialog, final int labelId) {
        return dialog.findViewById(labelId).getBackground() instanceof ColorDrawable;
    }

    @Test
    public void aRowOpensItsDayAndASwipeShowsTheNextOne() throws Exception {
        Screens.saveCities("Berlin", BERLIN, "Tokyo", TOKYO);
        final ActivityController<WeatherDisplayActivity> main = Screens.startMain();
        final WeatherDisplayActivity activity = main.get();

        page(activity, 0).findViewById(R.id.cwRow2).performClick();
        final ForecastDialog dialog = (ForecastDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // cwRow2 opens page 3, and cwRow1 opens page 2 in the German test, so row n opens page n +
        // 1.
        assertEquals(3, dialog.getPosition());
        assertEquals("High 4\u00b0", text(dayPage(dialog, 3), R.id.highTempTxt));
        assertEquals("Low 0\u00b0", text(dayPage(dialog, 3), R.id.lowTempTxt));
        assertEquals("Partly Cloudy", text(dayPage(dialog, 3), R.id.forecastTxt));
        // The dialog's day name must match the row's name on the main page, so both screens derive
        // the same weekday.
        assertEquals(text(page(activity, 0).findViewById(R.id.cwRow2), R.id.cwRowDayName), text(dayPage(dialog, 3), R.id.dayOfWeekTxt));
        assertTrue(marked(dialog, R.id.day3Txt));

        // With false and −200, the swipe goes up the dialog's vertical pager to the next page.
        Screens.swipe((ViewGroup) dialog.findViewById(R.id.ViewFlipperVertical), false, -200);
        assertEquals(4, dialog.getPosition());
        assertTrue(marked(dialog, R.id.day4Txt));
        assertFalse(marked(dialog, R.id.day3Txt));

        // Swiping the main pager while the dialog is open shows the next city in it.
        Screens.swipe((ViewGroup) activity.findViewById(R.id.ViewFlipperHorizontal), true, -200);
        // The page stays at 4 while its texts now come from the second city.
        assertEquals(4, dialog.getPosition());
        assertEquals("High 11°", text(dayPage(dialog, 4), R.id.highTempTxt));

        // A click on a day page closes the dialog.
        dayPage(dialog, 4).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theHeaderOpensTodayAndARotationReopensTheSamePage() throws Exception {
        Screens.saveCities("Berlin", BERLIN);
        final ActivityController<WeatherDisplayActivity> main = Screens.startMain();

        page(main.get(), 0).performClick();
        ForecastDialog dialog = (ForecastDialog) ShadowDialog.getLatestDialog();
        // The header opens the current-day page, 0.
        assertEquals(0, dialog.getPosition());
        assertEquals("4\u00b0", text(dayPage(dialog, 0), R.id.cdTempTxt));
        assertEquals("Cloudy", text(dayPage(dialog, 0), R.id.cdConditionTxt));
        assertEquals("Humidity 81%", text(dayPage(dialog, 0), R.id.cdHumidityTxt));
        // The sunrise comes as hhmm and is shown with a colon as "08:12".
        assertEquals("Sunrise 08:12", text(dayPage(dialog, 0), R.id.cdSunriseTxt));
        Screens.swipe((ViewGroup) dialog.findViewById(R.id.ViewFlipperVertical), false, -200);
        assertEquals(1, dialog.getPosition());

        // recreate rebuilds the activity as a rotation does, so a new dialog is fetched and must
        // reopen page 1.
        main.recreate();
        dialog = (ForecastDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, dialog.getPosition());
        assertEquals("High 5\u00b0", text(dayPage(dialog, 1), R.id.highTempTxt));
    }

    @Test
    @Config(qualifiers = "de")
    public void onAGermanDeviceConditionTextsAreTranslated() throws Exception {
        Screens.saveCities("Berlin", BERLIN);
        final WeatherDisplayActivity activity = Screens.startMain().get();

        page(activity, 0).findViewById(R.id.cwRow1).performClick();
        final ForecastDialog dialog = (ForecastDialog) ShadowDialog.getLatestDialog();
        assertEquals("Schauer", text(dayPage(dialog, 2), R.id.forecastTxt));
        assertEquals("Bew\u00f6lkt", text(dayPage(dialog, 0), R.id.cdConditionTxt));

        // If both parts of a joined text are known, the translations are joined; one unknown part
        // gives the code's own text; an unknown code with unknown text gives null.
        assertEquals("Regen/Schnee", activity.translate("Rain / Snow", 5));
        // One part unknown: the whole text falls back to the code's own text.
        assertEquals("Schneeregen", activity.translate("Rain / Wintry Mix", 5));
        assertNull(activity.translate("Wintry Mix", 4711));
    }

    @Test
    public void anEnglishDeviceKeepsTheServerText() throws Exception {
        Screens.saveCities("Berlin", BERLIN);
        final WeatherDisplayActivity activity = Screens.startMain().get();
        // On an English device, the server's text comes back unchanged.
        assertEquals("Rain / Wintry Mix", activity.translate("Rain / Wintry Mix", 5));
    }
}
