package com.ixdalia.weather.yahoo.model;

/**
 * Public-field place record; coordinates and time zone are strings.
 */
public class YahooPlace {
    public String woeid;
    public String latitude;
    public String longitude;
    public String timezone;
}
