/*
 * Content observer that makes its DigitalClock recompute its 12-hour or 24-hour format on every
 * system settings change.
 */
package com.ixdalia.clock;

import android.database.ContentObserver;
import android.os.Handler;

final class TimeFormatObserver extends ContentObserver {
    private DigitalClock clock;

    public TimeFormatObserver(DigitalClock digitalClock) {
        super(new Handler());
        this.clock = digitalClock;
    }

    @Override
    public final void onChange(boolean selfChange) {
        clock.updateTimeFormat();
    }

}
