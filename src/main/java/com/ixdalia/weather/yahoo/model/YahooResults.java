package com.ixdalia.weather.yahoo.model;

/**
 * Raw place list with no element type, plus geonames timezone data.
 */
public class YahooResults {
    public java.util.List place;
    public YahooGeonames geonames;
}
