package com.ixdalia.weather.ui;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders ZoneList's zone maps by the value under one key, such as "offset" or "name".
 */
final class ZoneComparator implements Comparator<Map> {
    private String key;

    ZoneComparator(final String key) {
        this.key = key;
    }

    void setKey(final String key) {
        this.key = key;
    }

    @Override
    public int compare(final Map map1, final Map map2) {
        return ((Comparable) map1.get(key)).compareTo(map2.get(key));
    }
}
