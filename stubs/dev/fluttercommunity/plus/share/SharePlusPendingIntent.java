/*
 * Stand-in for the share plugin's chooser-callback receiver (the Flutter share plugin comes from
 * pub, which no registry here serves): it keeps the component the user picked in the share chooser,
 * flattened, in the static field `result` that the share handler resets and the plugin answers with.
 */
package dev.fluttercommunity.plus.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SharePlusPendingIntent extends BroadcastReceiver {
    public static String result = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (chosen != null) {
            result = chosen.flattenToString();
        }
    }
}
