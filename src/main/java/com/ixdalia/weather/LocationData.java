/*
 * Weather data for one place: current conditions, forecast days, time zone, name and unit. EMPTY
 * is a placeholder whose every method throws UnsupportedOperationException.
 */
package com.ixdalia.weather;

import java.util.List;
import java.util.TimeZone;

public interface LocationData {
	public static final LocationData EMPTY = new NullLocationData();
	public WeatherConditions getConditions();
	public List<ForecastDay> getForecasts();
	public TimeZone getTimeZone();
	public void setTimeZone(TimeZone timeZone);
	public String getName();
	public TemperatureUnit getTemperatureUnit();
	public String getWoeid();
	public void setName(String name);
}
