package com.ixdalia.weather.yahoo.model;

/**
 * Public-field place record; coordinates stay strings, manual starts false.
 */
public class LocationInfo {
    public String woeid;
    public String lat;
    public String lng;
    public String tz;
    public boolean manual = false;
}
