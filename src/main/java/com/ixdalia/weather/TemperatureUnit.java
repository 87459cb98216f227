package com.ixdalia.weather;

public enum TemperatureUnit {
	CELCIUS,
	FAHRENHEIT;
	
	/**
	 * Takes the first letter lowercased: CELCIUS gives "c", FAHRENHEIT gives "f".
	 */
	public final String getShortName() {
		String str = this.toString();
		str = str.substring(0, 1);
		str = str.toLowerCase();
		return str;
	}
}
