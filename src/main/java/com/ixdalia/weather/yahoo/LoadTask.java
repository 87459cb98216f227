package com.ixdalia.weather.yahoo;

import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Releases the idle connections of a client the activity is done with, in the background. The
 * connection manager is shared through YahooWeatherService, so it is not shut down.
 */
final class LoadTask extends AsyncTask<Void, Void, Void> {
	private final YahooWeatherClient client;

	LoadTask(final YahooWeatherClient client) {
		this.client = client;
	}

	@Override
	protected final Void doInBackground(final Void... params) {
		client.httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		return null;
	}
}
