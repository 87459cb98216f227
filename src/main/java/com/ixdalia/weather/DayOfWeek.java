package com.ixdalia.weather;

import java.util.Calendar;

/**
 * The day a forecast is for, carrying its java.util.Calendar day number.
 */
public enum DayOfWeek {
	SUNDAY(Calendar.SUNDAY),
	MONDAY(Calendar.MONDAY),
	TUESDAY(Calendar.TUESDAY),
	WEDNESDAY(Calendar.WEDNESDAY),
	THURSDAY(Calendar.THURSDAY),
	FRIDAY(Calendar.FRIDAY),
	SATURDAY(Calendar.SATURDAY);

	private final int dayOfWeek;

	private DayOfWeek(final int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public final int getDayOfWeek() {
		return dayOfWeek;
	}
}
