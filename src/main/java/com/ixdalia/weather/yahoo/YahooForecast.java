/*
 * Adapts a model Forecast to ForecastDay. Temperatures, text and code are passed through, the
 * Calendar day constant is translated into DayOfWeek, and the code is mapped to a ConditionType
 * through ConditionCodes.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.ConditionType;
import com.ixdalia.weather.DayOfWeek;
import com.ixdalia.weather.ForecastDay;
import com.ixdalia.weather.yahoo.model.Forecast;

import java.util.Calendar;

final class YahooForecast implements ForecastDay {
	private final Forecast forecast;

	YahooForecast(Forecast forecast) {
		this.forecast = forecast;
	}

	@Override
	public DayOfWeek getDate() {
		// Expects a Calendar day constant, from SUNDAY (1) through SATURDAY (7); any other value
		// throws instead of being mapped to a day.
		int dayOfWeek = this.forecast.getDayOfWeek();
		DayOfWeek out;
		if ( dayOfWeek == Calendar.MONDAY ) {
			out = DayOfWeek.MONDAY;
		}
		else if ( dayOfWeek == Calendar.TUESDAY ) {
			out = DayOfWeek.TUESDAY;
		}
		else if ( dayOfWeek == Calendar.WEDNESDAY ) {
			out = DayOfWeek.WEDNESDAY;
		}
		else if ( dayOfWeek == Calendar.THURSDAY ) {
			out = DayOfWeek.THURSDAY;
		}
		else if ( dayOfWeek == Calendar.FRIDAY ) {
			out = DayOfWeek.FRIDAY;
		}
		else if ( dayOfWeek == Calendar.SATURDAY ) {
			out = DayOfWeek.SATURDAY;
		}
		else if ( dayOfWeek == Calendar.SUNDAY ) {
			out = DayOfWeek.SUNDAY;
		}
		else {
			throw new IllegalStateException("Unknown day of week returned: " + dayOfWeek);
		}
		return out;
	}

	@Override
	public int getHigh() {
		return this.forecast.getHigh();
	}

	@Override
	public int getLow() {
		return this.forecast.getLow();
	}

	@Override
	public ConditionType getCondition() {
		// Derives the type from the same code that getCode returns unchanged.
		return ConditionCodes.typeFor( this.forecast.getCode() );
	}

	@Override
	public String getText() {
		return this.forecast.getText();
	}

	@Override
	public int getCode() {
		return forecast.getCode();
	}

}
