/*
 * Shows the stored locations as a horizontally paged set of views, one page per location, each
 * with current conditions, six forecast rows and an optional clock or time-zone badge. onResume
 * rebuilds the pages from LocationStore through updateLocations and then does one of three things:
 * it restores a state retained across a configuration change, it starts a WeatherFetchTask through
 * fetchWeather, or it only reapplies time zones. Loaded data enters through updateForecasts, which
 * binds each page. viewsByLocation maps each location to its page, and locationForecasts keeps the
 * last data for each location. The HTTP client exists only between onStart and onStop, so fetches
 * rely on that call order.
 */
package com.ixdalia.weather;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.ixdalia.clock.ClockView;
import com.ixdalia.weather.preference.PreferencesActivity;
import com.ixdalia.weather.ui.ForecastDialog;
import com.ixdalia.weather.ui.ForecastDialogBuilder;
import com.ixdalia.weather.ui.HorizontalPager;
import com.ixdalia.weather.yahoo.WeatherFetchTask;
import com.ixdalia.weather.yahoo.YahooWeatherClient;
import com.ixdalia.weather.yahoo.model.LocationInfo;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherDisplayActivity extends Activity
{
	/**
	 * Six separator ids, recolored for day or night in bindForecast.
	 */
	private static final int[]	cwSeparatorIds	= { R.id.cwSeperator0, R.id.cwSeperator1, R.id.cwSeperator2,
											R.id.cwSeperator3, R.id.cwSeperator4, R.id.cwSeperator5 };
	HorizontalPager				pager;
	private LinearLayout		navContainer;
	ForecastDialog				forecastDialog;
	private Locale				locale;
	/**
	 * The whole map is replaced by a copy in updateForecasts, so the field is volatile and readers
	 * always see the current reference.
	 */
	private volatile Map<WeatherLocation, View>	viewsByLocation;

	/**
	 * Maps a numeric condition code to condition text, for use when translate cannot match every
	 * part of a phrase; filled once by loadFallbackTables or carried over from retained state.
	 */
	private Map<Integer, String>	fallbackConditions;
	/**
	 * Maps English condition terms to localized ones, loaded by index pairing in
	 * loadFallbackTables.
	 */
	private Map<String, String>	translations;
	private TemperatureUnit		unit;
	private boolean				showTime		= false;

	/**
	 * Holds the last data per location, including LocationData.EMPTY for failed loads;
	 * onRetainNonConfigurationInstance copies it.
	 */
	private Map<WeatherLocation, LocationData>	locationForecasts;

	/*
	 * Some globals to control better the activity behaviour eg.: * know if this
	 * is the first load of saved locations on app startup; * know if the last
	 * update has been made some time before to trigger the refresh: we don't
	 * want to refresh the weather when flipping the screen;
	 */
	private boolean				firstLoad		= true;
	/**
	 * Starts at -1, so the first time-based check in onResume always sees more than a minute
	 * elapsed and fetches.
	 */
	private long				lastUpdateMillis	= -1;
	/**
	 * Hash of the location list at the last fetch, written by fetchWeather. It starts at 0, and an
	 * empty List hashes to 1, so even an empty first list makes updateLocations rebuild the pages.
	 */
	private int					locationsHash	= 0;
	/**
	 * Row i of these six gets click position i + 1, because position 0 belongs to the
	 * current-conditions block.
	 */
	private static int[]		cwRowIds		= new int[] { R.id.cwRow0, R.id.cwRow1, R.id.cwRow2,
											R.id.cwRow3, R.id.cwRow4, R.id.cwRow5 };
	/**
	 * Non-null only between onStart and onStop.
	 */
	private YahooWeatherClient	yahooRequest	= null;

	/**
	 * Set when request code 1 returns and cleared at the end of onResume, so an empty list does
	 * not reopen preferences right after the user leaves them.
	 */
	private boolean				returnedFromPreferences	= false;

	/**
	 * Inflates one location page and stores a ForecastViewHolder under TAG_HOLDER, which
	 * bindForecast, bindClock and showUpdateFailed read instead of looking widgets up again.
	 */
	private static View createCityView(final WeatherDisplayActivity parent, final String cityName, final String woeid)
	{
		final LayoutInflater factory = (LayoutInflater) parent.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View v = factory.inflate(R.layout.inc_cityweather, null);
		final ForecastViewHolder holder = new ForecastViewHolder();
		holder.cityName = (TextView) v.findViewById(R.id.cwCurrentCityName);
		holder.icon = (ImageView) v.findViewById(R.id.cwCurrentIcon);
		holder.root = v.findViewById(R.id.cwContainer);
		holder.highTemp = (TextView) v.findViewById(R.id.cwCurrentHighTemp);
		holder.lowTemp = (TextView) v.findViewById(R.id.cwCurrentLowTemp);
		holder.currentTemp = (TextView) v.findViewById(R.id.cwCurrentCurrentTemp);
		holder.lastUpdated = (TextView) v.findViewById(R.id.cwLastUpdated);
		holder.clock = (ClockView) v.findViewById(R.id.cwClock);
		holder.badge = (ImageView) v.findViewById(R.id.cwTzButton2);
		holder.badge.setOnClickListener(new TimezonePromptListener(parent, cityName, woeid));
		holder.cityName.setText(cityName);
		holder.root.setClickable(true);
		// Position 0 opens the dialog on the current-conditions forecast.
		holder.root.setOnClickListener(createRowClickListener(parent, 0));

		int posIndex = 0;
		for (final int rowId : cwRowIds)
		{
			final ViewHolder row = new ViewHolder();
			row.rootLayout = (RelativeLayout) v.findViewById(rowId);
			row.nameView = (TextView) row.rootLayout.findViewById(R.id.cwRowDayName);
			row.iconView = (ImageView) row.rootLayout.findViewById(R.id.cwRowIcon);
			row.highTempView = (TextView) row.rootLayout.findViewById(R.id.cwRowHighTemp);
			row.lowTempView = (TextView) row.rootLayout.findViewById(R.id.cwRowLowTemp);

			row.rootLayout.setClickable(true);
			row.rootLayout.setOnClickListener(createRowClickListener(parent, posIndex + 1));
			// Rows 0, 2 and 4 are marked so that bindForecast shades alternate rows.
			row.highlighted = rowId == R.id.cwRow0 || rowId == R.id.cwRow2 || rowId == R.id.cwRow4;
			holder.rows[posIndex] = row;
			++posIndex;
		}

		v.setTag(R.id.TAG_HOLDER, holder);

		return v;
	}

	/**
	 * Compares by identity with a linear scan over the map. It returns null for a view not in the
	 * map, such as the no-cities placeholder.
	 */
	private WeatherLocation findLocationForView(final View v)
	{
		for (final WeatherLocation loc : viewsByLocation.keySet())
		{
			if (viewsByLocation.get(loc) == v) { return loc; }
		}

		return null;
	}

	/**
	 * Does nothing when the data or the holder is missing. Every row reads
	 * getForecasts().get(index), so the data must hold at least six forecast days, and day 0 also
	 * supplies the header high and low.
	 */
	private static void bindForecast(final View v, final LocationData loc, final boolean showTimeZones)
	{
		if (loc == null) { return; }
		final ForecastViewHolder holder = (ForecastViewHolder) v.getTag(R.id.TAG_HOLDER);
		if (holder == null) { return; }

		// This one day/night value drives the page background, the separators, the row shading and
		// the low-temperature color.
		final DayPeriod dayTime = WeatherUtils.getDayPeriod(loc);

		// apply sunset/sunrise coloring:
		holder.root.setBackgroundResource(dayTime == DayPeriod.DAY ? R.drawable.background_day2 : R.drawable.background_night);

		// a trick to set a slightly smaller font to city names longer
		// than 9 chars.
		String cityName = loc.getName();
		// For example, "Amsterdam" has 9 characters and gets 18sp, while "Copenhagen" has 10 and
		// gets 14sp.
		boolean needsSmallFont = cityName.length() > 9;

		if (needsSmallFont)
		{
			holder.cityName.setTextSize(14.0f);
		}
		else
		{
			holder.cityName.setTextSize(18.0f);
		}

		holder.cityName.setText(cityName);

		// Appends only a degree sign, with no unit letter.
		String currentTemperature = Integer.toString(loc.getConditions().getTemperature()) + '\u00b0';
		holder.currentTemp.setText(currentTemperature);
		holder.highTemp.setText(v.getContext().getString(R.string.forecast_high_temp,
				(loc.getForecasts().get(0).getHigh())));
		holder.lowTemp.setText(v.getContext().getString(R.string.forecast_low_temp,
					(loc.getForecasts().get(0).getLow())));
		final Drawable largeIcon = v.getResources().getDrawable(WeatherUtils.getLargeIcon(loc.getConditions().getCondition()));
		holder.icon.setImageDrawable(largeIcon);
		holder.icon.setVisibility(View.VISIBLE);

		// recolor separators
		for (final int separatorId : cwSeparatorIds)
		{
			v.findViewById(separatorId).setBackgroundColor(dayTime == DayPeriod.DAY ? v.getResources().getColor(R.color.separator_day) : v.getResources().getColor(R.color.separator_night));
		}

		int index = 0;
		for (final ViewHolder item : holder.rows)
		{
			final ForecastDay day = loc.getForecasts().get(index);
			if (item.highlighted)
			{
				item.rootLayout.setBackgroundResource(dayTime == DayPeriod.DAY ? R.color.row_day : R.color.row_night);
			}
			item.lowTempView.setTextColor(dayTime == DayPeriod.DAY ? v.getResources().getColor(R.color.lowtemptext_day) : v.getResources().getColor(R.color.lowtemptext_night));
			item.rootLayout.setTag(day);

			final Drawable smallIcon = v.getResources().getDrawable(WeatherUtils.getSmallIcon(day.getCondition()));
			item.nameView.setText(WeatherUtils.formatDayOfWeek(day.getDate()));
			item.iconView.setImageDrawable(smallIcon);
			item.highTempView.setText(day.getHigh() + "\u00b0");
			item.lowTempView.setText(day.getLow() + "\u00b0");
			++index;
		}

		final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(v.getContext());
		final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(v.getContext());

		// The timestamp shows when the data was bound, formatted in the device's date and time
		// style.
		final Date date = new Date();
		holder.lastUpdated.setText(v.getContext().getString(R.string.forecast_updated, dateFormat.format(date),
				timeFormat.format(date)));

		// showForecastDetails reads this tag to fill the dialog.
		v.setTag(R.id.TAG_FORECAST, loc);

		bindClock(v, loc.getTimeZone(), showTimeZones);
	}

	/**
	 * Has three outcomes. With the preference on and a known zone, the clock shows and the badge
	 * hides; with the preference on and no zone, the badge shows; with the preference off, both
	 * hide. The view must carry a holder, because this method does not check for one.
	 */
	private static void bindClock(final View v, final TimeZone tz, final boolean showTimeZones)
	{
		final ForecastViewHolder holder = (ForecastViewHolder) v.getTag(R.id.TAG_HOLDER);
		if (showTimeZones && holder.clock != null)
		{
			if (tz == null)
			{
				holder.clock.setVisibility(View.INVISIBLE);
				holder.badge.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.clock.setTimeZone(tz);
				holder.clock.setVisibility(View.VISIBLE);
				holder.badge.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			holder.badge.setVisibility(View.INVISIBLE);
			if (holder.clock != null)
			{
				holder.clock.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns true for Celsius. The default resource string goes through Boolean.parseBoolean, so
	 * any value other than "true" in any letter case means Fahrenheit.
	 */
	private boolean readUnitsPreference(final SharedPreferences prefs)
	{
		final String unitDefault = getResources().getString(R.string.tempunit_default);
		boolean tempCelcius = Boolean.parseBoolean(unitDefault);
		try
		{
			tempCelcius = prefs.getBoolean("units", tempCelcius);
		}
		catch (final ClassCastException cce)
		{
			// legacy string units pref found, convert it to a boolean one
			final String unit = prefs.getString("units", null);
			if (unit != null)
			{
				tempCelcius = TemperatureUnit.CELCIUS.getShortName().equals(unit);
			}
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("units", tempCelcius);
			editor.commit();
		}
		return tempCelcius;
	}

	/**
	 * Returns false without touching any view when the list hash matches the last fetch. Otherwise
	 * it drops pages for vanished locations, re-adds the remaining pages in list order, reuses
	 * existing views and creates views for new locations.
	 */
	private boolean updateLocations(final List<WeatherLocation> found)
	{
		// are we missing new locations or have we lost some?
		if (found.hashCode() != locationsHash)
		{
			final List<WeatherLocation> toRemove = new LinkedList<WeatherLocation>();
			for (final WeatherLocation loc : viewsByLocation.keySet())
			{
				if (!found.contains(loc))
				{
					toRemove.add(loc);
				}
			}

			for (final WeatherLocation loc : toRemove)
			{
				viewsByLocation.remove(loc);
			}

			// Captured before removeAllViews, while the current view still belongs to the pager.
			WeatherLocation currentLocation = findLocationForView(pager.getCurrentView());
			pager.removeAllViews();
			navContainer.removeAllViews();

			if (!found.isEmpty())
			{
				// we should only create missing ones:
				for (final WeatherLocation loc : found)
				{
					View v = viewsByLocation.get(loc);
					if (v == null)
					{
						v = createCityView(this, loc.getCityName(), loc.getWoeid());
						viewsByLocation.put(loc, v);
						// a newly added location becomes the page to activate
						currentLocation = loc;
					}
					addCityView(v);
				}

				/*
				 * Now that the views are in place we can try to reactivate the
				 * selected view.
				 */
				if (!firstLoad && currentLocation != null && viewsByLocation.containsKey(currentLocation))
				{
					final int newIndex = pager.indexOfChild(viewsByLocation.get(currentLocation));
					if (newIndex >= 0)
					{
						pager.setCurrentScreen(newIndex, false);
					}
				}
			}
			else
			{
				// An empty list still gets one page, so the pager and the navigation dots stay in
				// step.
				addCityView(getLayoutInflater().inflate(R.layout.no_cities, null));

				boolean showNoCitiesOnStartup = getResources().getBoolean(R.bool.showNoCitiesOnStartup);
				// Opens preferences only when the user did not just come back from them and the
				// startup resource flag is false, which prevents a loop of relaunches.
				if (!returnedFromPreferences && !showNoCitiesOnStartup)
				{
					final Intent intent = new Intent(getBaseContext(), PreferencesActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1);
				}
			}

			firstLoad = false;

			// Resyncs the dots after the rebuild.
			highlightPage(pager.getCurrentScreen());
			return true;

		}
		else
		{
			return false;
		}
	}

	private static View.OnClickListener createRowClickListener(final WeatherDisplayActivity parent,
			final int position)
	{
		return new PositionClickListener(parent, position);
	}

	/**
	 * Shows a white dot at the current index and grey dots elsewhere. The bar hides when there are
	 * fewer than two pages, for example with a single city.
	 */
	void highlightPage(final int current)
	{
		for (int index = 0; index < navContainer.getChildCount(); ++index)
		{
			((ImageView) navContainer.getChildAt(index)).setImageDrawable(getResources().getDrawable(
					index == current ? R.drawable.white_circle : R.drawable.grey_circle));
		}
		if (navContainer.getChildCount() < 2)
		{
			navContainer.setVisibility(View.INVISIBLE);
		}
		else
		{
			navContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds exactly one dot per page, so dot index and pager index always match.
	 */
	private void addCityView(final View v)
	{
		pager.addView(v);
		final LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.navigation_circle_widget, navContainer);
	}

	/**
	 * Looks up the stored LocationInfo by woeid. A missing entry or zone name gives null, which
	 * makes bindClock show the badge. Each location must already have a view.
	 */
	private void applyTimeZones(final List<WeatherLocation> locs)
	{
		final boolean showTimeZones = readShowTimePreference(PreferenceManager.getDefaultSharedPreferences(this));
		final Map<String, LocationInfo> locationInfo = LocationStore.loadLocationInfos(this);
		for (final WeatherLocation loc : locs)
		{
			final LocationInfo info = locationInfo.get(loc.getWoeid());
			final String tzName = info != null ? info.tz : null;
			// Per the Java API, TimeZone.getTimeZone returns GMT for an id it does not recognize.
			final TimeZone tz = tzName != null ? TimeZone.getTimeZone(tzName) : null;
			bindClock(viewsByLocation.get(loc), tz, showTimeZones);
		}
	}

	private static boolean readShowTimePreference(final SharedPreferences prefs)
	{
		return prefs.getBoolean("showTime", true);
	}

	/**
	 * Clears the values and the icons but leaves the city name and the background from any earlier
	 * binding.
	 */
	private static void showUpdateFailed(final View v)
	{
		final ForecastViewHolder holder = (ForecastViewHolder) v.getTag(R.id.TAG_HOLDER);
		if (holder == null)
		{
			return;
		}

		holder.currentTemp.setText("");
		holder.highTemp.setText("");
		holder.lowTemp.setText("");
		holder.icon.setVisibility(View.INVISIBLE);

		for (final ViewHolder item : holder.rows)
		{
			item.nameView.setText("");
			item.iconView.setImageDrawable(null);
			item.highTempView.setText("");
			item.lowTempView.setText("");
		}
		holder.lastUpdated.setText(v.getContext().getString(R.string.forecast_update_failed));
	}

	/**
	 * Records the time and the list hash before the task runs, so the throttle in onResume and the
	 * change check in updateLocations see this fetch immediately.
	 */
	private void fetchWeather(final List<WeatherLocation> locations)
	{
		// what kind of units are we dealing with
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean tempCelcius = readUnitsPreference(prefs);

		this.unit = tempCelcius ? TemperatureUnit.CELCIUS : TemperatureUnit.FAHRENHEIT;
		showTime = readShowTimePreference(prefs);
		final WeatherFetchTask task = new WeatherFetchTask(this, yahooRequest);
		task.setUnit(unit);

		lastUpdateMillis = System.currentTimeMillis();
		locationsHash = locations.hashCode();

		task.execute(locations.toArray(new WeatherLocation[locations.size()]));
	}

	/**
	 * Returns the input unchanged when the locale language is English. Otherwise
	 * loadFallbackTables must already have run, because the translations map is read directly.
	 */
	public final String translate(final String expr, final int code)
	{
		final String currentLang = locale.getLanguage();
		if ("en".equals(currentLang)) { return expr; }

		/*
		 * Sometimes conditions can be a 2 part field, separated by the slash
		 * character: we should tokenize and check each part independently or
		 * default to the fallback method (using the condition code).
		 */
		final String[] subExprs = expr.split("\\s*/\\s*");
		final String[] translatedExpr = new String[subExprs.length];
		boolean failedTranslations = false;
		for (int index = 0; !failedTranslations && index < subExprs.length; ++index)
		{
			final String subExpr = subExprs[index];
			final String translation = translations.get(subExpr);
			if (translation != null && !"".equals(translation))
			{
				translatedExpr[index] = translation;
			}
			else
			{
				failedTranslations = true;
			}
		}

		// A single untranslated part discards the whole phrase. The result then comes from the
		// code table and is null if that table is missing or has no entry for the code.
		if (failedTranslations)
		{
			// use the code as the key, this could, in theory, save us from the
			// mess
			return fallbackConditions == null ? null : fallbackConditions.get(Integer.valueOf(code));
		}
		else
		{
			final StringBuilder result = new StringBuilder();
			for (int index = 0; index < translatedExpr.length; ++index)
			{
				final String term = translatedExpr[index];
				result.append(term);
				if (index < translatedExpr.length - 1)
				{
					result.append("/");
				}
			}

			return result.toString();
		}
	}

	/**
	 * Synchronized and built at most once per table. Tables carried over in retained state are not
	 * reparsed.
	 */
	public final synchronized void loadFallbackTables()
	{
		if (fallbackConditions == null)
		{
			fallbackConditions = Maps.newHashMap();
			final String[] data = getResources().getStringArray(R.array.rawWeatherCodes);
			for (final String entry : data)
			{
				// Each entry must have the form "code|text". A non-numeric code throws
				// NumberFormatException, and a missing text throws ArrayIndexOutOfBoundsException.
				final String[] tokens = entry.split("\\|");
				fallbackConditions.put(Integer.valueOf(tokens[0]), tokens[1]);
			}
		}

		if (translations == null)
		{
			translations = Maps.newHashMap();
			final String[] origKeys = getResources().getStringArray(R.array.translatedKeys);
			final String[] targetTerms = getResources().getStringArray(R.array.translatedValues);
			// Keys and values are paired by index, so the values array must be at least as long as
			// the keys array.
			for (int index = 0; index < origKeys.length; ++index)
			{
				final String key = origKeys[index];
				translations.put(key, targetTerms[index]);
			}
		}
	}

	/**
	 * Position 0 means current conditions and positions 1 to 6 mean the forecast rows. Any
	 * exception from the dialog is swallowed, and nothing opens when the current page has no bound
	 * forecast.
	 */
	public final void showForecastDetails(final int position)
	{
		final View current = pager.getCurrentView();
		if (current != null)
		{
			final LocationData loc = (LocationData) current.getTag(R.id.TAG_FORECAST);
			if (loc != null)
			{
				try
				{
					forecastDialog.setForecast(loc, position);
					forecastDialog.show();
				}
				catch (final Exception e)
				{}
			}
		}
	}

	public final void updateForecasts(final Map<WeatherLocation, LocationData> loadedDirectly)
	{
		final boolean showTimeZones = readShowTimePreference(PreferenceManager.getDefaultSharedPreferences(this));
		for (final WeatherLocation key : loadedDirectly.keySet())
		{
			final LocationData loc = loadedDirectly.get(key);
			View v = viewsByLocation.get(key);
			// When the key has no view, the field is reassigned to a fresh copy of the map before
			// a second lookup.
			if (v == null)
			{
				// the view should be there: copy the map and look it up again
				viewsByLocation = Maps.newHashMap(viewsByLocation);
				v = viewsByLocation.get(key);
			}
			// LocationData.EMPTY is compared by identity and marks a failed load.
			if (v != null && loc == LocationData.EMPTY)
			{
				showUpdateFailed(v);
			}
			else if (v != null && loc != null)
			{
				bindForecast(v, loc, showTimeZones);
			}

			// Recorded even when no view exists or the value is null, so the retained state still
			// includes it.
			locationForecasts.put(key, loc);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Both ways of opening preferences use request code 1.
		if (requestCode == 1)
		{
			returnedFromPreferences = true;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.weatherdisplay);
		locale = Locale.getDefault();
		pager = (HorizontalPager) findViewById(R.id.ViewFlipperHorizontal);
		navContainer = (LinearLayout) findViewById(R.id.ViewInfo);
		// Set onSreenListener
		pager.setOnScreenSwitchListener(new ForecastSelectionListener(this));
		// Present only after a configuration change. The tables are reused here, and the
		// forecasts, screen and dialog are restored later in onResume.
		retainedState = (ParseState) getLastNonConfigurationInstance();
		if (retainedState != null)
		{
			this.fallbackConditions = retainedState.fallbackConditions;
			this.translations = retainedState.translations;
		}
		forecastDialog = new ForecastDialogBuilder(this).createDialog();
		viewsByLocation = Maps.newHashMap();
		locationForecasts = Maps.newHashMap();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		forecastDialog.dismiss();
		forecastDialog = null;
		pager.removeAllViews();
		pager = null;
		navContainer.removeAllViews();
		navContainer = null;
		viewsByLocation.clear();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.settings:
			{
				final Intent intent = new Intent(getBaseContext(), PreferencesActivity.class);
				startActivityForResult(intent, 1);
				handled = true;
				break;
			}
			case R.id.refresh:
			{
				// A manual refresh fetches even within the one-minute window.
				fetchWeather(LocationStore.getLocations(this));
				handled = true;
				break;
			}

			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Restoring retained state rebinds saved forecasts without network access. Otherwise a changed
	 * list fetches. With an unchanged list, a fetch happens only after more than 60000 ms or a
	 * unit change. For example, a resume 30 seconds after a fetch with the same unit only
	 * reapplies time zones.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Dismissed here so the dialog reopens only from a retained position.
		forecastDialog.dismiss();

		final List<WeatherLocation> handledLocations = LocationStore.getLocations(this);

		final boolean forceUpdate = updateLocations(handledLocations);

		// see if we have retained the previous state
		final ParseState prevState = retainedState;
		if (prevState != null)
		{
			updateForecasts(prevState.forecasts);
			pager.setCurrentScreen(prevState.currentScreen, false);
			highlightPage(prevState.currentScreen);
			// A non-negative position means the dialog was open when the state was saved.
			if (prevState.position >= 0)
			{
				final LocationData ld = prevState.forecasts.get(findLocationForView(pager.getCurrentView()));
				forecastDialog.setForecast(ld, prevState.position);
				forecastDialog.show();
			}
		}
		// in case the location set has changed, we should fetch the
		// info again
		else if (forceUpdate)
		{

			fetchWeather(handledLocations);
		}
		/*
		 * In any other case we will have to check if the last update has been
		 * done more than 1 min ago or if the units have changed. We do that
		 * check to avoid a non user initiated weather refresh when flipping the
		 * screen, or when coming from the Settings Activity.
		 */
		else
		{
			final boolean wasLongAgo = (System.currentTimeMillis() - lastUpdateMillis) > DateUtils.MINUTE_IN_MILLIS;
			boolean unitChanged = false;
			if (!wasLongAgo)
			{
				final boolean celciusPref = readUnitsPreference(PreferenceManager.getDefaultSharedPreferences(this));
				unitChanged = !unit.equals(celciusPref ? TemperatureUnit.CELCIUS : TemperatureUnit.FAHRENHEIT);
			}
			if (wasLongAgo || unitChanged)
			{
				fetchWeather(handledLocations);
			}
			else
			{
				applyTimeZones(handledLocations);
			}
		}
		// Both flags are one-shot, so a later ordinary resume neither reuses stale state nor skips
		// the preferences prompt.
		returnedFromPreferences = false;
		retainedState = null;
	}

	/**
	 * Set in onCreate and consumed by the next onResume.
	 */
	private ParseState	retainedState;

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		final ParseState state = new ParseState();
		state.currentScreen = pager.getCurrentScreen();
		// Copied so the snapshot does not change if the map is written to afterwards.
		state.forecasts = Maps.newHashMap(locationForecasts);
		if (forecastDialog.isShowing())
		{
			state.position = forecastDialog.getPosition();
		}
		state.fallbackConditions = this.fallbackConditions;
		state.translations = this.translations;
		return state;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Releases any leftover client before making a new one, so only one client is held at a
		// time.
		if (yahooRequest != null)
		{
			yahooRequest.releaseConnections();
		}

		yahooRequest = new YahooWeatherClient();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Any fetch started after this point would get a null client until the next onStart.
		yahooRequest.releaseConnections();
		yahooRequest = null;
	}
}
