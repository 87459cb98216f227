/*
 * Guava function that maps a LocationInfo to its woeid string; TimezoneFetchTask uses it to turn
 * pending records into the id list for its bulk query.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.yahoo.model.LocationInfo;

final class WoeidExtractor implements com.google.common.base.Function {
	private TimezoneFetchTask owner;

	WoeidExtractor(TimezoneFetchTask owner) {
		this.owner = owner;
	}

	@Override
	public final Object apply(Object o) {
		LocationInfo locationInfo = (LocationInfo) o;
		return locationInfo.woeid;
	}

}
