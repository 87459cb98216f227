/*
 * Groups the forecast dialog's widgets: the pager, seven day labels, today's views and six later
 * days' views.
 */
package com.ixdalia.weather.ui;

import android.view.View;
import android.widget.TextView;

final class ForecastViews {
    View container;
    VerticalPager pager;
    TextView dayLabels[] = new TextView[7];
    CurrentDayViews currentDay;
    DayDetailViews[] dayDetails = new DayDetailViews[6];
}
