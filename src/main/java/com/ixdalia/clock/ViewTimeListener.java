/*
 * Passes each time from a TimeTracker to the clock view's showTime, which links the tracker to the
 * view that owns it.
 */
package com.ixdalia.clock;

import android.text.format.Time;

/**
 * Time listener forwards to this view.
 * 
 */
final class ViewTimeListener implements TimeListener
{
    private BaseLinearLayoutClock clock;
    
    ViewTimeListener(BaseLinearLayoutClock view)
    {
        clock = view;
    }
    
    @Override
    public final void showTime(Time time)
    {
        clock.showTime(time);
    }
}
