package com.ixdalia.weather.yahoo.model;

/**
 * Describes a place by city, country and region codes with display names and an id; nothing here
 * assigns the fields, so unset ones stay null.
 */
public class Location {

	private String city;
	private String country;
	private String countryName;
	private String id;
	private String region;
	private String regionName;

	public String getCity() { return city; }

	public String getCountry() { return country; }

	public String getCountryName() { return countryName; }

	public String getId() { return id; }

	public String getRegion() { return region; }

	public String getRegionName() { return regionName; }
}
