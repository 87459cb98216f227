/*
 * Read-only holder for an error code; no method here assigns it.
 */
package com.ixdalia.weather.yahoo.model;

public class Error {

	private String code;

	public String getCode() { return code; }

}
