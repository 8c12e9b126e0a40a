/*
 * Handles the outcomes of a system widget pin request and, through a second constructor, supports
 * a share flow. In the pin role, confirmation reports a verified placement, a silent block stores
 * an OS signature and falls back to a permission prompt or the manual sheet, a shown system dialog
 * sets the shared flag, and a canceled dialog records the state and reports a dismissal. Methods
 * of one role cast the Object fields to that role's types, so calling them on an instance built
 * for the other role throws ClassCastException.
 */
package bradadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import functions.MillisClock;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.callback.WidgetEventType;
import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.GuideResult;
import com.bradadex.sdk.model.L1Strategy;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

import app.device.DeviceSnapshot;
import app.device.PinResultListener;

import dispatchers.DefaultDispatcher;
import dispatchers.IoDispatcher;

import kotlin.coroutines.CoroutineContext;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import storage.IntSetFactory;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Set;

import lambdas.Initializer;

import kotlin.LazyKt;

import app.share.SharePendingState;

import kotlin.text.StringsKt;

// The fields serve both the share role and the pin-listener role; their types depend on the constructor used.
public final class WidgetPinController implements PinResultListener {
    public final Object request;
    public final Object placedWidgets;
    public Activity activity;
    public final Object callback;
    public final Object context;
    public final Object pinState;
    public final Object rule;

    /**
     * Pin-role constructor: the flag goes into context, the snapshot into pinState and the known
     * widget ids into placedWidgets.
     */
    public WidgetPinController(Ref.BooleanRef systemDialogShown, BradaDexRequest bradaDexRequest, RomGuideRule romGuideRule, Activity activity, Function1 functionCallback, DeviceSnapshot deviceSnapshot, Set set) {
        this.context = systemDialogShown;
        this.request = bradaDexRequest;
        this.rule = romGuideRule;
        this.activity = activity;
        this.callback = functionCallback;
        this.pinState = deviceSnapshot;
        this.placedWidgets = set;
    }

