/*
 * Closes the forecast dialog on a click of any view it is set on, such as each day page.
 */
package com.ixdalia.weather.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private ForecastDialog dialog;

    DismissClickListener(final ForecastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
    }
}
