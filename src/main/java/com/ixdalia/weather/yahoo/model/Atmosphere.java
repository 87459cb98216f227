/*
 * Atmosphere values of one Item; only humidity has a getter, and it is an int that
 * YahooConditions.getHumidity returns as is.
 */
package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

public class Atmosphere implements Serializable {

	private static final long serialVersionUID = 1l;

	private int humidity;
	private String visibility;
	private String pressure;
	private String rising;

	public int getHumidity() { return humidity; }
}
