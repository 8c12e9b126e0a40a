package com.daldabex.car_parking_locator;

import app.sensor.WidgetProviderBase;

/**
 * The full-size parking home-screen widget.
 */
public final class ParkingWidgetProvider extends WidgetProviderBase {
    @Override
    public int getLayoutId() {
        return R.layout.parking_widget;
    }
}
