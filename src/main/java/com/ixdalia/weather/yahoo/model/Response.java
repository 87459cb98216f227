package com.ixdalia.weather.yahoo.model;

/**
 * Top-level reply holding an error and a result.
 */
public class Response {

	private Error error;

	private Result result;

    public Error getError() { return error; }

    public Result getResult() { return result; }

    /**
     * True only when result, its list and the items are all non-null; an empty items list still
     * counts.
     */
    public boolean hasItems() {
        return result != null && result.getList() != null && result.getList().getItems() != null;
    }

    public boolean isError() {
        return error != null;
    }

}
