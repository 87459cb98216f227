package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.yahoo.model.LocationInfo;

/**
 * Accepts entries that already carry a tz.
 */
final class TimezonePresentFilter implements com.google.common.base.Predicate {
	private TimezoneFetchTask owner;

	TimezonePresentFilter(TimezoneFetchTask owner) {
		this.owner = owner;
	}

	@Override
	public final boolean apply(Object o) {
		LocationInfo i = (LocationInfo)o;
		return i.tz != null;
	}

}
