package com.ixdalia.weather.ui;

/**
 * Told by VerticalPager when a page is reached.
 */
interface ScreenSwitchListener {
    void onScreenSwitch(int whichScreen);
}
