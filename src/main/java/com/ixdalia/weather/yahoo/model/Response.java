package com.ixdalia.weather.yahoo.model;

public class Response {

	private Error error;

	private Result result;

    public Error getError() { return error; }

    public Result getResult() { return result; }

    /**
     * True only when result, its list and that list's items are all non-null. An empty item list
     * still counts.
     */
    public boolean hasItems() {
        boolean rc = ( result != null && result.getList() != null && result.getList().getItems() != null );
        return rc;
    }

    /**
     * Checks only error, so a response can be an error and still have items.
     */
    public boolean isError() {
        boolean rc = false;
        if ( error != null ) rc = true;
        return rc;
    }

}
