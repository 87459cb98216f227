/*
 * Refills a dialog of day pages from one LocationData and keeps track of the page shown. update
 * writes the current-day texts and icon, then one set of texts and one short label per forecast
 * day. It then moves the pager to a page without animation and calls showPage, which records the
 * page and location and highlights the matching label. The views field must be set before
 * setForecast or update is called, because update reads its current-day views, day views, labels
 * and pager directly. position persists between calls, so a later update with a negative page
 * reopens the page last shown.
 */
package com.ixdalia.weather.ui;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;

import com.ixdalia.weather.ForecastDay;
import com.ixdalia.weather.LocationData;
import com.ixdalia.weather.R;
import com.ixdalia.weather.TemperatureUnit;
import com.ixdalia.weather.WeatherConditions;
import com.ixdalia.weather.WeatherDisplayActivity;
import com.ixdalia.weather.WeatherUtils;

import java.util.Calendar;

/**
 * Today and the six forecast days of one location, one page each in a VerticalPager, with a label
 * strip that marks the page shown.
 */
public final class ForecastDialog extends Dialog {
    /**
     * The label of page n; ForecastDialogBuilder reads indexes 1 to 6.
     */
    static final int[] DAY_LABEL_IDS = { R.id.currentDayTxt, R.id.day1Txt, R.id.day2Txt, R.id.day3Txt,
            R.id.day4Txt, R.id.day5Txt, R.id.day6Txt };
    final View.OnClickListener dismissListener = new DismissClickListener(this);
    final ScreenSwitchListener screenSwitchListener = new DialogScreenSwitchListener(this);
    ForecastViews views;
    /**
     * The location the pages show.
     */
    LocationData location;
    /**
     * The page last passed to showPage; getPosition reports it, and update falls back to it when
     * given a negative page.
     */
    private int position;
    private final WeatherDisplayActivity activity;

    ForecastDialog(final WeatherDisplayActivity activity) {
        super(activity);
        this.activity = activity;
        // Android accepts window features only before any content view is set, so this must stay
        // ahead of that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setForecast(final LocationData location, final int page) {
        update(location, page);
    }

    /**
     * Fills every page from the location and shows the given page; a page below 0 keeps the one
     * shown.
     */
    public void update(final LocationData location, final int page) {
        final WeatherConditions conditions = location.getConditions();
        // Only CELCIUS gives km/h for the wind speed; every other unit shows mph.
        final boolean celcius = location.getTemperatureUnit() == TemperatureUnit.CELCIUS;
        final CurrentDayViews current = views.currentDay;
        // Only the degree sign is appended, with no unit letter, so 4 shows as "4°" in either
        // unit.
        current.tempText.setText(conditions.getTemperature() + "\u00b0");
        current.conditionText.setText(activity.translate(conditions.getText(), conditions.getCode()));
        current.windText.setText(activity.getString(R.string.forecast_wind, conditions.getWind().getSpeed(),
                celcius ? "km/h" : "mph", conditions.getWind().getDirection()));
        current.humidityText.setText(activity.getString(R.string.forecast_humidity, conditions.getHumidity()));
        // Sunrise, sunset and the update time come as hhmm strings and pass through clockTime, so
        // "0812" shows as "08:12".
        current.sunriseText.setText(activity.getString(R.string.forecast_sunrise, clockTime(conditions.getAstronomy().getSunrise())));
        current.sunsetText.setText(activity.getString(R.string.forecast_sunset, clockTime(conditions.getAstronomy().getSunset())));
        current.updatedText.setText(activity.getString(R.string.forecast_updated_at, clockTime(conditions.getTimestamp())));
        current.conditionIcon.setImageResource(WeatherUtils.getLargeIcon(conditions.getCondition()));

        // Every forecast date below is counted forward from the device's current date.
        final Calendar today = Calendar.getInstance();
        final java.text.DateFormat dateFormat = DateFormat.getDateFormat(activity);
        // Forecasts are read by the same index as the day views, so the location must hold at
        // least as many forecasts as there are day pages.
        for (int i = 0; i < views.dayDetails.length; i++) {
            final ForecastDay day = location.getForecasts().get(i);
            final DayDetailViews detail = views.dayDetails[i];
            final int dayNumber = day.getDate().getDayOfWeek();
            final Calendar date = (Calendar) today.clone();
            // Days ahead is (forecast day − today + 7) % 7 on Calendar numbers: today Friday (6)
            // and a Monday forecast (2) give (2 − 6 + 7) % 7 = 3, so Monday is dated three days
            // on. A forecast for today's weekday gives 0 and is dated today.
            date.add(Calendar.DAY_OF_MONTH, (dayNumber - today.get(Calendar.DAY_OF_WEEK) + 7) % 7);
            detail.dayOfWeek.setText(WeatherUtils.formatDayOfWeek(day.getDate()));
            detail.dayOfWeekDate.setText(dateFormat.format(date.getTime()));
            detail.highTemp.setText(activity.getString(R.string.forecast_high_temp, day.getHigh()));
            detail.lowTemp.setText(activity.getString(R.string.forecast_low_temp, day.getLow()));
            detail.forecast.setText(activity.translate(day.getText(), day.getCode()));
            detail.conditionIcon.setImageResource(WeatherUtils.getMediumIcon(day.getCondition()));
            // Labels are shifted by one because index 0 belongs to the current-day page; forecast
            // day i gets label i + 1.
            views.dayLabels[i + 1].setText(DateUtils.getDayOfWeekString(dayNumber, DateUtils.LENGTH_SHORT));
        }

        // A negative page keeps the page already shown, so the data can be refilled without moving
        // the user.
        final int shown = page < 0 ? position : page;
        // The jump is not animated, and the label is marked right after by calling showPage
        // directly.
        views.pager.setCurrentScreen(shown, false);
        showPage(shown, location);
    }

    /**
     * Marks the label of the page shown.
     */
    void showPage(final int page, final LocationData location) {
        // Stored here so getPosition and a later update with a negative page both see the latest
        // page and location.
        position = page;
        this.location = location;
        for (int i = 0; i < views.dayLabels.length; i++) {
            // Only the label whose index equals page gets the selected colour; every other label
            // has its background cleared with 0, and a page out of range clears them all.
            views.dayLabels[i].setBackgroundResource(i == page ? R.color.label_selected : 0);
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * "712" or "0712" becomes "7:12" or "07:12".
     */
    private static String clockTime(final String hhmm) {
        // Null or strings shorter than 3 characters come back unchanged; otherwise the last two
        // characters are the minutes, so "1230" gives "12:30".
        return hhmm == null || hhmm.length() < 3 ? hhmm : hhmm.substring(0, hhmm.length() - 2) + ":" + hhmm.substring(hhmm.length() - 2);
    }
}
