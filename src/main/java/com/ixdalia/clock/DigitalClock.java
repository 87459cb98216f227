/*
 * Digital clock that shows the tracker's time in a child TextView, in a 24-hour or 12-hour AM/PM
 * format chosen by the system setting. A TimeFormatObserver recomputes that format on settings
 * changes while the view is attached.
 */
package com.ixdalia.clock;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Digital Clock view.
 * 
 */

public class DigitalClock extends BaseLinearLayoutClock {
    private String       format;
    private TextView     textView;
    private TimeFormatObserver observer;

    public DigitalClock(Context context) {
        super(context);
        setup(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * In strftime style, %k and %l are the 24-hour and 12-hour hour fields, and %p adds AM or PM.
     */
    final void updateTimeFormat() {
        if (DateFormat.is24HourFormat(getContext())) {
            format = "%k:%M";
        } else {
            format = "%l:%M %p";
        }
    }
    
    private void setup(Context context) {
        observer = new TimeFormatObserver(this);
        updateTimeFormat();
        textView = new TextView(context);
        addView(textView);
    }

    @Override
    protected void onAttachedToWindow() {
        // Watches all system settings, where the 24-hour choice lives, while attached; a new
        // format appears from the next update on.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
        // A change made while detached went unseen.
        updateTimeFormat();
        // These steps run before super, whose tracker start at once shows the time in the
        // refreshed format.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public final void showTime(Time time) {
        // setup sets the format during construction, before any tracker update can arrive.
        textView.setText(time.format(format));
    }

}
