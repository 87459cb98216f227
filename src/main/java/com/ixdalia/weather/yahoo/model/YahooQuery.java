package com.ixdalia.weather.yahoo.model;

/**
 * Query metadata: count, creation and language strings, plus results.
 */
public class YahooQuery {
    public int count;
    public String created;
    public String lang;
    public YahooResults results;
}
