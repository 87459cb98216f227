package com.ixdalia.clock;

import android.text.format.Time;

/**
 * Time listener interface.
 * 
 */
public interface TimeListener
{
    /**
     * ShowTime handler.
     * 
     * @param time The current time.
     */
    void showTime(Time time);
}
