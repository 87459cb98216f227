package com.ixdalia.weather.yahoo.model;

/**
 * Holds a List of items plus timestamp and type strings, all read-only.
 */
public class Result {

	private List list;
	private String timestamp;
	private String type;
	
	public List getList() {
		return list;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public String getType() {
		return type;
	}

}
