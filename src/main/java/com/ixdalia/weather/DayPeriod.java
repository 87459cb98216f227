/*
 * Whether a location's current reading falls in daytime or at night.
 */
package com.ixdalia.weather;

public enum DayPeriod {
    DAY,
    NIGHT;
}
