/*
 * A ContentProvider that answers search-suggestion queries with matching cities from the forecast
 * server. query passes the last URI segment to a SearchQueryMapper built with this provider.
 * search posts a getlocationsbyname query with the text and the device language, then parses the
 * reply with the shared parser and adds one cursor row per item. insert, delete and update all
 * throw UnsupportedOperationException.
 */
package com.ixdalia.weather.yahoo;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.google.common.io.Closeables;
import com.ixdalia.weather.LocationStore;
import com.ixdalia.weather.YahooWeatherService;
import com.ixdalia.weather.yahoo.model.Item;
import com.ixdalia.weather.yahoo.model.Response;

import java.io.InputStream;
import java.util.Locale;

/**
 * Search suggestions for the settings' "Add new location": asks the forecast server for the cities
 * whose name holds the typed text. Each row's intent extra data is what PreferencesActivity adds.
 */
public final class YahooSearchProvider extends ContentProvider {
	/**
	 * The column order must match the addRow arrays: id, city, "region, country", then the encoded
	 * location.
	 */
	private static final String[] COLUMNS = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA };

	final MatrixCursor search(final String text) {
		final MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// The default locale's language code, e.g. "de", goes both inside the query and as a
		// separate argument to postQuery.
		final String language = Locale.getDefault().getLanguage();
		final InputStream in = new YahooWeatherClient().postQuery("getlocationsbyname",
				String.format("<phrase>%s</phrase><language>%s</language>", TextUtils.htmlEncode(text), language), language);
		try {
			// Parsing sits inside try, so the stream is closed even when the parse throws; the
			// exception still reaches the caller.
			final Response response = (Response) YahooWeatherService.INSTANCE.getParser().fromXML(in);
			// A reply with no items gives an empty cursor that still has all four columns.
			if (response.hasItems()) {
				int id = 0;
				for (final Item item : response.getResult().getList().getItems()) {
					cursor.addRow(new Object[] { id++, item.getCity(), item.getRegionName() + ", " + item.getCountryName(),
							LocationStore.encodeLocation(item.getCity(), item.getId()) });
				}
			}
		} finally {
			Closeables.closeQuietly(in);
		}
		return cursor;
	}

	/**
	 * There is nothing to set up, and returning true marks the provider as loaded.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The typed text is the last path segment of the suggestion URI.
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		// The projection, selection and sort order are ignored.
		return (Cursor) new SearchQueryMapper(this).apply(uri.getLastPathSegment());
	}

	@Override
	public String getType(final Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
