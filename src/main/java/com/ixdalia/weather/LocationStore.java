/*
 * Persists the user's location list and per-woeid location details (coordinates, time zone, manual
 * flag) as two JSON files in the app's files directory, and caches each in a static field.
 * getLocations reads locations.json; when that yields nothing, it moves a legacy string from
 * default shared preferences into the file and removes the preference. Location details are merged
 * by woeid, with entries marked manual kept against automatic ones, and each successful write
 * replaces the details cache. Public methods that touch either cache are synchronized on the
 * class.
 */
package com.ixdalia.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.ixdalia.weather.yahoo.model.LocationInfo;
import com.ixdalia.weather.yahoo.model.PersistedData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocationStore {
	private static String LOCATIONS_FILE_NAME = "locations.json";
	private static String LOCATION_INFO_FILE_NAME = "locinfo.json";

	/**
	 * Null until getLocations loads a list; saveLocations resets it to null so the next read goes
	 * back to disk. Every caller gets this same list instance.
	 */
	private static List cachedLocations = null;
	/**
	 * Map from woeid to LocationInfo, filled on the first loadLocationInfos and replaced after
	 * every successful write of locinfo.json.
	 */
	private static Map cachedLocationInfos = null;
	
	private LocationStore() {
	}

	/**
	 * Parses one "city§id" entry and returns null unless there is exactly one § with text on both
	 * sides. Only the part after the first '|' is kept as the woeid: "Berlin§unused|638242" gives
	 * "638242", and "Berlin§638242" gives "638242".
	 */
	public static WeatherLocation parseLocation(final String entry) {
		final String[] parts = entry.split("§");
		if (parts.length != 2) {
			return null;
		}
		String woeid;
		final String locationId = parts[1];
		int pipeIndex = locationId.indexOf('|');
		if (pipeIndex < 0) {
			woeid = locationId;
		} else {
			woeid = locationId.substring(pipeIndex + 1);
		}
		return new WeatherLocation(parts[0], woeid, Locale.getDefault().getLanguage());
	}
	
	/**
	 * Always stores the woeid behind an "unused|" prefix and drops anything before an existing '|'.
	 * For example ("Berlin", "old|638242") becomes "Berlin§unused|638242".
	 */
	public static String encodeLocation(final String cityName, final String woeid) {
		String locationId;
		if (woeid.startsWith("unused|")) {
			locationId = woeid;
		} else if (woeid.contains("|")) {
			locationId = "unused|" + woeid.substring(woeid.indexOf('|') + 1);
		} else {
			locationId = "unused|" + woeid;
		}
		return cityName + "§" + locationId;
	}
	
	/**
	 * The first call reads the file; later calls return the cached map itself, which may be an
	 * immutable empty map.
	 */
	public static synchronized Map loadLocationInfos(final Context context) {
		if (cachedLocationInfos != null) {
			return cachedLocationInfos;
		}
		cachedLocationInfos = readLocationInfos(context);
		return cachedLocationInfos;
	}

	/**
	 * Keeps any cached coordinates for the woeid and sets manual, so the merge replaces whatever
	 * entry was there.
	 */
	public static synchronized void setManualTimeZone(Context context, String woeid, String timeZoneId) {
		final Map existing = loadLocationInfos(context);
		final LocationInfo cached = (LocationInfo) existing.get(woeid);
		// A copy of an existing entry is merged, so the cache changes only once the file is written.
		final LocationInfo li = new LocationInfo();
		li.woeid = woeid;
		if (cached != null) {
			li.lat = cached.lat;
			li.lng = cached.lng;
		}
		li.manual = true;
		li.tz = timeZoneId;
		mergeLocationInfos(context, Collections.singleton(li));
	}
	
	/**
	 * Empty input writes nothing; otherwise the whole merged map is rewritten to locinfo.json.
	 */
	public static synchronized void saveLocationInfos(final Context context, final Collection locInfos) {
		mergeLocationInfos(context, locInfos);
	}

	/**
	 * A failed write is ignored, yet the cache is still cleared, so the next getLocations rereads
	 * whatever the files directory holds.
	 */
	public static synchronized void saveLocations(final Context context, final List locations) {
		try {
			writeLocations(context, locations);
		} catch (IOException e) {
			// ignore errors
		}
		cachedLocations = null;
	}
	
	public static synchronized List getLocations(final Context context) {
		if (cachedLocations != null) {
			return cachedLocations;
		}
		List locations = readLocations(context);
		if (locations == null) {
			// try the pre-json format.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final String locationsStr = prefs.getString("XXLOCATIONSXX", "");
			locations = parseLocations(locationsStr);
			// Entries from the legacy string get English as their language, overriding the device
			// default that parseLocation set.
			for (WeatherLocation l : (List<WeatherLocation>)locations) {
				l.setLanguage("en");
			}
			if (locations != null) {
				try {
					// The preference is removed only after the JSON write succeeds, so a failed
					// write leaves the old string for a later uncached read.
					writeLocations(context, locations);
					final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
					edit.remove("XXLOCATIONSXX");
					edit.commit();
				} catch (IOException e) {
					// ignore errors
				}
			}
		}
		if (locations != null) {
			cachedLocations = locations;
		}
		return locations;
	}

	/**
	 * Splits the legacy string on '¡' and drops entries that parseLocation rejects. An empty
	 * string splits into one empty element, so the result is an empty list, never null.
	 */
	private static List parseLocations(final String locationsStr) {
		final String[] els = locationsStr.split("¡");
		final List ret = Lists.newArrayListWithCapacity(els.length);
		for (final String el : els) {
			WeatherLocation l = parseLocation(el);
			if (l != null) {
				ret.add(l);
			}
		}
		return ret;
	}

	/**
	 * Works on a copy of the cached map, so the cache changes only through writeLocationInfos.
	 * E.g. with a manual entry stored for 638242, a non-manual entry for 638242 is skipped, while
	 * a manual one replaces it.
	 */
	private static synchronized void mergeLocationInfos(final Context context, final Collection locInfos) {
		if (locInfos.isEmpty()) {
			return;
		}
		// map the existing infos
		final Map existing = Maps.newHashMap(loadLocationInfos(context));
		for (final Object o : locInfos) {
			final LocationInfo newLi = (LocationInfo) o;
			final LocationInfo existingLi = (LocationInfo) existing.get(newLi.woeid);
			// a non-manual entry never replaces a manual one
			if (newLi.manual || existingLi == null || !existingLi.manual) {
				existing.put(newLi.woeid, newLi);
			}
		}
		writeLocationInfos(context, existing.values());
	}

	/**
	 * Overwrites locations.json with a PersistedData holding only the list; I/O errors propagate
	 * to the caller.
	 */
	private static void writeLocations(final Context context, final List locations) throws IOException {
		final PersistedData pd = new PersistedData();
		pd.setLocations(locations);
		final File file = context.getFilesDir();
		final BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file, LOCATIONS_FILE_NAME)));
        try {
            // exclude("*.class") keeps flexjson from writing each object's class property.
            new flexjson.JSONSerializer().exclude("*.class").deepSerialize(pd, bw);
            bw.flush();
        } finally {
        	bw.close();
        }

	}

	/**
	 * Returns an empty map when the file is missing, cannot be opened or lists no infos. Otherwise
	 * it indexes each info by woeid, and a later duplicate woeid overwrites an earlier one.
	 */
	private static Map readLocationInfos(final Context context) {
		final File file = new File(context.getFilesDir(), LOCATION_INFO_FILE_NAME);
		if (!file.exists()) {
			// Collections.emptyMap is immutable, so callers must copy it before adding, as
			// mergeLocationInfos does.
			return Collections.emptyMap();
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException ex) {
			return Collections.emptyMap();
		}
		final flexjson.JSONDeserializer deserializer = new flexjson.JSONDeserializer();
		// Both list paths are typed, so one deserializer setup reads either JSON file into
		// PersistedData.
		deserializer.use("locations", ArrayList.class).use("locations.values", WeatherLocation.class);
		deserializer.use("locationInfos", ArrayList.class).use("locationInfos.values", LocationInfo.class);
		final PersistedData persistedData = (PersistedData)deserializer.deserialize(br, PersistedData.class);
		Closeables.closeQuietly(br);
		if (persistedData != null && persistedData.getLocationInfos() != null && !persistedData.getLocationInfos().isEmpty()) {
			final Map ret = Maps.newHashMapWithExpectedSize(persistedData.getLocationInfos().size());
			final Iterator iterator = persistedData.getLocationInfos().iterator();
			while (iterator.hasNext()) {
				final LocationInfo info = (LocationInfo)iterator.next();
				ret.put(info.woeid, info);
			}
			return (ret != null)? ret : Collections.emptyMap();
		}
		return Collections.emptyMap();
	}

	/**
	 * Any exception is swallowed and leaves the cache as it was. The cache is rebuilt from locinfo
	 * only after the file is written and closed.
	 */
	private static synchronized void writeLocationInfos(final Context context, final Collection locinfo) {
		final PersistedData pd = new PersistedData();
		pd.setLocationInfos(locinfo);
		final File file = context.getFilesDir();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file, LOCATION_INFO_FILE_NAME)));
			try {
		        new flexjson.JSONSerializer().exclude("*.class").deepSerialize(pd, bw);
		        bw.flush();
			} finally {
				bw.close();
			}
			
			final Map locInfoCacheMap = Maps.newHashMapWithExpectedSize(locinfo.size());
			Iterator iterator = locinfo.iterator();
			while (iterator.hasNext()) {
				final LocationInfo loc = (LocationInfo)iterator.next();
				locInfoCacheMap.put(loc.woeid, loc);
			}
			cachedLocationInfos = locInfoCacheMap;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null, not an empty list, when the file is missing, cannot be opened or holds no
	 * locations. That null is what sends getLocations to the legacy preference.
	 */
	private static List readLocations(final Context context) {
		final File file = new File(context.getFilesDir(), LOCATIONS_FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException ex) {
			return null;
		}
		final flexjson.JSONDeserializer deserializer = new flexjson.JSONDeserializer();
		deserializer.use("locations", ArrayList.class).use("locations.values", WeatherLocation.class);
		deserializer.use("locationInfos", ArrayList.class).use("locationInfos.values", LocationInfo.class);
		final PersistedData persistedData = (PersistedData)deserializer.deserialize(br, PersistedData.class);
		Closeables.closeQuietly(br);
		if (persistedData != null && persistedData.getLocations() != null && !persistedData.getLocations().isEmpty()) {
			return persistedData.getLocations();
		}
		return null;
	}
}
