/*
 * Dialog click handler that opens the ZoneList screen for one woeid, passing it as the "woeid"
 * extra and starting it for a result with request code 0. The same happens whichever button is
 * clicked.
 */
package com.ixdalia.weather;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixdalia.weather.ui.ZoneList;

final class WoeidClickListener implements DialogInterface.OnClickListener {
    private TimezonePromptListener owner;
    private final WeatherDisplayActivity activity;
    private final String woeid;

    WoeidClickListener(final TimezonePromptListener owner, final WeatherDisplayActivity activity, final String woeid) {
        this.owner = owner;
        this.activity = activity;
        this.woeid = woeid;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent i = new Intent();
        i.setClass(activity, ZoneList.class);
        i.putExtra("woeid", woeid);
        activity.startActivityForResult(i, 0);
    }
}
