/*
 * Holds references to the current day page's widgets, which ForecastDialogBuilder fills from the
 * inflated detail layout.
 */
package com.ixdalia.weather.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class CurrentDayViews {
    TextView tempText;
    TextView conditionText;
    TextView windText;
    TextView humidityText;
    TextView sunriseText;
    TextView sunsetText;
    TextView updatedText;
    ImageView conditionIcon;
}
