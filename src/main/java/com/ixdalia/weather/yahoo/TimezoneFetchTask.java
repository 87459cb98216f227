/*
 * Fills in missing time zones for weather locations in the background and stores them through
 * LocationStore. doInBackground calls fetchTimezones, which loads the stored LocationInfo records
 * and gathers those without a tz. It then makes one bulk YQL query for zone and coordinates by
 * woeid and saves the resolved records. For each record still unresolved that has coordinates, it
 * makes one further query by latitude and longitude. Both queries go through fetchYahooResponse,
 * which performs a GET, unzips gzip bodies and deserializes the JSON into YahooResponse. Lookup
 * failures are swallowed, so unresolved locations are simply not saved.
 */
package com.ixdalia.weather.yahoo;

import flexjson.JSONDeserializer;

import android.content.Context;
import android.os.AsyncTask;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ixdalia.weather.LocationStore;
import com.ixdalia.weather.WeatherLocation;
import com.ixdalia.weather.YahooWeatherService;
import com.ixdalia.weather.yahoo.model.LocationInfo;
import com.ixdalia.weather.yahoo.model.YahooPlace;
import com.ixdalia.weather.yahoo.model.YahooResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class TimezoneFetchTask extends AsyncTask<WeatherLocation, Void, Void> {
	private final HttpClient httpClient;
	private final Context context;

	public TimezoneFetchTask(Context context) {
		this.context = context;
		// Uses the HTTP client shared through YahooWeatherService.
		this.httpClient = YahooWeatherService.INSTANCE.getHttpClient();
	}

	private YahooResponse fetchYahooResponse(String url) {
		try {
			HttpGet get = new HttpGet(url);
			get.addHeader( "Accept-Encoding", "gzip");
			HttpResponse response = this.httpClient.execute( get);
			// A non-200 status becomes a RuntimeException; fetchTimezones catches it around both
			// kinds of lookup.
			if ( response.getStatusLine().getStatusCode() != 200 ) {
				throw new RuntimeException( "Method did not successfully return!");
			}
			InputStream content = response.getEntity().getContent();
			Header first = response.getFirstHeader( "Content-Encoding");
			// The body is unzipped only when the server reports gzip, since the Accept-Encoding
			// header only requests it.
			if ( first != null && first.getValue().equalsIgnoreCase( "gzip") ) {
				content = new GZIPInputStream( content);
			}
			
			final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			com.google.common.io.ByteStreams.copy( content, outputStream);
			String outputString = new String(outputStream.toByteArray(), "UTF-8");
			JSONDeserializer mapper = new JSONDeserializer();
			// The place path is bound as a list through YahooPlaceAdapter, so both a single place
			// object and an array of places end up as a List of YahooPlace.
			mapper.use( "query.results.place", ArrayList.class );
			mapper.use( "query.results.place", new YahooPlaceAdapter() );
			mapper.use( "query.results.place.values", YahooPlace.class );
			return (YahooResponse) mapper.deserialize(outputString, YahooResponse.class);
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new RuntimeException(e);
		}
	}

	
	private Void fetchTimezones( WeatherLocation ... locations ) {
		
		List<LocationInfo> needsTz = new LinkedList<LocationInfo>();
		// Records are keyed by woeid. A location with no stored record gets a fresh LocationInfo
		// holding only its woeid, so it always counts as needing a zone.
		Map<String, LocationInfo> existingInfos = LocationStore.loadLocationInfos( context );
		for ( int i = 0; i < locations.length; i++ ) {
			WeatherLocation location = locations[i];
			LocationInfo locationInfo = existingInfos.get( location.getWoeid() );
			if ( locationInfo == null ) {
				locationInfo = new LocationInfo();
				locationInfo.woeid = location.getWoeid();
			}
			if ( locationInfo.tz == null ) {
				needsTz.add( locationInfo );
			}
		}
		if ( !needsTz.isEmpty() ) {
			Map<String,LocationInfo> zoneMap = null;
			try {
				zoneMap = fetchZoneMap( Lists.transform( needsTz, new WoeidExtractor( this ) ) );
			}
			catch ( Exception e ) {
				zoneMap = Collections.emptyMap();
			}
			// finished holds results that carry a tz. missing holds results without one, which
			// carry coordinates from the response, and it is copied into a list so the loop below
			// can add to it.
			Collection<LocationInfo> finished = Collections2.filter( zoneMap.values(), new TimezonePresentFilter( this ) );
			Collection<LocationInfo> missing = Lists.newArrayList( Collections2.filter( zoneMap.values(), new MissingTimezoneFilter( this ) ) );

			for ( LocationInfo info : needsTz ) {
				// Example: if woeids A and B are requested and the response lists only A with a
				// zone, A goes to finished and B is added to missing with whatever lat and lng its
				// stored record holds.
				if ( zoneMap.get( info.woeid ) == null ) {
					missing.add( info );
				}
			}
			saveLocations( finished );
			// locations the bulk lookup could not resolve are looked up one by one by coordinates
			for ( LocationInfo l : missing ) {
				// Records without coordinates cannot be looked up by position; they stay unsaved
				// and are requested again on the next run.
				if ( l.lat != null && l.lng != null ) {
					try {
						// Asks the GeoNames timezone service through YQL's xml table, using the
						// coordinates from the bulk response or from the stored record.
						String tzUrl = String.format( "select * from xml where url='http://ws.geonames.org/timezone?lat=%s&lng=%s'", l.lat, l.lng);
						tzUrl = URLEncoder.encode( tzUrl, "UTF-8");
						tzUrl = "http://query.yahooapis.com/v1/public/yql?format=json&q=" + tzUrl;
						YahooResponse resp = fetchYahooResponse( tzUrl );
						l.tz = resp.query.results.geonames.timezone.timezoneId;
					}
					catch ( Exception e ) {}
					if ( l.tz != null ) {
						// Each location is saved as soon as it is resolved, one at a time.
						saveLocations( Collections.singleton(l) );
					}
				}
			}
			return null;
		}
		return null;
	}

	private Map<String, LocationInfo> fetchZoneMap( List<String> cities ) throws UnsupportedEncodingException {
		// Builds a quoted IN list; for example, woeids 1 and 2 give ('1','2').
		StringBuilder woeids = new StringBuilder();
		woeids.append( "(");
		for ( int i = 0; i < cities.size(); i++ ) {
			woeids.append( "'" ).append( cities.get( i ) ).append( "'");
			if ( i < cities.size() -1 ) {
				woeids.append( "," );
			}
		}
		woeids.append( ")");
		String format = "select woeid,timezone,latitude,longitude from flickr.places.info where woe_id in %s";
		format = String.format( format, woeids.toString() );
		// The whole query is URL-encoded and passed as the q parameter of the YQL endpoint with
		// JSON output.
		format = URLEncoder.encode( format, "UTF-8");
		format = "http://query.yahooapis.com/v1/public/yql?format=json&q=" + format;
		YahooResponse resp = fetchYahooResponse(format);
		Map<String, LocationInfo> woeidToTz = Maps.newHashMapWithExpectedSize( cities.size() );
		// A zero count or absent results or place list gives an empty map, so the caller treats
		// every requested woeid as missing.
		if ( resp.query.count > 0 && resp.query.results != null && resp.query.results.place != null ) {
			List<YahooPlace> place = resp.query.results.place;
			for ( YahooPlace p : place ) {
				// Places without a zone are still kept, with their coordinates, so fetchTimezones
				// can try the lookup by position.
				if ( p.timezone == null ) {
					LocationInfo locinfo = new LocationInfo();
					locinfo.lat = p.latitude;
					locinfo.lng = p.longitude;
					locinfo.woeid = p.woeid;
					woeidToTz.put( p.woeid, locinfo );
				}
				else {
					TimeZone tz = TimeZone.getTimeZone( p.timezone );
					if ( tz != null ) {
						LocationInfo locinfo = new LocationInfo();
						locinfo.lat = p.latitude;
						locinfo.lng = p.longitude;
						locinfo.woeid = p.woeid;
						locinfo.tz = p.timezone;
						woeidToTz.put( p.woeid, locinfo );
					}
				}
			}
			return woeidToTz;
		}
		return Collections.emptyMap();
		
	}

	/**
	 * All writes go through LocationStore with this task's context.
	 */
	private void saveLocations(Collection<LocationInfo> saveThese) {
		LocationStore.saveLocationInfos( context, saveThese );
	}

    /**
     * Runs on a worker thread; WeatherFetchTask starts this task and waits for it with a timeout.
     */
    @Override
    protected final Void doInBackground(WeatherLocation... params) {
        return fetchTimezones(params);
    }
    
    
}
