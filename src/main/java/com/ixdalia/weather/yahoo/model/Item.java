package com.ixdalia.weather.yahoo.model;

import java.io.Serializable;

/**
 * Holds one weather item: place names and ids, plus astronomy, atmosphere, condition, forecast,
 * units and wind objects, each read only through a getter.
 */
public class Item implements Serializable {

	/**
	 * Fixing the version at 1 keeps Java serialization matching across recompiles; the field types
	 * must also be serializable, or serializing an Item fails at runtime.
	 */
	private static final long serialVersionUID = 1l;

	private Astronomy astronomy;

	private Atmosphere atmosphere;

    private String city;

	private Condition condition;

	private String country;

	private String countryName;

	/**
	 * Raw list with no element type, so callers must cast each element they read.
	 */
	private java.util.List forecasts;

	private String id;

	private String link;

	private Location location;

	private String region;

	private String regionName;

    private Units units;

	private Wind wind;

	public Astronomy getAstronomy() {
		return astronomy;
	}

	public Atmosphere getAtmosphere() {
		return atmosphere;
	}

    public String getCity() {
        return city;
    }
	
	public Condition getCondition() {
		return condition;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryName() {
		return countryName;
	}

	public java.util.List getForecasts() {
		return forecasts;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public Location getLocation() { return location; }

	public String getRegion() {
		return region;
	}

	public String getRegionName() {
		return regionName;
	}

    public Units getUnits() {
        return units;
    }
	
	public Wind getWind() {
		return wind;
	}

}
