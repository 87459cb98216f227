/*
 * Shared helpers for the Robolectric tests in this package. servers() gives each test a fresh
 * WeatherServers, started before the test and stopped after it. saveCities resets LocationStore's
 * static caches and writes the city list. startMain builds the main activity and blocks until
 * every pager page shows a last-updated text. waitFor drives the main looper while it polls a
 * condition, so work posted back to the main thread can run, and swipe feeds a synthetic drag to a
 * pager, then advances the looper clock so the pager settles.
 */
package com.ixdalia.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.WeatherServers;

/**
 * Test helper: saves cities, starts the main screen and waits for its fetch, swipes a pager.
 */
final class Screens {
    /**
     * City woeids, passed to saveCities as the second item of each name/woeid pair.
     */
    static final String BERLIN = "638242";
    static final String TOKYO = "1118370";
    static final String HAMBURG = "656958";
    static final String NUUK = "22740";
    static final String SYDNEY = "1105779";

    private Screens() {
    }

    /** Runs each test against its own stand-in servers. */
    static TestRule servers() {
        return new ExternalResource() {
            // Created in before and stopped in after, so no server outlives the test that started
            // it.
            private WeatherServers servers;

            @Override
            protected void before() throws Exception {
                servers = WeatherServers.start();
            }

            @Override
            protected void after() {
                servers.stop();
            }
        };
    }

    /** Saves the cities as the settings do, and drops the store's caches left by an earlier test. */
    static void saveCities(final String... nameAndWoeid) throws Exception {
        // Both caches are static fields, so they are nulled by reflection; otherwise a list loaded
        // by an earlier test in the same JVM could be returned instead of the one saved here.
        for (final String cache : new String[] { "cachedLocations", "cachedLocationInfos" }) {
            final Field field = LocationStore.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, null);
        }
        final List<WeatherLocation> locations = new ArrayList<WeatherLocation>();
        // Arguments come in pairs, name then woeid. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and no arguments saves an empty list.
        // Each location takes the default locale's language, e.g. "en" under an English locale.
        for (int i = 0; i < nameAndWoeid.length; i += 2) {
            locations.add(new WeatherLocation(nameAndWoeid[i], nameAndWoeid[i + 1], Locale.getDefault().getLanguage()));
        }
        LocationStore.saveLocations(context(), locations);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<WeatherDisplayActivity> startMain() {
        // setup() takes the activity through create, start, resume and visible before the fetch is
        // awaited.
        final ActivityController<WeatherDisplayActivity> main = Robolectric.buildActivity(WeatherDisplayActivity.class).setup();
        waitForFetch(main.get());
        return main;
    }

    static void waitForFetch(final WeatherDisplayActivity activity) {
        // Ready once every page of the horizontal pager shows a non-empty last-updated text; with
        // zero pages the condition holds at once.
        waitFor(() -> {
            final ViewGroup pager = activity.findViewById(R.id.ViewFlipperHorizontal);
            for (int page = 0; page < pager.getChildCount(); page++) {
                if (text(pager.getChildAt(page), R.id.cwLastUpdated).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    static void waitFor(final BooleanSupplier condition) {
        // Polls up to 300 times, idling the main looper and then sleeping 50 ms between checks,
        // which is about 15 seconds of wall time. After that the final assert fails with "timed
        // out". The sleep leaves time for work done off the main thread.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (final InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static View page(final WeatherDisplayActivity activity, final int index) {
        return ((ViewGroup) activity.findViewById(R.id.ViewFlipperHorizontal)).getChildAt(index);
    }

    static String text(final View parent, final int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Drags a finger across the pager by the given distance (negative: to the left or up), then
     * lets the snap animation run to its end.
     */
    static void swipe(final ViewGroup pager, final boolean horizontal, final int distance) {
        // The drag starts at the pager's centre.
        final float x = pager.getWidth() / 2f;
        final float y = pager.getHeight() / 2f;
        final long start = android.os.SystemClock.uptimeMillis();
        // Six events, each 20 ms after the one before: DOWN at step 0, MOVE at steps 1 to 4, UP at
        // step 5. The offset reaches the full distance at step 4, and UP repeats it; for distance
        // -400 the offsets are 0, -100, -200, -300, -400, -400.
        for (int step = 0; step <= 5; step++) {
            final int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            final float moved = distance * Math.min(step, 4) / 4f;
            final MotionEvent event = MotionEvent.obtain(start, start + step * 20, action,
                    horizontal ? x + moved : x, horizontal ? y : y + moved, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        // 40 frames of 50 ms advance the paused looper clock by 2 seconds, with computeScroll
        // called after each frame so the pager's scroller steps toward its snap position.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
    }
}
