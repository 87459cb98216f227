package com.ixdalia.clock;

import android.text.format.Time;

import java.util.TimeZone;

/**
 * Interface which describes the public interface for a ClockView.
 * 
 */

public interface ClockView
{
    /**
     * Sets the time zone for this clock.
     * @param timeZone a time zone object
     */
    void setTimeZone(TimeZone timeZone);

    /**
     * View showTime handler.
     * 
     * @param time the time.
     */
    void showTime(Time time);

    /**
     * Sets the visibility.
     * @param visibility the view visibility constant.
     */
    void setVisibility(int visibility);
}
