/*
 * Temperature scale; getShortName returns the lowercase first letter, "c" or "f".
 */
package com.ixdalia.weather;

public enum TemperatureUnit {
	CELCIUS,
	FAHRENHEIT;
	
	public final String getShortName() {
		return this.toString().substring(0, 1).toLowerCase();
	}
}
