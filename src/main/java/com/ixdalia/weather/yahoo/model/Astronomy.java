package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

/**
 * Sunrise and sunset as hhmm local time, read by WeatherUtils.getDayPeriod.
 */
public class Astronomy implements Serializable {

	private static final long serialVersionUID = 1l;

	private String sunrise;
	private String sunset;
	private String moonFaceVisible;
	private String moonPhase;

	public String getSunrise() { return sunrise; }

	public String getSunset() { return sunset; }
}
