/*
 * Mutable holder of three lookup maps, a position starting at -1, and a screen index.
 */
package com.ixdalia.weather;

import java.util.Map;

final class ParseState {
	Map<Integer, String> fallbackConditions;
	Map<WeatherLocation, LocationData> forecasts;
	Map<String, String> translations;
	int position = -1;
	int currentScreen;
}
