/*
 * Base clock layout whose TimeTracker reports each time back to this view through
 * ViewTimeListener, so a subclass only has to supply showTime. Tracking runs only while the view
 * is attached to a window.
 */
package com.ixdalia.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.TimeZone;

/**
 * Base layout clock view.
 * 
 */

abstract public class BaseLinearLayoutClock extends LinearLayout implements ClockView
{
    private final TimeTracker tracker = new TimeTracker(new ViewTimeListener(this));

    public BaseLinearLayoutClock(Context context)
    {
        this(context, null);
    }

    public BaseLinearLayoutClock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        // start also shows the current time at once, so the view has a time before the first tick
        // arrives.
        tracker.start(getContext());
    }

    @Override
    protected void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        tracker.stop(getContext());
    }

    @Override
    public void setTimeZone(TimeZone timeZone)
    {
        tracker.setTimeZone(timeZone);
    }
}
