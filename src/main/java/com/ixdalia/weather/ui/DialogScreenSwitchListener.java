/*
 * Forwards each page change from the pager to the dialog, which shows that page for the location
 * it stores.
 */
package com.ixdalia.weather.ui;

final class DialogScreenSwitchListener implements ScreenSwitchListener {
    private ForecastDialog dialog;

    DialogScreenSwitchListener(final ForecastDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScreenSwitch(final int whichScreen) {
        this.dialog.showPage(whichScreen, this.dialog.location);
    }
}
