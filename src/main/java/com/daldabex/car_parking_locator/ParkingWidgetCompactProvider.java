package com.daldabex.car_parking_locator;

import app.sensor.WidgetProviderBase;

/**
 * The compact parking home-screen widget.
 */
public final class ParkingWidgetCompactProvider extends WidgetProviderBase {
    @Override
    public int getLayoutId() {
        return R.layout.parking_widget_compact;
    }
}
