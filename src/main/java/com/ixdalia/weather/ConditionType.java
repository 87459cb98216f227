/*
 * Weather states a reading can be classified as; WeatherUtils gives each one an icon set, and the
 * four NIGHT_ values imply night.
 */
package com.ixdalia.weather;

public enum ConditionType {
	CLOUDY,
	RAIN,
	SNOW,
	SUN,
	COLD,
	DUST,
	FLURRIES,
	FAIR,
	FOG,
	HAIL,
	HAZE,
	HOT,
	SLEET,
	SMOKE,
	THUNDERSTORM,
	WIND,
	PARTLY_CLOUDY,
	MOSTLY_CLOUDY,
	ISOLATED_THUNDERSTORM,
	FREEZING_RAIN,
	RAIN_AND_SNOW,
	NIGHT_MOSTLY_CLOUDY,
	NIGHT_PARTLY_CLOUDY,
	NIGHT_CLEAR,
	NIGHT_FAIR,
	UNKNOWN,
}
