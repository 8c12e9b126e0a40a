/*
 * Stand-in for DeviceIdentifier of the OAID library (com.github.gzuliyujiang:oaid), which no
 * registry reachable here serves. Only the member the app calls is present. The OAID comes from a
 * vendor device service; this host has none, so the answer is what such a device gives: an empty
 * string, meaning no OAID.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
