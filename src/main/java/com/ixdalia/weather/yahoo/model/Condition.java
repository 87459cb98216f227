package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

/**
 * The current conditions; timestamp is the hhmm local time at the place.
 */
public class Condition implements Serializable {

	private static final long serialVersionUID = 1l;

	private int code;
	private String text;
	private int temp;
	private String time;
	private String timestamp;

	public int getCode() { return code; }

	public String getText() { return text; }

	public int getTemp() { return temp; }

	public String getTimestamp() { return timestamp; }
}
