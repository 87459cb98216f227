/*
 * Unit labels for temperature, distance, pressure and speed; no accessors expose them.
 */
package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

public class Units implements Serializable {

	private static final long serialVersionUID = 1l;

	private String temperature;
	private String distance;
	private String pressure;
	private String speed;
}
