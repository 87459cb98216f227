/*
 * Wraps each model Forecast in a YahooForecast, so YahooLocation can expose its item's forecasts
 * as ForecastDay views through Lists.transform.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.yahoo.model.Forecast;

final class ForecastMapper implements com.google.common.base.Function {
	private YahooLocation owner;

	ForecastMapper(YahooLocation owner) {
		this.owner = owner;
	}

	@Override
	public final Object apply(Object o) {
		return new YahooForecast( (Forecast) o );
	}

}
