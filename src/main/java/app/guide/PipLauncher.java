/*
 * Starts the floating guide activity and passes it what it needs to detect a newly added widget:
 * the provider, rule id, colors, baseline widget ids and a token. The listener is stored in
 * BradaDexPipActivity.pendingCallbacks under that token, and the intent carries only the token.
 * Returns true once startActivity returns and false on any failure.
 */
package app.guide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bradadex.sdk.ui.BradaDexPipActivity;

import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PipLauncher {
    private static final String EXTRA_PROVIDER = "wg_extra_provider";
    private static final String EXTRA_RULE_ID = "wg_extra_rule_id";
    private static final String EXTRA_ACCENT = "wg_extra_accent";
    private static final String EXTRA_DARK = "wg_extra_dark";
    private static final String EXTRA_BASELINE = "wg_extra_baseline_ids";
    private static final String EXTRA_TOKEN = "wg_extra_pip_token";
    private static final String EXTRA_LOCALE = "wg_extra_locale_tag";
    private static final String EXTRA_APP_NAME = "wg_extra_app_name";

    public static boolean startPipActivity(
            Context context,
            ComponentName appWidgetProvider,
            String ruleId,
            int accentColor,
            boolean darkTheme,
            Set<Integer> baselineIds,
            String pipToken,
            String localeTag,
            String applicationName,
            Function1 listener) {
        try {
            // The callback is registered before startActivity, so it already exists when the
            // activity runs. The catch below removes it again if starting fails.
            BradaDexPipActivity.pendingCallbacks.put(pipToken, listener);
            Intent newActivityIntent = new Intent(context, BradaDexPipActivity.class);
            boolean isActivityContext = context instanceof Activity;
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context.
            if (!isActivityContext) {
                newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The ComponentName is sent as its flattened string form.
            newActivityIntent.putExtra(EXTRA_PROVIDER, appWidgetProvider.flattenToString());
            newActivityIntent.putExtra(EXTRA_RULE_ID, ruleId);
            newActivityIntent.putExtra(EXTRA_ACCENT, accentColor);
            newActivityIntent.putExtra(EXTRA_DARK, darkTheme);
            // The set is copied into an int array in its iteration order, and an empty set gives
            // an empty array.
            int[] baselineIdArray = new int[baselineIds.size()];
            int index = 0;
            Iterator<Integer> iterator = baselineIds.iterator();
            while (iterator.hasNext()) {
                Integer widgetId = iterator.next();
                int widgetIdSelector = widgetId.intValue();
                baselineIdArray[index] = widgetIdSelector;
                index++;
            }
            newActivityIntent.putExtra(EXTRA_BASELINE, baselineIdArray);
            newActivityIntent.putExtra(EXTRA_TOKEN, pipToken);

            // A null or blank value leaves the extra out entirely, so the receiver finds no key.
            if (localeTag != null && !StringsKt.isBlank(localeTag)) {
                newActivityIntent.putExtra(EXTRA_LOCALE, localeTag);
            }
            if (applicationName != null && !StringsKt.isBlank(applicationName)) {
                newActivityIntent.putExtra(EXTRA_APP_NAME, applicationName);
            }
            context.startActivity(newActivityIntent);
            return true;
        } catch (Throwable error) {
            BradaDexPipActivity.pendingCallbacks.remove(pipToken);
            return false;
        }
    }
}
