/*
 * Runs on the guide activity's main handler until a widget from the target provider appears that
 * was not in the baseline set. On a match it marks the host finishing, shows a success message,
 * passes the new ids to the callback stored under the host's token, and posts a return home after
 * 1.5 s. Otherwise it reposts itself every 850 ms until 90 s after host.startedAt, then finishes
 * the host.
 */
package app.guide;

import android.content.Context;

import com.daldabex.car_parking_locator.R;
import com.bradadex.sdk.ui.StepVectorSceneView;
import com.bradadex.sdk.ui.BradaDexPipActivity;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import tasks.GoHomeTask;

import widgets.BaselineIdResolver;

public final class PipAddedPoller implements Runnable {
    public final BradaDexPipActivity host;

    public PipAddedPoller(BradaDexPipActivity host) {
        this.host = host;
    }

    @Override
    public final void run() {
        BradaDexPipActivity host = this.host;
        // When either finishing flag is set, nothing is reposted, so the polling loop ends here.
        if (!host.finishing && !host.isFinishing()) {
            // Without a provider no check is made and nothing is reposted.
            if (host.provider != null) {
                Collection added = PipAddedPoller.addedWidgetIds(host);
                if (!added.isEmpty()) {
                    // Setting this first makes later runs return at once, so the success path runs
                    // only once.
                    host.finishing = true;
                    Context context = host.localeContext;
                    if (context == null) {
                        context = host;
                    }
                    StepVectorSceneView stepVectorSceneView = host.sceneView;
                    if (stepVectorSceneView != null) {
                        String addedMessage = context.getString(R.string.wg_pip_added_success);
                        stepVectorSceneView.showSuccessState(addedMessage);
                    }

                    Function1 functionCallback;
                    String token = host.pipToken;
                    // remove rather than get, so the callback fires at most once per token.
                    if (token != null && (functionCallback = (Function1) BradaDexPipActivity.pendingCallbacks.remove(token)) != null) {
                        functionCallback.invoke(added);
                    }
                    host.mainHandler.postDelayed(new GoHomeTask(host, 1), 1500L);
                } else {
                    // Give up after 90 seconds, otherwise check again shortly
                    if (System.currentTimeMillis() - host.startedAt > 90000L) {
                        host.finishSafely();
                    } else {
                        host.mainHandler.postDelayed(this, 850L);
                    }
                }
            }
        }
    }

    // Widget ids of the provider that were not there when the guide started
    private static Collection addedWidgetIds(BradaDexPipActivity host) {
        // Example: resolved ids {5, 7, 9} with baseline {5, 7} give {9}. An empty result skips the
        // subtraction.
        Set widgetIds = BaselineIdResolver.resolveWidgetIds(host, host.provider);
        Set baseline = host.baselineIds;
        Collection added;
        if (widgetIds.isEmpty()) {
            added = SetsKt.emptySet();
        } else {
            added = SetsKt.minus(widgetIds, baseline);
        }
        return added;
    }
}
