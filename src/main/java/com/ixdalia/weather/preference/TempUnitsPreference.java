package com.ixdalia.weather.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.ixdalia.weather.R;
import com.ixdalia.weather.TemperatureUnit;

public class TempUnitsPreference extends CheckBoxPreference {

	public TempUnitsPreference(Context context) {
		super(context);
	}

	public TempUnitsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TempUnitsPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * If the stored value is not a boolean, the string value decides: true only when it equals the
	 * Celsius short name. With no string, the resource default applies.
	 */
	@Override
	protected boolean getPersistedBoolean(boolean defaultReturn) {
		boolean result;
		try {
			result = super.getPersistedBoolean(defaultReturn);
		} catch (final ClassCastException e) {
			// An older version stored the unit as a string; convert it to a boolean
			final String defaultPref = getContext().getString(R.string.tempunit_default);
			result = Boolean.parseBoolean(defaultPref);
			final String value = getPersistedString(null);
			if (value != null) {
				result = TemperatureUnit.CELCIUS.getShortName().equals(value);
			}
			// The string is removed first, as persistBoolean reads the stored value back through
			// this method. Writing the boolean then lets later reads take the normal path.
			getSharedPreferences().edit().remove(getKey()).commit();
			persistBoolean(result);
		}
		return result;
	}

}
