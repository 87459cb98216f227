/*
 * The low and high are whole-number temperatures; code is a server condition code that
 * ConditionCodes.typeFor maps to a ConditionType.
 */
package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

/**
 * One day's forecast; dayOfWeek is a java.util.Calendar day number.
 */
public class Forecast implements Serializable {

	private static final long serialVersionUID = 1l;

	private int low;
	private int high;
	private int code;
	private String text;
	private int dayOfWeek;

	public int getLow() { return low; }

	public int getHigh() { return high; }

	public int getCode() { return code; }

	public String getText() { return text; }

	public int getDayOfWeek() { return dayOfWeek; }
}
