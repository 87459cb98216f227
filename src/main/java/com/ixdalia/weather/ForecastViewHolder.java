/*
 * Plain bundle of one forecast view's parts: root, temperature and city texts, update time, icon,
 * badge, clock and a fixed array of row holders.
 */
package com.ixdalia.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.clock.ClockView;

/**
 * Caches looked-up view elements.
 */
final class ForecastViewHolder {
	View root;
	TextView highTemp;
	TextView currentTemp;
	TextView cityName;
	TextView lowTemp;
	TextView lastUpdated;
	ImageView icon;
	ImageView badge;
	ClockView clock;
	/**
	 * Always six slots, each null until assigned.
	 */
	ViewHolder[] rows = new ViewHolder[6];
}
