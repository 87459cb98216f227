package com.ixdalia.weather.yahoo.model;

/**
 * Outermost holder; its query field leads to the results.
 */
public class YahooResponse {
    public YahooQuery query;
}
