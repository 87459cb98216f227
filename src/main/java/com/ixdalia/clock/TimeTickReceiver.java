/*
 * Receiver for the tracker's tick and time-change broadcasts. Each one sets the tracker's shared
 * Time to now, in its chosen zone, and hands it to the listener.
 */
package com.ixdalia.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver {

    private TimeTracker tracker;

    TimeTickReceiver(TimeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        tracker.time.setToNow();
        tracker.listener.showTime(tracker.time);
    }
}
