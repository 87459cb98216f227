/*
 * Runs the app end to end under Robolectric with native graphics on a 360 by 640 dp screen. Cities
 * are first added through the suggestions provider and the settings' new-intent path, and the
 * settings activity is torn down. The main screen is then launched, polled until every page has a
 * last-updated text, printed page by page and drawn to a bitmap. The servers are stopped in
 * finally, whatever step fails.
 */
package com.ixdalia.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalia.weather.preference.PreferencesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.WeatherServers;

/**
 * The start, not a test: adds the cities named by -Dcities (comma-separated) through the settings'
 * search, starts the main screen as the launcher would against the stand-in servers, prints what
 * each page shows and writes target/weather.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WeatherStart {

    @Test
    public void start() throws Exception {
        final WeatherServers servers = WeatherServers.start();
        try {
            final ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
            // The default is "Berlin,Tokyo". Each name is trimmed before the query, so "Berlin,
            // Tokyo" works as well.
            for (final String city : System.getProperty("cities", "Berlin,Tokyo").split(",")) {
                // The search dialog's part: ask the suggestions provider, pick the first row.
                final Cursor rows = settings.get().getContentResolver().query(Uri.parse("content://com.ixdalia.weather.search/"
                        + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(city.trim())), null, null, null, null);
                // A name with no suggestion is reported and skipped, and the remaining cities are
                // still added.
                if (rows.moveToFirst()) {
                    settings.newIntent(new Intent(Intent.ACTION_INSERT).putExtra(SearchManager.EXTRA_DATA_KEY,
                            rows.getString(rows.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA))));
                } else {
                    System.out.println("No place matches " + city);
                }
                rows.close();
            }
            // The settings activity goes through pause, stop and destroy before the main screen
            // starts.
            settings.pause().stop().destroy();

            // Started with the launcher's MAIN intent.
            final WeatherDisplayActivity activity = Robolectric.buildActivity(WeatherDisplayActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            final ViewGroup pager = activity.findViewById(R.id.ViewFlipperHorizontal);
            // Up to 200 polls of 100 ms, about 20 seconds. Unlike Screens.waitFor, this does not
            // fail on timeout; it goes on to print whatever the pages show.
            for (int i = 0; i < 200 && !fetched(pager); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            for (int page = 0; page < pager.getChildCount(); page++) {
                // Pages are numbered from 1, and each visible text follows " | ".
                final StringBuilder texts = new StringBuilder("Page " + (page + 1) + ":");
                collectTexts(pager.getChildAt(page), texts);
                System.out.println(texts);
            }
            final View window = activity.getWindow().getDecorView();
            // An ARGB_8888 bitmap sized to the decor view; the class's NATIVE graphics mode makes
            // draw paint real pixels.
            final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and FileOutputStream
            // throws if target does not exist.
            final File png = new File("target/weather.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath());
        } finally {
            servers.stop();
        }
    }

    private static boolean fetched(final ViewGroup pager) {
        for (int page = 0; page < pager.getChildCount(); page++) {
            final TextView updated = pager.getChildAt(page).findViewById(R.id.cwLastUpdated);
            // A page without the view counts as not fetched, as does an empty text; a pager with
            // no pages counts as fetched.
            if (updated == null || updated.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    private static void collectTexts(final View view, final StringBuilder out) {
        // Depth-first walk. A shown TextView with text appends " | " and that text, and any other
        // ViewGroup recurses into its children in order. Hidden or empty TextViews add nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
