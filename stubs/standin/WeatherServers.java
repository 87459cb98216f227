/*
 * Stand-in, not part of the app: a small working replacement for the two weather servers the app
 * calls and that can no longer be reached (the forecast and city search service, and the time-zone
 * query service). It answers from stubs/places.txt. The app keeps its own URLs; it reaches this
 * server through its HTTP client's proxy setting, which start() sets.
 */
package standin;

import com.ixdalia.weather.YahooWeatherService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Loads pipe-separated place records from a text file, keyed by their first field, then serves
 * HTTP on a loopback port that start() sets as the app's proxy. Each request goes to handle(). A
 * path ending in /yql is read as a time-zone query and answered with JSON by zones(), which looks
 * places up by id or finds the nearest place to given coordinates. Any other request body is
 * parsed as XML and answered by forecastService(), which searches city names or builds forecast
 * items from stored Celsius and km/h values, converted to Fahrenheit and mph when the unit is "f".
 * Any exception while building an answer gives a 400 with no body.
 */
public final class WeatherServers {
    private static final Pattern WOEIDS = Pattern.compile("woe_id in \\(([^)]*)\\)");
    private static final Pattern COORDINATES = Pattern.compile("lat=([-0-9.]+)&lng=([-0-9.]+)");

    private final Map<String, String[]> places = new LinkedHashMap<>();
    private final HttpServer server;