    /**
     * With an activity the intent starts for a result with a fixed request code. Without one it
     * starts from the stored context, which needs FLAG_ACTIVITY_NEW_TASK, and the pending result
     * is answered first.
     */
    public static final void startShareIntent(WidgetPinController widgetPinController, Intent intent) {
        Activity activity = widgetPinController.activity;
        if (activity != null) {
            activity.startActivityForResult(intent, 22643);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SharePendingState holder = (SharePendingState) widgetPinController.request;
        boolean firstCall = true;
        // compareAndSet lets only the first caller answer the pending result; clearing result
        // afterwards keeps it from being answered twice.
        if (!holder.done.compareAndSet(false, true)) {
            firstCall = false;
        }
        if (firstCall) {
            MethodChannel.Result result = holder.result;
            if (result != null) {
                result.success("dev.fluttercommunity.plus/share/unavailable");
                holder.result = null;
            }
        }
        ((Context) widgetPinController.context).startActivity(intent);
    }

    // Returns the part of a MIME type before '/', or "*" when there is none.
    public static String typePrefix(String str) {
        // For example "image/png" has '/' at index 5 and gives "image"; "text" or null gives "*".
        if (str != null && StringsKt.contains(str, "/", false)) {
            return str.substring(0, StringsKt.indexOf(str, "/", 0, false));
        }
        return "*";
    }

    /**
     * Share-role constructor: activity starts as null, request holds the share holder, rule a
     * coroutine scope on the immediate main dispatcher, callback a parallelism-1 view of the IO
     * dispatcher, and pinState and placedWidgets lazily built values.
     */
    public WidgetPinController(Context context, SharePendingState shareResultHolder) {
        this.context = context;
        this.activity = null;
        this.request = shareResultHolder;
        Job rootJob = SupervisorKt.SupervisorJob(null);
        DefaultDispatcher defaultDispatcher = DefaultDispatcher.DEFAULT;
        CoroutineContext execContext = rootJob.plus(Dispatchers.getMain().getImmediate());
        // A Job is added only when the combined context has no Job.Key entry.
        this.rule = CoroutineScopeKt.CoroutineScope(execContext.get(Job.Key) == null ? execContext.plus(JobKt.Job(null)) : execContext);
        this.callback = IoDispatcher.INSTANCE.limitedParallelism(1, null);
        this.pinState = LazyKt.lazy(new Initializer(1, this));
        this.placedWidgets = LazyKt.lazy(new MillisClock(10));
    }

    public final File getShareCacheDir() {
        // The activity is preferred when set; otherwise the stored context supplies the cache
        // directory. Only a File path is built; the directory is not created here.
        Context context = this.activity;
        if (context == null) {
            context = (Context) this.context;
        }
        return new File(context.getCacheDir(), "share_plus");
    }

    @Override // app.device.PinResultListener
    public final void onPinConfirmed(Set set) {
        // The store is initialised before the placement is reported, and the system-dialog
        // argument is true whatever the shared flag holds.
        IntSetFactory.initStore(this.activity);
        BradaDex.INSTANCE.onWidgetPlacementVerified(this.activity, ((BradaDexRequest) this.request).getProvider(), (RomGuideRule) this.rule, set, GuideOutcome.ADDED_VIA_SYSTEM_PIN, true, ((BradaDexRequest) this.request).getOverrideLocaleTag(), (Function1) this.callback);
    }

    @Override // app.device.PinResultListener
    public final void onSilentlyBlocked() {
        RomGuideRule romGuideRule = (RomGuideRule) this.rule;
        Context context = this.activity;
        DeviceSnapshot deviceSnapshot = (DeviceSnapshot) this.pinState;
        deviceSnapshot.getClass();
        // Joins the OS type name, version name and default launcher package with '|', giving text
        // shaped like A|14|b.c.
        String str = deviceSnapshot.vendorOsType.name() + "|" + deviceSnapshot.osVersionName + "|" + deviceSnapshot.defaultLauncherPackage;
        context.getClass();
        if (str.length() != 0) {
            SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE).edit();
            edit.putString("l0_blocked_os_signature", str);
            // apply() writes asynchronously, so the event and fallback below do not wait for the
            // write.
            edit.apply();
        }
        BradaDex.INSTANCE.emitEvent(WidgetEventType.PIN_SILENTLY_BLOCKED, ((BradaDexRequest) this.request).getProvider(), romGuideRule.getId(), kotlin.collections.MapsKt.emptyMap());
        // The permission prompt is shown only when the request prefers permission first and the
        // rule uses shortcut permission; every other case opens the manual sheet.
        if (((BradaDexRequest) this.request).getL1Strategy() == L1Strategy.PERMISSION_FIRST && romGuideRule.getUsesShortcutPermission()) {
            BradaDex.INSTANCE.showL1PermissionPrompt(this.activity, (BradaDexRequest) this.request, (DeviceSnapshot) this.pinState, (RomGuideRule) this.rule, (Set) this.placedWidgets, (Function1) this.callback);
        } else {
            // The flag's current value is passed, so it is true only if onSystemDialogShown ran
            // earlier.
            BradaDex.INSTANCE.openL2ManualSheet(this.activity, (BradaDexRequest) this.request, (DeviceSnapshot) this.pinState, (RomGuideRule) this.rule, (Set) this.placedWidgets, ((Ref.BooleanRef) this.context).element, (Function1) this.callback);
        }
    }

    /**
     * Sets the shared flag to true before emitting the event, so the flag's creator and a later
     * onSilentlyBlocked both see it.
     */
    @Override // app.device.PinResultListener
    public final void onSystemDialogShown() {
        ((Ref.BooleanRef) this.context).element = true;
        BradaDex.INSTANCE.emitEvent(WidgetEventType.SYSTEM_DIALOG_SHOWN, ((BradaDexRequest) this.request).getProvider(), ((RomGuideRule) this.rule).getId(), kotlin.collections.MapsKt.emptyMap());
    }

    @Override // app.device.PinResultListener
    public final void onUserCanceledSystemDialog() {
        // The placement state is recorded with false and true before the callback receives a
        // dismissal carrying the rule id and an empty id set.
        IntSetFactory.recordPlacementState(this.activity, ((BradaDexRequest) this.request).getProvider(), ((RomGuideRule) this.rule).getId(), false, true);
        ((Function1) this.callback).invoke(new GuideResult(GuideOutcome.DISMISSED_BY_USER, ((RomGuideRule) this.rule).getId(), SetsKt.emptySet(), null));
    }
}
