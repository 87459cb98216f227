/*
 * Turns a search string into the MatrixCursor built by YahooSearchProvider.search.
 */
package com.ixdalia.weather.yahoo;

import android.database.MatrixCursor;

final class SearchQueryMapper implements com.google.common.base.Function {
	private YahooSearchProvider owner;

	SearchQueryMapper(YahooSearchProvider owner) {
		this.owner = owner;
	}

	@Override
	public final Object apply(Object o) {
		String inputString = (String) o;
		final MatrixCursor out;
		try {
			out = this.owner.search(inputString);
		}
		catch ( Exception e ) {
			// Function.apply cannot declare checked exceptions, so any failure of search reaches
			// the caller as an unchecked exception.
			throw new RuntimeException( e);
		}
		return out;
	}

}
