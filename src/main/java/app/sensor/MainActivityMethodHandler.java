/*
 * One handler class serves four method channels. The index fixed at construction picks which
 * MainActivity static handler receives every call, and the activity is passed along.
 */
package app.sensor;

import com.daldabex.car_parking_locator.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivityMethodHandler implements MethodChannel.MethodCallHandler {
    public final int caseIndex;
    public final MainActivity activity;

    public MainActivityMethodHandler(MainActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (caseIndex) {
            case 0:
                MainActivity.handleDeviceFingerprintCall(activity, call, result);
                break;
            case 1:
                MainActivity.handleAppVersionCall(activity, call, result);
                break;
            case 2:
                MainActivity.handleParkingTimerCall(activity, call, result);
                break;
            // Any index other than 0, 1 or 2, including a negative one, routes to the pay-return
            // handler.
            default:
                MainActivity.handlePayReturnCall(activity, call, result);
                break;
        }
    }
}
