package com.ixdalia.weather.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one day page's views, filled by ForecastDialogBuilder.
 */
final class DayDetailViews {
    TextView highTemp;
    TextView lowTemp;
    TextView forecast;
    ImageView conditionIcon;
    TextView dayOfWeek;
    TextView dayOfWeekDate;
}
