/*
 * Adapts one parsed Item to WeatherConditions. Nothing is copied or cached: every getter reads
 * through to a part of the item, and getCondition maps the raw code through ConditionCodes.typeFor
 * on each call.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.ConditionType;
import com.ixdalia.weather.WeatherConditions;
import com.ixdalia.weather.yahoo.model.Astronomy;
import com.ixdalia.weather.yahoo.model.Atmosphere;
import com.ixdalia.weather.yahoo.model.Item;
import com.ixdalia.weather.yahoo.model.Wind;

/**
 * The current conditions of one parsed Item: its condition, wind, atmosphere and astronomy.
 */
final class YahooConditions implements WeatherConditions {
	private final Item item;

	YahooConditions(final Item item) {
		this.item = item;
	}

	@Override
	public ConditionType getCondition() {
		// This is the same code getCode returns, mapped to a type; night codes give the NIGHT_
		// types.
		return ConditionCodes.typeFor(item.getCondition().getCode());
	}

	@Override
	public int getCode() {
		return item.getCondition().getCode();
	}

	@Override
	public int getTemperature() {
		return item.getCondition().getTemp();
	}

	@Override
	public String getTimestamp() {
		return item.getCondition().getTimestamp();
	}

	@Override
	public Wind getWind() {
		return item.getWind();
	}

	@Override
	public Astronomy getAstronomy() {
		return item.getAstronomy();
	}

	@Override
	public Atmosphere getAtmosphere() {
		return item.getAtmosphere();
	}

	@Override
	public int getHumidity() {
		return item.getAtmosphere().getHumidity();
	}

	@Override
	public String getText() {
		return item.getCondition().getText();
	}
}
