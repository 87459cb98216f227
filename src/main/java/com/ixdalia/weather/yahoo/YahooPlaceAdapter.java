/*
 * Flexjson list factory for the place path. It makes a lone JSON object deserialize as a
 * one-element list of YahooPlace, so callers can always iterate a list.
 */
package com.ixdalia.weather.yahoo;

import com.ixdalia.weather.yahoo.model.YahooPlace;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public final class YahooPlaceAdapter extends flexjson.factories.ListObjectFactory {
    @Override
    public final Object instantiate(flexjson.ObjectBinder parser, Object current, Type genericType, Class rawType) {
        // a single place comes back as an object instead of a list
        if ( current instanceof Map )
        	return Collections.singletonList(parser.bindIntoObject((Map)current, new YahooPlace(), genericType));
        
        // Arrays and other values use ListObjectFactory's default binding.
        return super.instantiate(parser, current, genericType, rawType);
    }
}
