/*
 * Placeholder behind LocationData.EMPTY: every getter and setter throws
 * UnsupportedOperationException, so callers have to compare against EMPTY before touching it.
 */
package com.ixdalia.weather;

import java.util.List;
import java.util.TimeZone;

final class NullLocationData implements LocationData {
    @Override
    public final WeatherConditions getConditions() {
        throw new UnsupportedOperationException();
    }

    /**
     * The raw List return still overrides the interface's List<ForecastDay>, through an unchecked
     * conversion.
     */
    @Override
    public final List getForecasts() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final TemperatureUnit getTemperatureUnit() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final TimeZone getTimeZone() {
        throw new UnsupportedOperationException();
    }

    /**
     * Setters throw too, so EMPTY can never take on a time zone or name.
     */
    @Override
    public final void setTimeZone(final TimeZone timeZone) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getWoeid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setName(final String name) {
        throw new UnsupportedOperationException();
    }
}
