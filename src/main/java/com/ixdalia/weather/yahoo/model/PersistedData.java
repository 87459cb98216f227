package com.ixdalia.weather.yahoo.model;

import java.util.Collection;

/**
 * Container for saved locations and their infos, with a version that starts at 1 unless setVersion
 * changes it.
 */
public class PersistedData {
    private int version = 1;
    /**
     * Raw collections with unchecked element types; the setters keep the caller's reference, not a
     * copy.
     */
    private Collection locationInfos;
    private java.util.List locations;
    public Collection getLocationInfos() { return locationInfos; }
    public java.util.List getLocations() { return locations; }
    public int getVersion() { return version; }
    public void setLocationInfos( Collection l ) { locationInfos = l; }
    public void setLocations( java.util.List l ) { locations = l; }
    public void setVersion( int v ) { version = v; }
}
