package com.ixdalia.weather;

import com.a.a.b.m;
import com.ixdalia.weather.yahoo.YahooLocation;
import com.ixdalia.weather.yahoo.model.Item;

final class YahooItemMapper implements m {
	
	private final TemperatureUnit units;

	YahooItemMapper(final TemperatureUnit units) {
		this.units = units;
	}

	/**
	 * Casts the input to Item, so any other type throws; units are fixed per mapper.
	 */
	@Override
	public final Object a(final Object in) {
		final Item item = (Item) in;
		return new YahooLocation(units, item);
	}

}
