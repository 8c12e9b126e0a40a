/*
 * Drives one request to pin an app widget and infers its outcome from how the requesting activity
 * reacts. requestPin registers a result callback under a random token, attaches focus and
 * lifecycle listeners, asks AppWidgetManager to show the pin prompt and arms a 1200 ms timeout.
 * Focus and pause changes call scheduleChecks, which switches between covered and uncovered states
 * and posts the matching PinCheckTask on the main-thread handler. finish() is idempotent and
 * undoes each registration requestPin makes.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.bradadex.sdk.internal.PinResultReceiver;

import java.util.Set;
import java.util.UUID;

import functions.MillisClock;

public final class PinRequestSession {
    public final Activity activity;
    public final ComponentName componentName;
    public final Set baselineWidgetIds;
    public final MillisClock clock;
    public final PinResultListener listener;
    /**
     * True while the activity is paused or its window lacks focus, between the two transitions
     * scheduleChecks handles.
     */
    public boolean settling;
    public boolean unfocused;
    public boolean paused;
    public boolean dialogShown;
    public boolean finished;
    /**
     * Time the window first became covered; 0 means not yet set, and it is set once per session.
     */
    public long pendingStartMillis;
    public long lastChangeMillis;
    public int fallbackPinCount;
    public final Handler handler;
    /**
     * Random UUID string keying this session in PinResultReceiver.callbacks and sent as the
     * broadcast extra.
     */
    public final String sessionToken;
    public final PinFocusListener focusListener;
    public final PinActivityCallbacks lifecycleListener;
    public final PinCheckTask dialogShownTask;
    public final PinCheckTask requestTimeoutTask;
    public final PinCheckTask resolveTask;

    public PinRequestSession(Activity activity, ComponentName componentName, Set baselineWidgetIds, PinResultListener listener) {
        activity.getClass();
        componentName.getClass();
        baselineWidgetIds.getClass();

        this.activity = activity;
        this.componentName = componentName;
        this.baselineWidgetIds = baselineWidgetIds;
        this.clock = new MillisClock(9);
        this.listener = listener;

        this.handler = new Handler(Looper.getMainLooper());

        var token = UUID.randomUUID().toString();
        token.getClass();
        this.sessionToken = token;

        // 创建焦点和生命周期监听器
        this.focusListener = new PinFocusListener(this);
        this.lifecycleListener = new PinActivityCallbacks(this);
        // 初始化任务
        this.dialogShownTask = new PinCheckTask(this, 0);
        this.requestTimeoutTask = new PinCheckTask(this, 1);
        this.resolveTask = new PinCheckTask(this, 2);
    }

    public void finish() {
        // Later calls return at once; finish never notifies the listener, so each caller reports
        // the outcome itself.
        if (finished) return;
        finished = true;

        // 取消回调
        handler.removeCallbacks(requestTimeoutTask);
        handler.removeCallbacks(dialogShownTask);
        handler.removeCallbacks(resolveTask);
        var token = sessionToken;
        token.getClass();

        PinResultReceiver.callbacks.remove(token);
        // 安全清理焦点监听
        try {
            Window window = activity.getWindow();
            ViewTreeObserver observer = null;
            if (window != null) {
                View decor = window.getDecorView();
                if (decor != null) {
                    observer = decor.getViewTreeObserver();
                }
            }
            // Removing a listener from a dead observer throws, so removal happens only while it is
            // alive; any other failure is swallowed.
            if (observer != null && observer.isAlive()) {
                observer.removeOnWindowFocusChangeListener(focusListener);
            }
        } catch (Throwable ignored) {
        }

// 安全清理生命周期监听
        try {
            Application application = activity.getApplication();
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleListener);
            }
        } catch (Throwable ignored) { }


    }

    public void requestPin() {
        // Widget pinning needs API 26; below that, or when the activity is finishing, the listener
        // gets onSilentlyBlocked at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.isFinishing()) {
            var manager = AppWidgetManager.getInstance(activity);
            if (manager == null || !manager.isRequestPinAppWidgetSupported()) {
                listener.onSilentlyBlocked();
                return;
            }

            String token = sessionToken;
            // The callback is stored before the prompt so a result broadcast can find it by token;
            // finish() removes it.
            PinResultReceiver.callbacks.put(token, new PinResultCallback(3, this));

            Intent intent = new Intent(activity, PinResultReceiver.class);
            intent.setAction("com.bradadex.sdk.ACTION_PIN_RESULT");
            intent.putExtra("extra_wg_session_token", token);


            // The request code is the token hash masked to non-negative, e.g. a hash of -5 becomes
            // 2147483643; FLAG_MUTABLE is added from API 31, where a mutability flag is required.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    activity,
                    token.hashCode() & 0x7fffffff,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0)
            );

            try {
                Window window = activity.getWindow();
                ViewTreeObserver observer = null;
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        observer = decor.getViewTreeObserver();
                    }
                }
                if (observer != null) {
                    observer.addOnWindowFocusChangeListener(focusListener);
                }
            } catch (Throwable ignored) {
            }

            try {
                Application app = activity.getApplication();
                if (app != null) {
                    app.registerActivityLifecycleCallbacks(lifecycleListener);
                }
            } catch (Throwable ignored) {
            }

            boolean success = false;
            try {
                success = manager.requestPinAppWidget(componentName, null, pendingIntent);
            } catch (Throwable ignored) {
            }

            // A false return and a thrown error are handled alike: the session ends and
            // onSilentlyBlocked is reported.
            if (!success) {
                finish();
                listener.onSilentlyBlocked();
            } else {
                // If no pause or focus loss arrives within 1200 ms, requestTimeoutTask runs;
                // scheduleChecks cancels it as soon as one arrives.
                handler.postDelayed(requestTimeoutTask, 1200L);
            }
        } else {

            listener.onSilentlyBlocked();
        }
    }

    public void scheduleChecks() {
        if (finished) return;

        boolean needsSettle = paused || unfocused;

        if (needsSettle && !settling) {
            settling = true;
            // Only the first covering is timed, so a later cover after an uncover still measures
            // from the original start.
            if (pendingStartMillis == 0L) {
                pendingStartMillis = ((Number) clock.invoke()).longValue();
            }

            // 清理之前的任务
            handler.removeCallbacks(requestTimeoutTask);
            handler.removeCallbacks(resolveTask);

            // 添加对话框显示检查任务
            if (!dialogShown) {
                handler.removeCallbacks(dialogShownTask);
                // dialogShownTask acts only if the window is still covered when it fires 600 ms
                // later.
                handler.postDelayed(dialogShownTask, 600L);
            }
        } else if (!needsSettle && settling) {
            settling = false;
            lastChangeMillis = ((Number) clock.invoke()).longValue();


            handler.removeCallbacks(dialogShownTask);
            handler.removeCallbacks(resolveTask);

            // The resolve check waits 350 ms after a reported dialog and 220 ms otherwise; a new
            // covering before then cancels it.
            long delay = dialogShown ? 350L : 220L;
            handler.postDelayed(resolveTask, delay);
        }
    }
}
