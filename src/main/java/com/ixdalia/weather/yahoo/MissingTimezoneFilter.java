/*
 * Guava predicate that accepts a LocationInfo whose tz is null; TimezoneFetchTask uses it to pick
 * bulk-lookup results that still lack a time zone.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.yahoo.model.LocationInfo;

final class MissingTimezoneFilter implements com.google.common.base.Predicate {
	private TimezoneFetchTask owner;

	MissingTimezoneFilter(TimezoneFetchTask owner) {
		this.owner = owner;
	}

	@Override
	public final boolean apply(Object o) {
		LocationInfo i = (LocationInfo)o;
		return i.tz == null;
	}

}
