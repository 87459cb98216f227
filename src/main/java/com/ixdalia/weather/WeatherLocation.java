/*
 * Holds one configured location as a mutable city name, woeid and language. Equality and hashCode
 * use only the city name and woeid, so two entries that differ only in language are the same map
 * key.
 */
package com.ixdalia.weather;

import com.google.common.base.Objects;

import java.util.Arrays;

public class WeatherLocation
{
	private String	cityName;
	private String	woeid;
	private String	language;

	public WeatherLocation()
	{}

	public WeatherLocation(final String cityName, final String woeid, final String language)
	{
		super();
		this.cityName = cityName;
		this.woeid = woeid;
		this.language = language;
	}

	@Override
	public boolean equals(final Object o)
	{
		boolean result = true;
		if (!(o instanceof WeatherLocation))
		{
			result = false;
		}
		else
		{
			final WeatherLocation test = (WeatherLocation) o;
			// Null fields compare equal to each other through Objects.equal.
			result = Objects.equal(cityName, test.cityName) && Objects.equal(woeid, test.woeid);
		}

		return result;
	}

	public String getCityName()
	{
		return cityName;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getWoeid()
	{
		return woeid;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares, which keeps the equals and hashCode
		// contract and gives list hashes that do not depend on language.
		return Arrays.hashCode(new Object[] { cityName, woeid });
	}

	public void setCityName(final String cityName)
	{
		this.cityName = cityName;
	}

	public void setLanguage(final String language)
	{
		this.language = language;
	}

	public void setWoeid(final String woeid)
	{
		this.woeid = woeid;
	}
}
