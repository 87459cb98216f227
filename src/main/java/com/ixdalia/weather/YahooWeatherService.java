/*
 * Holds the one XML parser and HTTP client the app uses for weather requests. The constructor
 * configures XStream to map response XML onto the yahoo.model classes. It sets element aliases,
 * reads fields from attributes, ties lowercase attribute names to camelCase fields, and gathers
 * repeated item and forecast elements into lists without a wrapper. It then builds an HTTP client
 * on a thread-safe connection manager with only plain http on port 80 registered. Both are built
 * once, when INSTANCE is initialized, and are shared by every caller.
 */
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

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public enum YahooWeatherService {
	/**
	 * The enum guarantees a single instance, constructed once by the JVM on first use.
	 */
	INSTANCE;

	private final XStream parser;
	private final HttpClient httpClient;
    
    private YahooWeatherService() {
        XStream newParser = new XStream(new XppDriver());
        // Only classes in the model package may be instantiated from XML; a model class placed in
        // another package would be rejected at parse time.
        newParser.allowTypesByWildcard(new String[] {"com.ixdalia.weather.yahoo.model.*"});
        newParser.alias("response", Response.class);
        newParser.alias("result", Result.class);
        // useAttributeFor reads the field from an XML attribute of the element, such as type on
        // <result>, rather than from a child element.
        newParser.useAttributeFor(Result.class, "type");
        newParser.useAttributeFor(Result.class, "timestamp");
        // Written out in full because plain Error would resolve to java.lang.Error.
        newParser.alias("error", com.ixdalia.weather.yahoo.model.Error.class);
        newParser.useAttributeFor(com.ixdalia.weather.yahoo.model.Error.class, "code");
        // List is the imported model class, not java.util.List.
        newParser.alias("list", List.class);
        newParser.useAttributeFor(List.class, "count");
        newParser.useAttributeFor(List.class, "total");
        // Each <item> directly inside <list> is added to the items field; no wrapping element is
        // expected.
        newParser.addImplicitCollection(List.class, "items", "item", Item.class);
        newParser.alias("item", Item.class);
        newParser.aliasAttribute(Item.class, "regionName", "regionname");
        newParser.aliasAttribute(Item.class, "countryName", "countryname");
        newParser.alias("location", Location.class);
        newParser.useAttributeFor(Location.class, "id");
        newParser.useAttributeFor(Location.class, "city");
        newParser.useAttributeFor(Location.class, "region");
        newParser.useAttributeFor(Location.class, "country");
        newParser.useAttributeFor(Location.class, "regionName");
        newParser.useAttributeFor(Location.class, "countryName");
        // The XML spells these attributes in lowercase, so each is tied to its camelCase field.
        newParser.aliasAttribute(Location.class, "countryName", "countryname");
        newParser.aliasAttribute(Location.class, "regionName", "regionname");
        newParser.alias("units", Units.class);
        newParser.useAttributeFor(Units.class, "temperature");
        newParser.useAttributeFor(Units.class, "distance");
        newParser.useAttributeFor(Units.class, "pressure");
        newParser.useAttributeFor(Units.class, "speed");
        newParser.alias("wind", Wind.class);
        newParser.useAttributeFor(Wind.class, "chill");
        newParser.useAttributeFor(Wind.class, "direction");
        newParser.useAttributeFor(Wind.class, "speed");
        newParser.alias("atmosphere", Atmosphere.class);
        newParser.useAttributeFor(Atmosphere.class, "humidity");
        newParser.useAttributeFor(Atmosphere.class, "visibility");
        newParser.useAttributeFor(Atmosphere.class, "pressure");
        newParser.useAttributeFor(Atmosphere.class, "rising");
        newParser.alias("astronomy", Astronomy.class);
        newParser.useAttributeFor(Astronomy.class, "sunrise");
        newParser.useAttributeFor(Astronomy.class, "sunset");
        newParser.useAttributeFor(Astronomy.class, "moonFaceVisible");
        newParser.useAttributeFor(Astronomy.class, "moonPhase");
        newParser.aliasAttribute(Astronomy.class, "moonFaceVisible", "moonfacevisible");
        newParser.aliasAttribute(Astronomy.class, "moonPhase", "moonphase");
        newParser.alias("condition", Condition.class);
        newParser.useAttributeFor(Condition.class, "code");
        newParser.useAttributeFor(Condition.class, "text");
        newParser.useAttributeFor(Condition.class, "temp");
        newParser.useAttributeFor(Condition.class, "time");
        newParser.useAttributeFor(Condition.class, "timestamp");
        newParser.alias("forecast", Forecast.class);
        newParser.useAttributeFor(Forecast.class, "low");
        newParser.useAttributeFor(Forecast.class, "high");
        newParser.useAttributeFor(Forecast.class, "code");
        newParser.useAttributeFor(Forecast.class, "text");
        newParser.aliasAttribute(Forecast.class, "dayOfWeek", "dayofweek");
        // Likewise, each <forecast> directly inside <item> goes into the forecasts field.
        newParser.addImplicitCollection(Item.class, "forecasts", "forecast", Forecast.class);
        parser = newParser;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only the http scheme is registered, so requests must use plain http; port 80 is its
        // default.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The same params object configures both the connection manager and the client. The
        // thread-safe manager lets several threads share this client.
        this.httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry), basicHttpParams);
    }

	/**
	 * Shared with WeatherUtils.parseForecasts, which uses it to turn response XML into a Response.
	 */
	public final XStream getParser() {
		return parser;
	}

	public final HttpClient getHttpClient() {
		return httpClient;
	}

}
