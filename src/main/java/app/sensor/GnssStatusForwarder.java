/*
 * Converts each GNSS status snapshot into a list with one entry per satellite. Each entry holds
 * the constellation, satellite id, fix use, signal strength and sky position, and the whole list
 * goes to the sink given at construction.
 */
package app.sensor;

import android.location.GnssStatus;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class GnssStatusForwarder extends GnssStatus.Callback {
    public final EventChannel.EventSink eventSink;

    public GnssStatusForwarder(EventChannel.EventSink sink) {
        this.eventSink = sink;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        // The capacity matches the satellite count, and an empty status sends an empty list.
        ArrayList<Object> satellites = new ArrayList<>(status.getSatelliteCount());
        for (int index = 0; index < status.getSatelliteCount(); index++) {
            // A NaN carrier-to-noise density is sent as 0.0, so every entry carries a number.
            float cn0 = status.getCn0DbHz(index);
            satellites.add(MapsKt.mapOf(new Pair[]{
                    new Pair("constellation", status.getConstellationType(index)),
                    new Pair("svid", status.getSvid(index)),
                    new Pair("usedInFix", status.usedInFix(index)),
                    new Pair("cn0", Float.isNaN(cn0) ? (Number) Double.valueOf(0.0) : (Number) Float.valueOf(cn0)),
                    new Pair("azimuth", status.getAzimuthDegrees(index)),
                    new Pair("elevation", status.getElevationDegrees(index))
            }));
        }
        eventSink.success(satellites);
    }
}
