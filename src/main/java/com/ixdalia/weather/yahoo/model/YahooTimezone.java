package com.ixdalia.weather.yahoo.model;

/**
 * Public-field time zone record; offsets, coordinates, sun times and current time are all kept as
 * unparsed strings.
 */
public class YahooTimezone {
    public String countryCode;
    public String countryName;
    public String gmtOffset;
    public String lat;
    public String lng;
    public String rawOffset;
    public String dstOffset;
    public String sunrise;
    public String sunset;
    public String time;
    public String timezoneId;
}
