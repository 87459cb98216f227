/*
 * Current-conditions view of a location: condition type, code, temperature, timestamp,
 * description, and wind, astronomy and atmosphere details. getDayPeriod reads its timestamp,
 * condition and astronomy.
 */
package com.ixdalia.weather;

import com.ixdalia.weather.yahoo.model.Astronomy;
import com.ixdalia.weather.yahoo.model.Atmosphere;
import com.ixdalia.weather.yahoo.model.Wind;

public interface WeatherConditions {
	public ConditionType getCondition();
	public int getCode();
	public int getTemperature();
	public String getTimestamp();
	public Wind getWind();
	public Astronomy getAstronomy();
	public Atmosphere getAtmosphere();
	public int getHumidity();
    public String getText();
}
