/*
 * Builds the forecast dialog's view tree: the dialog layout, plus a vertical pager holding one
 * page for the current day and six pages for the following days. A tap on any page dismisses the
 * dialog. Widget references for every page and its day label go into a ForecastViews holder that
 * is handed to the dialog, so later code can fill them without looking views up again. Page
 * changes from the pager are routed to the dialog's screen switch listener.
 */
package com.ixdalia.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.weather.R;
import com.ixdalia.weather.WeatherDisplayActivity;

/**
 * Helper class to build the forecast dialog
 */
public final class ForecastDialogBuilder {
    /**
     * Supplies both the inflater service and the context that the new dialog is built with.
     */
    private WeatherDisplayActivity activity;

    public ForecastDialogBuilder(final WeatherDisplayActivity activity) {
        this.activity = activity;
    }

    public ForecastDialog createDialog() {
        LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ForecastDialog dialog = new ForecastDialog(this.activity);

        // Main view
        View v = inflater.inflate(R.layout.dialog_forecast, null);
        ForecastViews views = new ForecastViews();
        views.container = v.findViewById(R.id.verticalPagerContainer);
        // The view with this id must be a VerticalPager, or the cast throws ClassCastException.
        views.pager = (VerticalPager) v.findViewById(R.id.ViewFlipperVertical);

        // Current day forecast
        View vCurrent = inflater.inflate(R.layout.inc_current_day_detail, null);
        vCurrent.setClickable(true);
        // A tap anywhere on the current day page closes the dialog.
        vCurrent.setOnClickListener(dialog.dismissListener);

        CurrentDayViews current = new CurrentDayViews();
        views.currentDay = current;
        current.tempText = (TextView)vCurrent.findViewById(R.id.cdTempTxt);
        current.conditionText = (TextView)vCurrent.findViewById(R.id.cdConditionTxt);
        current.windText = (TextView)vCurrent.findViewById(R.id.cdWindTxt);
        current.humidityText = (TextView)vCurrent.findViewById(R.id.cdHumidityTxt);
        current.sunriseText = (TextView)vCurrent.findViewById(R.id.cdSunriseTxt);
        current.sunsetText = (TextView)vCurrent.findViewById(R.id.cdSunsetTxt);
        current.updatedText = (TextView)vCurrent.findViewById(R.id.cdUpdatedTxt);
        current.conditionIcon = (ImageView)vCurrent.findViewById(R.id.conditionIcon);

        // Add current forecast inflated view
        views.pager.addView(vCurrent);

        // Current day label
        views.dayLabels[0] = (TextView)v.findViewById(R.id.currentDayTxt);

        // Next days forecast
        for (int i = 0; i < 6; i++) {
            // Each page is a fresh inflation of the same layout, so the lookups below search only
            // this page and return its own widgets.
            View vView = inflater.inflate(R.layout.inc_day_detail, null);
            vView.setClickable(true);
            vView.setOnClickListener(dialog.dismissListener);

            // Build the views, and the corresponding label
            DayDetailViews day = new DayDetailViews();
            day.highTemp = (TextView)vView.findViewById(R.id.highTempTxt);
            day.lowTemp = (TextView)vView.findViewById(R.id.lowTempTxt);
            day.forecast = (TextView)vView.findViewById(R.id.forecastTxt);
            day.conditionIcon = (ImageView)vView.findViewById(R.id.conditionIcon);
            day.dayOfWeek = (TextView)vView.findViewById(R.id.dayOfWeekTxt);
            day.dayOfWeekDate = (TextView)vView.findViewById(R.id.dayOfWeekDate);
            // Slot i holds day i + 1 after today. It matches pager child i + 1, because the
            // current day page was added first as child 0.
            views.dayDetails[i] = day;

            // Set the label to the corresponding view
            View vLabel = v.findViewById(ForecastDialog.DAY_LABEL_IDS[i + 1]);
            // Labels are looked up in the dialog layout, not in the page. The loop reads
            // DAY_LABEL_IDS entries 1 to 6, since label 0 comes from currentDayTxt.
            views.dayLabels[i + 1] = (TextView)vLabel;

            // Add next forecast inflated view
            views.pager.addView(vView);
        }

        // Notify the dialog when the shown day changes
        views.pager.setOnScreenSwitchListener(dialog.screenSwitchListener);

        // Set the dialog contents
        dialog.views = views;
        dialog.setContentView(v);
        // The dialog is returned without being shown, so the caller decides when to display it.
        return dialog;
    }
}
