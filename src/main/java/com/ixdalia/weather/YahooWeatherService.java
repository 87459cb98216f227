package com.ixdalia.weather;

import com.ixdalia.weather.yahoo.model.Astronomy;
import com.ixdalia.weather.yahoo.model.Atmosphere;
import com.ixdalia.weather.yahoo.model.Condition;
import com.ixdalia.weather.yahoo.model.Forecast;
import com.ixdalia.weather.yahoo.model.Item;
import com.ixdalia.weather.yahoo.model.List;
import com.ixdalia.weather.yahoo.model.Location;
import com.ixdalia.weather.yahoo.model.Response;
import com.ixdalia.weather.yahoo.model.Result;
import com.ixdalia.weather.yahoo.model.Units;
import com.ixdalia.weather.yahoo.model.Wind;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * Enum singleton. The JVM builds it once, on first use of INSTANCE, and the parser and HTTP client
 * below are shared by every caller.
 */
public enum YahooWeatherService {
	INSTANCE;

	private final com.b.a.a_2 parser;
	private final HttpClient httpClient;
    
    private YahooWeatherService() {
        com.b.a.a_2 newParser = new com.b.a.a_2(new com.b.a.d.a.l((byte) 0), (byte) 0);
        newParser.a("response", Response.class);
        newParser.a("result", Result.class);
        newParser.a(Result.class, "type");
        newParser.a(Result.class, "timestamp");
        newParser.a("error", com.ixdalia.weather.yahoo.model.Error.class);
        newParser.a(com.ixdalia.weather.yahoo.model.Error.class, "code");
        newParser.a("list", List.class);
        newParser.a(List.class, "count");
        newParser.a(List.class, "total");
        newParser.a(List.class, "items", "item", Item.class);
        newParser.a("item", Item.class);
        newParser.a(Item.class, "regionName", "regionname");
        newParser.a(Item.class, "countryName", "countryname");
        newParser.a("location", Location.class);
        newParser.a(Location.class, "id");
        newParser.a(Location.class, "city");
        newParser.a(Location.class, "region");
        newParser.a(Location.class, "country");
        newParser.a(Location.class, "regionName");
        newParser.a(Location.class, "countryName");
        newParser.a(Location.class, "countryName", "countryname");
        newParser.a(Location.class, "regionName", "regionname");
        newParser.a("units", Units.class);
        newParser.a(Units.class, "temperature");
        newParser.a(Units.class, "distance");
        newParser.a(Units.class, "pressure");
        newParser.a(Units.class, "speed");
        newParser.a("wind", Wind.class);
        newParser.a(Wind.class, "chill");
        newParser.a(Wind.class, "direction");
        newParser.a(Wind.class, "speed");
        newParser.a("atmosphere", Atmosphere.class);
        newParser.a(Atmosphere.class, "humidity");
        newParser.a(Atmosphere.class, "visibility");
        newParser.a(Atmosphere.class, "pressure");
        newParser.a(Atmosphere.class, "rising");
        newParser.a("astronomy", Astronomy.class);
        newParser.a(Astronomy.class, "sunrise");
        newParser.a(Astronomy.class, "sunset");
        newParser.a(Astronomy.class, "moonFaceVisible");
        newParser.a(Astronomy.class, "moonPhase");
        newParser.a(Astronomy.class, "moonFaceVisible", "moonfacevisible");
        newParser.a(Astronomy.class, "moonPhase", "moonphase");
        newParser.a("condition", Condition.class);
        newParser.a(Condition.class, "code");
        newParser.a(Condition.class, "text");
        newParser.a(Condition.class, "temp");
        newParser.a(Condition.class, "time");
        newParser.a(Condition.class, "timestamp");
        newParser.a("forecast", Forecast.class);
        newParser.a(Forecast.class, "low");
        newParser.a(Forecast.class, "high");
        newParser.a(Forecast.class, "code");
        newParser.a(Forecast.class, "text");
        newParser.a(Forecast.class, "dayOfWeek", "dayofweek");
        newParser.a(Item.class, "forecasts", "forecast", Forecast.class);
        // getParser hands out this one instance. WeatherUtils.parseForecasts reads a Response from
        // it.
        parser = newParser;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only plain http on port 80 is registered, so the client rejects requests with any other
        // scheme.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // ThreadSafeClientConnManager lets several threads send requests through this single
        // shared client at the same time.
        HttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry), basicHttpParams);
        this.httpClient = httpClient;
    }

	public final com.b.a.a_2 getParser() {
		return parser;
	}

	public final HttpClient getHttpClient() {
		return httpClient;
	}

}
