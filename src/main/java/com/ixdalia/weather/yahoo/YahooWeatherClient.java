/*
 * Sends forecast queries as an XML envelope over HTTP POST and returns the response body as a
 * stream, unzipped when the server reports gzip. fetchForecastStream builds the query from the
 * location ids, language and unit; postQuery wraps it in the envelope and sends it with fixed
 * headers. The caller owns the returned stream and must close it, as WeatherFetchTask does with
 * Closeables.closeQuietly.
 */
package com.ixdalia.weather.yahoo;

import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import com.ixdalia.weather.TemperatureUnit;
import com.ixdalia.weather.WeatherUtils;
import com.ixdalia.weather.YahooWeatherService;

public final class YahooWeatherClient {

    public final void releaseConnections() {
        new LoadTask(this).execute();
    }

	/**
	 * The client is shared through YahooWeatherService and is package-visible for other classes in
	 * this package.
	 */
	final HttpClient httpClient;

    public YahooWeatherClient() {
        this.httpClient = YahooWeatherService.INSTANCE.getHttpClient();
    }


    public final InputStream fetchForecastStream(TemperatureUnit unit, String ... locationIds) {
        String body = "<list>";
        for ( String id : locationIds ) {
            // Example: ids "a|1" and "a|2" give <list><id>a|1</id><id>a|2</id></list>.
            body += "<id>" + id + "</id>";
        }
        body += "</list>";
        final Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The language is the default locale's language code, such as "en", and the same value
        // also feeds the Accept-Language header; the unit is given by its short name.
        body += String.format( "<language>%s</language><unit>%s</unit>", language, unit.getShortName() );
        return postQuery( "getforecastbylocationid", body, language );
    }

    /**
     * Posts one query of the given type inside the request envelope; the search provider uses it
     * too.
     */
    final InputStream postQuery(String type, String query, String language) {
        // The type and the query are inserted into the fixed envelope as given; the other
        // attributes never change.
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request devtype=\"Apple iPhone v3.1.2\" deployver=\"Apple iPhone v3.1.2\" app=\"YGoiPhoneClient\" appver=\"1.0.0.7D11\" api=\"weather\" apiver=\"1.0.0\" acknotification=\"0000\"><query id=\"1\" timestamp=\"0\" type=\"" + type + "\">" + query + "</query></request>";
        HttpPost httpPost = new HttpPost( "http://iphone-wu.apple.com/dgw?apptype=weather&t=4");
        httpPost.addHeader( "Content-Type", "text/xml");
        httpPost.addHeader( "Accept-Encoding", "gzip");
        httpPost.addHeader( "Accept-Language", WeatherUtils.buildAcceptLanguage(language) );
        httpPost.addHeader( "User-Agent", "Apple iPhone v3.1.2 Weather v1.0.0.7D11");
        StringEntity entity = null;
        try {
            // Encodes the body as UTF-8, matching the encoding declared in the XML header.
            entity = new StringEntity( body, "UTF-8");
        }
        catch ( Exception e ) {
            throw new RuntimeException( e);
        }
        httpPost.setEntity(entity);
        HttpResponse response = null;
        try {
            response = this.httpClient.execute( httpPost);
        }
        catch(Exception e){
            // Network failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
        // A non-200 status throws before the body is read.
        if ( response.getStatusLine().getStatusCode() != 200 ) {
            throw new RuntimeException( "Method did not successfully return!");
        }
        InputStream content = null;
        try {
            content = response.getEntity().getContent();
        }
        catch ( Exception e ) {
            throw new RuntimeException( e);
        }
        Header first = response.getFirstHeader( "Content-Encoding");
        // The body is unzipped only when the server reports gzip, since Accept-Encoding only asks
        // for it.
        if ( first != null && first.getValue().equalsIgnoreCase( "gzip") ) {
            try {
                content = new GZIPInputStream( content);
            }
            catch ( Exception e ) {
                throw new RuntimeException( e);
            }
        }
        // The connection stays in use until the caller closes this stream.
        return content;
    }
}
