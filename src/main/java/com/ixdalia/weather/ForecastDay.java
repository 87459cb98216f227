/*
 * Read-only view of one forecast day: weekday, description, high and low temperatures, and
 * condition.
 */
package com.ixdalia.weather;

public interface ForecastDay {
	public DayOfWeek getDate();
	public String getText();
	public int getHigh();
	public int getLow();
	public int getCode();
	public ConditionType getCondition();
}
