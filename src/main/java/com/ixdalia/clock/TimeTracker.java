package com.ixdalia.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.Time;

import java.util.TimeZone;

/**
 * Time tracking utility.
 * 
 */

public final class TimeTracker
{
    private boolean registered;
    private final BroadcastReceiver tickReceiver = new TimeTickReceiver(this);
    protected Time time;
    final TimeListener listener;
    private Handler handler = new Handler();
    private TimeZone timeZone;
    
    /**
     * Constructor.
     * 
     * @param listener a TimeListener
     */
    public TimeTracker(TimeListener listener)
    {
        this.listener = listener;
        time = new Time();
    }

    /**
     * Starts tracking time.
     * 
     * @param context the activity context
     */
    public final void start(Context context)
    {
        // The flag keeps the receiver from being registered twice; the time is still shown on
        // every start.
        if (!registered)
        {
            registered = true;
            IntentFilter filter = new IntentFilter();
            // TIME_TICK arrives once a minute and only reaches receivers registered in code, hence
            // this registration.
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            // Broadcasts are delivered through this handler, on the thread that built the tracker.
            context.registerReceiver(tickReceiver, filter, null, handler);
        }
        time.setToNow();
        listener.showTime(time);
    }

    /**
     * Sets the time zone to the designated time zone.
     * 
     * @param timeZone a time zone object.
     */
    public final void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
        // Replaces the Time so later ticks keep this zone; timeZone must not be null.
        time = new Time(timeZone.getID());
        time.set(System.currentTimeMillis());
        listener.showTime(time);
    }
    
    /**
     * Stops tracking time.
     * @param context the activity context
     */
    public final void stop(Context context)
    {
        // Unregistering a receiver that is not registered throws, so the flag guards the call.
        if (registered)
        {
            context.unregisterReceiver(tickReceiver);
            registered = false;
        }
    }

}
