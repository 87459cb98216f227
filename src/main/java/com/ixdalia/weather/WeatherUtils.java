/*
 * Static helpers for the weather screens: a table from each condition type to small, medium and
 * large icon drawables, lenient integer parsing, day/night detection, weekday formatting, forecast
 * XML parsing and an Accept-Language builder. parseForecasts reads the stream with the shared
 * XStream parser of YahooWeatherService and maps each item through YahooItemMapper. getDayPeriod
 * compares the reading's time with sunrise and sunset. Whenever a value is missing or out of
 * range, it falls back to a default taken from the condition type.
 */
package com.ixdalia.weather;

import android.text.format.DateUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixdalia.weather.yahoo.model.Astronomy;
import com.ixdalia.weather.yahoo.model.Response;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WeatherUtils {
    /**
     * Every ConditionType has an entry holding three drawable ids, ordered by the SMALL, MEDIUM
     * and LARGE index fields below.
     */
    private static Map ICON_MAP = Maps.newHashMap();
    private static int SMALL_ICON_INDEX = 0;
    private static int MEDIUM_ICON_INDEX = 1;
    private static int LARGE_ICON_INDEX = 2;

    static {
        ICON_MAP.put(ConditionType.CLOUDY, new Integer[] {R.drawable.ic_shiny_small_cloudy, R.drawable.ic_shiny_medium_cloudy, R.drawable.ic_shiny_large_cloudy});
        ICON_MAP.put(ConditionType.RAIN, new Integer[] {R.drawable.ic_shiny_small_rain, R.drawable.ic_shiny_medium_rain, R.drawable.ic_shiny_large_rain});
        ICON_MAP.put(ConditionType.SNOW, new Integer[] {R.drawable.ic_shiny_small_snow, R.drawable.ic_shiny_medium_snow, R.drawable.ic_shiny_large_snow});
        ICON_MAP.put(ConditionType.SUN, new Integer[] {R.drawable.ic_shiny_small_sun, R.drawable.ic_shiny_medium_sun, R.drawable.ic_shiny_large_sun});
        ICON_MAP.put(ConditionType.COLD, new Integer[] {R.drawable.ic_shiny_small_cold, R.drawable.ic_shiny_medium_cold, R.drawable.ic_shiny_large_cold});
        ICON_MAP.put(ConditionType.DUST, new Integer[] {R.drawable.ic_shiny_small_dust, R.drawable.ic_shiny_medium_dust, R.drawable.ic_shiny_large_dust});
        ICON_MAP.put(ConditionType.FLURRIES, new Integer[] {R.drawable.ic_shiny_small_flurries, R.drawable.ic_shiny_medium_flurries, R.drawable.ic_shiny_large_flurries});
        ICON_MAP.put(ConditionType.FAIR, new Integer[] {R.drawable.ic_shiny_small_fair, R.drawable.ic_shiny_medium_fair, R.drawable.ic_shiny_large_fair});
        ICON_MAP.put(ConditionType.FOG, new Integer[] {R.drawable.ic_shiny_small_fog, R.drawable.ic_shiny_medium_fog, R.drawable.ic_shiny_large_fog});
        ICON_MAP.put(ConditionType.HAIL, new Integer[] {R.drawable.ic_shiny_small_hail, R.drawable.ic_shiny_medium_hail, R.drawable.ic_shiny_large_hail});
        ICON_MAP.put(ConditionType.HAZE, new Integer[] {R.drawable.ic_shiny_small_haze, R.drawable.ic_shiny_medium_haze, R.drawable.ic_shiny_large_haze});
        ICON_MAP.put(ConditionType.HOT, new Integer[] {R.drawable.ic_shiny_small_hot, R.drawable.ic_shiny_medium_hot, R.drawable.ic_shiny_large_hot});
        ICON_MAP.put(ConditionType.SLEET, new Integer[] {R.drawable.ic_shiny_small_sleet, R.drawable.ic_shiny_medium_sleet, R.drawable.ic_shiny_large_sleet});
        ICON_MAP.put(ConditionType.SMOKE, new Integer[] {R.drawable.ic_shiny_small_smoke, R.drawable.ic_shiny_medium_smoke, R.drawable.ic_shiny_large_smoke});
        ICON_MAP.put(ConditionType.THUNDERSTORM, new Integer[] {R.drawable.ic_shiny_small_thunderstorm, R.drawable.ic_shiny_medium_thunderstorm, R.drawable.ic_shiny_large_thunderstorm});
        ICON_MAP.put(ConditionType.WIND, new Integer[] {R.drawable.ic_shiny_small_wind, R.drawable.ic_shiny_medium_wind, R.drawable.ic_shiny_large_wind});
        ICON_MAP.put(ConditionType.PARTLY_CLOUDY, new Integer[] {R.drawable.ic_shiny_small_partly_cloudy, R.drawable.ic_shiny_medium_partly_cloudy, R.drawable.ic_shiny_large_partly_cloudy});
        ICON_MAP.put(ConditionType.MOSTLY_CLOUDY, new Integer[] {R.drawable.ic_shiny_small_mostly_cloudy, R.drawable.ic_shiny_medium_mostly_cloudy, R.drawable.ic_shiny_large_mostly_cloudy});
        ICON_MAP.put(ConditionType.ISOLATED_THUNDERSTORM, new Integer[] {R.drawable.ic_shiny_small_isolated_thunderstorms, R.drawable.ic_shiny_medium_isolated_thunderstorms, R.drawable.ic_shiny_large_isolated_thunderstorms});
        ICON_MAP.put(ConditionType.FREEZING_RAIN, new Integer[] {R.drawable.ic_shiny_small_freezing_rain, R.drawable.ic_shiny_medium_freezing_rain, R.drawable.ic_shiny_large_freezing_rain});
        ICON_MAP.put(ConditionType.RAIN_AND_SNOW, new Integer[] {R.drawable.ic_shiny_small_rain_and_snow, R.drawable.ic_shiny_medium_rain_and_snow, R.drawable.ic_shiny_large_rain_and_snow});

        ICON_MAP.put(ConditionType.NIGHT_MOSTLY_CLOUDY, new Integer[] {R.drawable.ic_shiny_small_night_mostly_cloudy, R.drawable.ic_shiny_medium_night_mostly_cloudy, R.drawable.ic_shiny_large_night_mostly_cloudy});
        ICON_MAP.put(ConditionType.NIGHT_PARTLY_CLOUDY, new Integer[] {R.drawable.ic_shiny_small_night_partly_cloudy, R.drawable.ic_shiny_medium_night_partly_cloudy, R.drawable.ic_shiny_large_night_partly_cloudy});
        ICON_MAP.put(ConditionType.NIGHT_CLEAR, new Integer[] {R.drawable.ic_shiny_small_night_clear, R.drawable.ic_shiny_medium_night_clear, R.drawable.ic_shiny_large_night_clear});
        ICON_MAP.put(ConditionType.NIGHT_FAIR, new Integer[] {R.drawable.ic_shiny_small_night_fair, R.drawable.ic_shiny_medium_night_fair, R.drawable.ic_shiny_large_night_fair});
        
        ICON_MAP.put(ConditionType.UNKNOWN, new Integer[] {R.drawable.ic_shiny_small_unknown, R.drawable.ic_shiny_medium_unknown, R.drawable.ic_shiny_large_unknown});
    }
    
    public static int getSmallIcon(final ConditionType conditionType) {
    	return getIcon(conditionType, SMALL_ICON_INDEX);
    }
    
    public static int getMediumIcon(final ConditionType conditionType) {
    	return getIcon(conditionType, MEDIUM_ICON_INDEX);
    }
    
    public static int getLargeIcon(final ConditionType conditionType) {
    	return getIcon(conditionType, LARGE_ICON_INDEX);
    }

	/**
	 * A null condition type finds no entry, so icons is null and reading the array throws
	 * NullPointerException.
	 */
	private static int getIcon(final ConditionType conditionType, int sizeIndex) {
        final Integer[] icons = (Integer[]) ICON_MAP.get(conditionType);
        return icons[sizeIndex];
    }
	
	/**
	 * Returns -1 for null, empty or non-numeric text, and also for a literal "-1". E.g. "0730"
	 * gives 730, while "7:30 am" gives -1.
	 */
	public static int parseSafeInt(final String intStr) {
		int value = -1;
		try {
			value = Integer.parseInt(intStr);
		} catch (final Exception ex) {
			// ignore bad data
		}
		return value;
	}

	/**
	 * Requires locationData and its conditions to be non-null. E.g. time "1200" with sunrise "630"
	 * and sunset "1945" gives DAY, while time "630" gives NIGHT because both bounds are exclusive.
	 */
	public static DayPeriod getDayPeriod(final LocationData locationData) {
		final Astronomy astronomy = locationData.getConditions().getAstronomy();
		DayPeriod defaultPeriod;
		final ConditionType condition = locationData.getConditions().getCondition();
		// Default from the condition alone: the four NIGHT_ types mean night, and any other type
		// means day.
		if (NIGHT_CONDITIONS.contains(condition)) {
			defaultPeriod = DayPeriod.NIGHT;
		} else {
			defaultPeriod = DayPeriod.DAY;
		}
        String timeAsString = locationData.getConditions().getTimestamp();

		// A null timestamp skips straight to the default.
		if (timeAsString != null) {
	    	int time = parseSafeInt(timeAsString);
	    	// A failed parse returns -1 and lands here too, so unparseable times also yield the
	    	// default.
	    	if (time < 0 || time > 2400) {
	    		return defaultPeriod;
	    	}

	    	// Astronomy, sunrise and sunset must all be present, or the default stands.
	    	if (astronomy != null && astronomy.getSunrise() != null && astronomy.getSunset() != null) {
	    		String sunrise = astronomy.getSunrise();
	    		String sunset = astronomy.getSunset();
				int sunriseTime = parseSafeInt(sunrise);
				int sunsetTime = parseSafeInt(sunset);
		    	
		    	// Sunrise or sunset text that is not a bare integer, such as "6:30 am", parses to
		    	// -1 and returns the default.
		    	if (sunriseTime < 0 || sunriseTime > 2400 ||
		    		sunsetTime < 0 || sunsetTime > 2400) {
		    		return defaultPeriod;
		    	}
	    		return (time > sunriseTime) && (time < sunsetTime)? DayPeriod.DAY : DayPeriod.NIGHT;
	    	}
    	}
		return defaultPeriod;
	}

	/**
	 * Read only by getDayPeriod. As a static field it is set when the class loads, before any
	 * method runs.
	 */
	private static Set NIGHT_CONDITIONS = Sets.newHashSet(new ConditionType[] {ConditionType.NIGHT_CLEAR, ConditionType.NIGHT_FAIR, ConditionType.NIGHT_MOSTLY_CLOUDY, ConditionType.NIGHT_PARTLY_CLOUDY});

	/**
	 * DateUtils.getDayOfWeekString expects a Calendar weekday constant, so getDayOfWeek must
	 * return one; the full name is upper-cased.
	 */
	public static String formatDayOfWeek(final DayOfWeek dayInWeek) {
		return DateUtils.getDayOfWeekString(dayInWeek.getDayOfWeek(), DateUtils.LENGTH_LONG).toUpperCase();
	}
	/**
	 * Throws RuntimeException when the parsed response reports an error, and returns an empty list
	 * when the result, list or items are missing. Lists.transform gives a lazy view, so
	 * YahooItemMapper runs on each element access rather than here.
	 */
	public static List parseForecasts(final TemperatureUnit units, final InputStream in) {
		final Response response = (Response)YahooWeatherService.INSTANCE.getParser().fromXML(in);
		if (response.isError()) {
			throw new RuntimeException("Response has errors, cannot process!");
		}
		if (response == null || response.getResult() == null || response.getResult().getList() == null || response.getResult().getList().getItems() == null) {
			return Collections.emptyList();
		}
		
		return Lists.transform(response.getResult().getList().getItems(), new YahooItemMapper(units));
	}

	/**
	 * E.g. "de" gives "de;q=0.8, en;q=0.7", ranking the requested language above English; "en"
	 * comes back unchanged.
	 */
	public static String buildAcceptLanguage(final String language) {
		if (language.equals("en")) {
			return language;
		}
		return language + ";q=0.8, en;q=0.7";
	}
}
