/*
 * A fixed table from each ConditionType to the set of condition codes that mean it, built once as
 * TABLE. The constructor fills it through put, which stores every set sorted and unmodifiable;
 * types and codesOf expose the table by type. typeFor does not read the table itself: it hands the
 * code to a new ConditionCodeMapper and casts the result.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.ConditionType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Maps the server's condition codes (0 to 47, and 3200 for not available) to ConditionType. The
 * night codes map to the NIGHT_ types.
 */
public final class ConditionCodes {
	/**
	 * The only instance, built when the class loads.
	 */
	static final ConditionCodes TABLE = new ConditionCodes();

	/**
	 * EnumMap iterates keys in ConditionType declaration order, so types() follows that order, not
	 * the order of the put calls.
	 */
	private final Map<ConditionType, Set<Integer>> codes = new EnumMap<ConditionType, Set<Integer>>(ConditionType.class);

	private ConditionCodes() {
		put(ConditionType.THUNDERSTORM, 0, 1, 2, 3, 4, 38, 39, 45);
		put(ConditionType.RAIN_AND_SNOW, 5, 6, 7);
		put(ConditionType.FREEZING_RAIN, 8, 10);
		put(ConditionType.RAIN, 9, 11, 12, 40);
		put(ConditionType.FLURRIES, 13, 14, 42);
		put(ConditionType.SNOW, 15, 16, 41, 43, 46);
		put(ConditionType.HAIL, 17, 35);
		put(ConditionType.SLEET, 18);
		put(ConditionType.DUST, 19);
		put(ConditionType.FOG, 20);
		put(ConditionType.HAZE, 21);
		put(ConditionType.SMOKE, 22);
		put(ConditionType.WIND, 23, 24);
		put(ConditionType.COLD, 25);
		put(ConditionType.CLOUDY, 26);
		put(ConditionType.NIGHT_MOSTLY_CLOUDY, 27);
		put(ConditionType.MOSTLY_CLOUDY, 28);
		put(ConditionType.NIGHT_PARTLY_CLOUDY, 29);
		put(ConditionType.PARTLY_CLOUDY, 30, 44);
		put(ConditionType.NIGHT_CLEAR, 31);
		put(ConditionType.SUN, 32);
		put(ConditionType.NIGHT_FAIR, 33);
		put(ConditionType.FAIR, 34);
		put(ConditionType.HOT, 36);
		put(ConditionType.ISOLATED_THUNDERSTORM, 37, 47);
		put(ConditionType.UNKNOWN, 3200);
	}

	/**
	 * A later put for the same type replaces the earlier set, and duplicate codes within one call
	 * collapse in the TreeSet.
	 */
	private void put(final ConditionType type, final Integer... typeCodes) {
		final Set<Integer> set = new TreeSet<Integer>();
		Collections.addAll(set, typeCodes);
		codes.put(type, Collections.unmodifiableSet(set));
	}

	Set<ConditionType> types() {
		return codes.keySet();
	}

	Set<Integer> codesOf(final ConditionType type) {
		// Returns null for any type that has no put call above.
		return codes.get(type);
	}

	public static ConditionType typeFor(final int code) {
		// A new mapper is built on every call, and its result is cast to ConditionType.
		return (ConditionType) new ConditionCodeMapper().apply(Integer.valueOf(code));
	}
}
