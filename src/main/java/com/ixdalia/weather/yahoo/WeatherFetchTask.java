/*
 * Fetches forecasts for a set of locations in the background and hands the result map to
 * WeatherDisplayActivity. fetchWeather starts a TimezoneFetchTask in parallel and tries one bulk
 * forecast request, falling back to one request per location. It checks that the results line up
 * with the locations by woeid and waits up to ten seconds for the time zones. It then attaches the
 * stored zone, and possibly a localized city name, to each forecast. onPreExecute and
 * onPostExecute show and hide the progress indicator around this. The unit is read on the worker
 * thread, so setUnit must be called before the task is executed.
 */
package com.ixdalia.weather.yahoo;

import android.os.AsyncTask;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixdalia.weather.LocationData;
import com.ixdalia.weather.LocationStore;
import com.ixdalia.weather.TemperatureUnit;
import com.ixdalia.weather.WeatherDisplayActivity;
import com.ixdalia.weather.WeatherLocation;
import com.ixdalia.weather.WeatherUtils;
import com.ixdalia.weather.yahoo.model.LocationInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class WeatherFetchTask extends AsyncTask<WeatherLocation, Void,Map<WeatherLocation,LocationData>> {
    
    private final WeatherDisplayActivity activity;

    private final YahooWeatherClient client;

    private TemperatureUnit unit = TemperatureUnit.CELCIUS;

    
    
    public WeatherFetchTask(WeatherDisplayActivity activity, YahooWeatherClient client) {
        this.activity = activity;
        this.client = client;
    }

   
    private static final List<LocationData> parseForecasts(TemperatureUnit unit, InputStream in) {
        try {
            // A null stream gives a null list; fetchForecastsBulk then fails into the per-location
            // fallback, and fetchForecastsOneByOne records EMPTY.
            return in == null ? null : WeatherUtils.parseForecasts(unit, in);
        }
        catch ( Throwable e ) {
            // Runtime exceptions are rethrown as they are; errors and checked exceptions are
            // wrapped.
            if ( e instanceof RuntimeException ) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    
    private Map<WeatherLocation,LocationData> fetchWeather(WeatherLocation ... locations) {
        // With no locations, no time zone task is started and no request is made.
        if ( locations.length == 0 ) {
            return Collections.emptyMap();
        }
        TimezoneFetchTask timezoneFetchTask = new TimezoneFetchTask(activity);
        // Runs on the thread pool so the zone lookup proceeds at the same time as the forecast
        // fetch instead of queuing behind this task.
        AsyncTask<WeatherLocation, Void, Void> timezoneFetcher = timezoneFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locations);
        List<LocationData> rawForecasts = fetchForecastsBulk(locations);
        if ( rawForecasts == null ) {
            // The per-location result has one entry for each location, with EMPTY where a request
            // failed, so indices still line up.
            rawForecasts = fetchForecastsOneByOne(locations);
        }
	    // The loop below pairs locations and forecasts by index, so a mismatch would attach
	    // weather to the wrong location.
	    if ( !locationsMatch(locations, rawForecasts) ) {
			throw new RuntimeException( "Cities do not match, something is seriously messed up" );
		}
        try {
            // Waits at most 10 seconds; a timeout or failure is ignored, and forecasts then use
            // whatever zones are already stored.
            timezoneFetcher.get(10000, TimeUnit.MILLISECONDS);
        }
        catch ( Exception e ) {}
        Map<String,LocationInfo> woeidToInfo = LocationStore.loadLocationInfos( activity );
        
        Map<WeatherLocation,LocationData> out = Maps.newHashMap();
        Locale locale = Locale.getDefault();
        boolean languageChanged = false;
        for ( int i = 0; i < locations.length; i++ ) {
        	WeatherLocation location = locations[i];
        	LocationData data= rawForecasts.get(i);
        	String cityNameSlot = location.getCityName();
            if ( data != null && data != LocationData.EMPTY ) {
                // When the device language differs from the location's stored one, the new
                // language is recorded and a non-empty, different name from the forecast is
                // adopted. Example: stored "en", device "de", and the forecast name differs, so
                // the language becomes "de" and the city name is replaced.
                if ( location.getLanguage() == null || !location.getLanguage().equals( locale.getLanguage() ) ) {
                    location.setLanguage( locale.getLanguage() ) ;
	                languageChanged = true;
                	if ( data.getName() != null && data.getName().length() > 0 && !data.getName().equals( cityNameSlot) ) {
            			cityNameSlot = data.getName();
            			location.setCityName( cityNameSlot );
            		}
                }
                LocationInfo locinfo = woeidToInfo.get( location.getWoeid() );
            	// A location without a stored zone gets a null time zone.
            	TimeZone timeZone = locinfo == null || locinfo.tz == null ? null : TimeZone.getTimeZone(locinfo.tz);
				data.setTimeZone( timeZone );
            	// Passes the possibly updated city name on.
            	data.setName(cityNameSlot);
            }

            // null and EMPTY entries are still put into the map under their location.
            out.put( locations[i], rawForecasts.get( i ) );
            
        }
        // Locations are saved only when at least one language changed, because that is the only
        // case in which a location was modified.
        if ( languageChanged ) {
        	ArrayList<WeatherLocation> changed = Lists.newArrayList( locations );
        	LocationStore.saveLocations( activity, changed );
        }
        activity.loadFallbackTables();
        return out;
    }

    /**
     * True only when the sizes agree and every non-EMPTY entry's getWoeid() equals the woeid at
     * the same index. EMPTY entries match any location.
     */
    private static boolean locationsMatch(WeatherLocation[] locations, List<LocationData> rawForecasts) {
	    if ( locations.length == rawForecasts.size() ) {
	        for ( int i = 0; i < locations.length; i++ ) {
	            if ( rawForecasts.get( i ) != LocationData.EMPTY ) {
	                if ( !locations[i].getWoeid().equals( rawForecasts.get(i ).getWoeid() ) ) {
	                    return false;
	                }
	            }
	        }
	        return true;
	    }
	    return false;
	}


	private List<LocationData> fetchForecastsBulk(WeatherLocation[] locations) {
        try {
            // Any failure, including a null or unparseable response, returns null and makes
            // fetchWeather fall back to one request per location.
            return Lists.newArrayList( fetchForecastList(locations) );
        }
        catch ( Throwable t ) {
            return null;
        }
    }


    private List<LocationData> fetchForecastsOneByOne(WeatherLocation... locations) {
        List<LocationData> out = new LinkedList<LocationData>();
        for ( WeatherLocation location : locations ) {
            try {
                List<LocationData> oneCity = fetchForecastList(location);
                // Each single-location request must give exactly one entry to keep the alignment;
                // otherwise the throw is caught and EMPTY is used.
                if ( oneCity.size() != 1 ) {
                    throw new IllegalStateException("More than one forecast created from one weather location, this is impossible");
                }
                out.addAll(oneCity);
                
            }
            catch ( Throwable e ) {
                out.add( LocationData.EMPTY );
            }
        }
        return out;
    }

    private List<LocationData> fetchForecastList(
            WeatherLocation... locations) {
        
        String[] idList = new String[locations.length];
        for ( int i = 0; i < locations.length; i++ ) {
            // YahooLocation.getWoeid() returns the text after '|' of the returned id, and
            // locationsMatch compares it with this woeid.
            idList[i] = "unused|" + locations[i].getWoeid();
        }
        InputStream in = null;
        try {
            
            in = client.fetchForecastStream( unit, idList );
            return parseForecasts(unit, in);
        }
        catch ( Exception e ) {
            throw new RuntimeException( "Error fetching weather", e);
        }
        finally {
            // The stream is closed in every case, including when it is still null.
            com.google.common.io.Closeables.closeQuietly( in );
        }
    }
    
    public final void setUnit(TemperatureUnit unit) {
		// Only affects fetches that run after the call.
		this.unit = unit;
	}

    @Override
    protected final Map<WeatherLocation,LocationData> doInBackground(WeatherLocation... params) {
        return fetchWeather(params);
    }

    @Override
    protected final void onPostExecute(Map<WeatherLocation,LocationData> result) {
        // Runs on the UI thread with the map built by fetchWeather.
        activity.updateForecasts(result);
        activity.setProgressBarIndeterminateVisibility( false );
    }

    @Override
    protected final void onPreExecute() {
        activity.setProgressBarIndeterminateVisibility( true );
        super.onPreExecute();
    }
    
    
    
}
