/*
 * Wraps a model Item as LocationData. Conditions and forecasts are built once in the constructor;
 * the name comes from the item unless it has been overridden, and the time zone is set from
 * outside. WeatherFetchTask sets the name and zone after parsing and relies on getWoeid to match
 * results to the requested locations.
 */
package com.ixdalia.weather.yahoo;

import com.google.common.collect.Lists;
import com.ixdalia.weather.ForecastDay;
import com.ixdalia.weather.LocationData;
import com.ixdalia.weather.TemperatureUnit;
import com.ixdalia.weather.WeatherConditions;
import com.ixdalia.weather.yahoo.model.Item;

import java.util.List;
import java.util.TimeZone;

public final class YahooLocation implements LocationData {
	private final List<ForecastDay> forecasts;
	private final WeatherConditions conditions;
	private final Item item;
	private final TemperatureUnit unit;
	/**
	 * Null means getName falls back to the city of the item's location.
	 */
	private String cityNameOverride = null;
	/**
	 * Stays null until setTimeZone is called.
	 */
	private TimeZone timeZone;
	
	public YahooLocation(TemperatureUnit unit, Item item) {
		this.item = item;
		this.conditions = new YahooConditions(item);
		this.unit = unit;
		// Lists.transform gives a lazy view: each access wraps the item's Forecast in a new
		// YahooForecast.
		this.forecasts = Lists.transform( this.item.getForecasts(), new ForecastMapper( this ));
	}
	
	@Override
	public final List<ForecastDay> getForecasts() {
		return this.forecasts;
	}

	@Override
	public void setName(String cityName) {
		this.cityNameOverride = cityName;
	}
	@Override
	public void setTimeZone(TimeZone tz) {
		this.timeZone = tz;
	}

	@Override
	public final WeatherConditions getConditions() {
        return this.conditions;
    }
    @Override
    public final String getName() {
    	return cityNameOverride == null ? item.getLocation().getCity() : cityNameOverride;
    }

    @Override
    public final TemperatureUnit getTemperatureUnit() {
        return this.unit;
    }



	@Override
	public TimeZone getTimeZone() {
		return timeZone;
	}


	// the location id has the form "prefix|woeid"
	@Override
	public String getWoeid() {
		String id = item.getLocation().getId();
		// Example: "x|12345" gives "12345"; an id with no '|' gives indexOf -1, so substring(0)
		// returns the whole id.
		return id.substring( id.indexOf( '|') + 1);
	}
    
    
}
