/*
 * Maps an Integer condition code to the first ConditionType, in the iteration order of
 * ConditionCodes.TABLE.types(), whose code set contains it; codes found in no set give UNKNOWN.
 */
package com.ixdalia.weather.yahoo;

import java.util.Set;

import com.ixdalia.weather.ConditionType;

final class ConditionCodeMapper implements com.google.common.base.Function {

	@Override
	public final Object apply(Object o) {
		Integer code = (Integer) o;

		ConditionType out = ConditionType.UNKNOWN;
		Set<ConditionType> types = ConditionCodes.TABLE.types();
		for ( ConditionType type : types ) {
			Set<Integer> set = ConditionCodes.TABLE.codesOf(type);
			if ( set.contains( code ) ) {
				out = type;
				break;
			}
		}
		return out;
	}

}
