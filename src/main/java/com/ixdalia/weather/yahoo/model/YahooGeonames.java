package com.ixdalia.weather.yahoo.model;

/**
 * Public-field wrapper holding a single timezone object.
 */
public class YahooGeonames {
    public YahooTimezone timezone;
}
