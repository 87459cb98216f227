package com.ixdalia.weather.yahoo;

import android.database.MatrixCursor;

/**
 * Runs a search for each input string and rethrows any failure as a RuntimeException.
 */
final class SearchQueryMapper implements com.a.a.b.m {
	private YahooSearchProvider owner;

	SearchQueryMapper(YahooSearchProvider aThis) {
		this.owner = aThis;
	}

	@Override
	public final Object a(Object o) {
		String inputString = (String) o;
		final MatrixCursor out;
		try {
			out = this.owner.search(inputString);
		}
		catch ( Exception e ) {
			throw new RuntimeException( e);
		}
		return out;
	}

}