    private WeatherServers(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] f = line.split("\\|", -1);
                places.put(f[0], f);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app's HTTP client at it. */
    public static WeatherServers start() throws IOException {
        WeatherServers servers = new WeatherServers(new File("stubs/places.txt"));
        YahooWeatherService.INSTANCE.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                new HttpHost("127.0.0.1", servers.server.getAddress().getPort()));
        return servers;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        String type;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/yql")) {
                String raw = exchange.getRequestURI().getRawQuery();
                String query = URLDecoder.decode(raw.substring(raw.indexOf("q=") + 2), "UTF-8");
                answer = zones(query);
                type = "application/json";
            } else {
                Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
                answer = forecastService(request);
                type = "text/xml";
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String forecastService(Document request) {
        String type = request.getElementsByTagName("query").item(0).getAttributes().getNamedItem("type").getNodeValue();
        StringBuilder items = new StringBuilder();
        int count = 0;
        if ("getlocationsbyname".equals(type)) {
            String phrase = text(request, "phrase").toLowerCase(Locale.ROOT);
            for (String[] p : places.values()) {
                if (p[1].toLowerCase(Locale.ROOT).contains(phrase)) {
                    items.append("<item regionname=\"").append(xml(p[2])).append("\" countryname=\"").append(xml(p[3]))
                        .append("\"><city>").append(xml(p[1])).append("</city><id>search|").append(p[0]).append("</id></item>");
                    count++;
                }
            }
        } else {
            boolean fahrenheit = "f".equals(text(request, "unit"));
            NodeList ids = request.getElementsByTagName("id");
            for (int i = 0; i < ids.getLength(); i++, count++) {
                String id = ids.item(i).getTextContent();
                String[] p = places.get(id.substring(id.indexOf('|') + 1));
                if (p == null) {
                    return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><error code=\"2\"/></response>";
                }
                items.append(forecastItem(id, p, fahrenheit));
            }
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><result type=\"" + type + "\" timestamp=\""
            + System.currentTimeMillis() / 1000 + "\"><list count=\"" + count + "\" total=\"" + count + "\">" + items
            + "</list></result></response>";
    }

    private static String forecastItem(String id, String[] p, boolean fahrenheit) {
        ZonedDateTime now = ZonedDateTime.now(zoneOf(p));
        StringBuilder item = new StringBuilder("<item><location id=\"").append(xml(id)).append("\" city=\"").append(xml(p[1]))
            .append("\" region=\"").append(xml(p[2])).append("\" country=\"").append(xml(p[3])).append("\" regionname=\"")
            .append(xml(p[2])).append("\" countryname=\"").append(xml(p[3])).append("\"/>");
        item.append(String.format("<units temperature=\"%s\" distance=\"%s\" pressure=\"mb\" speed=\"%s\"/>",
            fahrenheit ? "F" : "C", fahrenheit ? "mi" : "km", fahrenheit ? "mph" : "km/h"));
        int wind = Integer.parseInt(p[11]);
        // Wind chill is just the stored temperature here, not worked out from the wind as a live
        // service would report it.
        item.append(String.format("<wind chill=\"%d\" direction=\"%s\" speed=\"%d\"/>", temperature(p[9], fahrenheit),
            p[12], fahrenheit ? Math.round(wind / 1.609f) : wind));
        // Visibility, pressure, its trend and the moon values on the next line are fixed for every
        // place, unlike a live forecast service, which reports measured ones.
        item.append(String.format("<atmosphere humidity=\"%s\" visibility=\"10\" pressure=\"1015\" rising=\"0\"/>", p[10]));
        item.append(String.format("<astronomy sunrise=\"%s\" sunset=\"%s\" moonfacevisible=\"0.5\" moonphase=\"1\"/>", p[13], p[14]));
        item.append(String.format("<condition code=\"%s\" text=\"%s\" temp=\"%d\" time=\"%s\" timestamp=\"%02d%02d\"/>", p[7],
            xml(p[8]), temperature(p[9], fahrenheit), now.toLocalDateTime().withNano(0), now.getHour(), now.getMinute()));
        DayOfWeek day = now.getDayOfWeek();
        for (String d : p[15].split(";")) {
            String[] f = d.split(":");
            item.append(String.format("<forecast low=\"%d\" high=\"%d\" code=\"%s\" text=\"%s\" dayofweek=\"%d\"/>",
                temperature(f[2], fahrenheit), temperature(f[3], fahrenheit), f[0], xml(f[1]), day.getValue() % 7 + 1));
            day = day.plus(1);
        }
        return item.append("</item>").toString();
    }

    private String zones(String query) {
        Matcher woeids = WOEIDS.matcher(query);
        Matcher coordinates = COORDINATES.matcher(query);
        if (woeids.find()) {
            List<String> found = new ArrayList<>();
            for (String quoted : woeids.group(1).split(",")) {
                String[] p = places.get(quoted.trim().replace("'", ""));
                if (p != null) {
                    found.add("{\"woeid\":\"" + p[0] + "\"" + field("latitude", p[4]) + field("longitude", p[5])
                        + field("timezone", p[6]) + "}");
                }
            }
            String list = found.size() == 1 ? found.get(0) : "[" + String.join(",", found) + "]";
            return "{\"query\":{\"count\":" + found.size() + ",\"results\":" + (found.isEmpty() ? "null" : "{\"place\":" + list + "}") + "}}";
        }
        if (coordinates.find()) {
            double lat = Double.parseDouble(coordinates.group(1));
            double lng = Double.parseDouble(coordinates.group(2));
            String[] nearest = null;
            for (String[] p : places.values()) {
                if (!p[6].isEmpty() && (nearest == null || distance(p, lat, lng) < distance(nearest, lat, lng))) {
                    nearest = p;
                }
            }
            if (nearest != null) {
                return "{\"query\":{\"count\":1,\"results\":{\"geonames\":{\"timezone\":{\"timezoneId\":\"" + nearest[6] + "\"}}}}}";
            }
        }
        return "{\"query\":{\"count\":0,\"results\":null}}";
    }

    private static double distance(String[] p, double lat, double lng) {
        return Math.hypot(Double.parseDouble(p[4]) - lat, (Double.parseDouble(p[5]) - lng) * Math.cos(Math.toRadians(lat)));
    }

    /** The place's zone, or an offset from its longitude, or UTC when it has neither. */
    private static ZoneId zoneOf(String[] p) {
        if (!p[6].isEmpty()) {
            return ZoneId.of(p[6]);
        }
        return p[5].isEmpty() ? ZoneOffset.UTC : ZoneOffset.ofHours((int) Math.round(Double.parseDouble(p[5]) / 15));
    }

    private static int temperature(String celsius, boolean fahrenheit) {
        int c = Integer.parseInt(celsius);
        return fahrenheit ? Math.round(c * 9 / 5f + 32) : c;
    }

    private static String field(String name, String value) {
        return value.isEmpty() ? "" : ",\"" + name + "\":\"" + value + "\"";
    }

    private static String text(Document request, String tag) {
        NodeList nodes = request.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
