/*
 * Raw Guava Function that wraps each Yahoo Item in a YahooLocation, using the unit given at
 * construction for every item.
 */
package com.ixdalia.weather;

import com.google.common.base.Function;
import com.ixdalia.weather.yahoo.YahooLocation;
import com.ixdalia.weather.yahoo.model.Item;

final class YahooItemMapper implements Function {
	
	private final TemperatureUnit units;

	YahooItemMapper(final TemperatureUnit units) {
		this.units = units;
	}

	@Override
	public final Object apply(final Object in) {
		final Item item = (Item) in;
		return new YahooLocation(units, item);
	}

}
