/*
 * ForecastDialog shows the speed followed by km/h or mph, and the direction as text.
 */
package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

public class Wind implements Serializable {

	private static final long serialVersionUID = 1l;

	private String chill;
	private String direction;
	private int speed;

	public String getDirection() { return direction; }

	public int getSpeed() { return speed; }
}
