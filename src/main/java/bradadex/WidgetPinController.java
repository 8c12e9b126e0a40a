package bradadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import clock.MillisClock;

import collections.EmptySets;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.callback.WidgetEventType;
import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.GuideResult;
import com.bradadex.sdk.model.L1Strategy;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import core.DispatcherHolder;
import core.JobElement;
import core.PersonCompat;
import core.RootJob;

import app.device.DeviceSnapshot;
import app.device.PinResultListener;

import dispatchers.DefaultDispatcher;
import dispatchers.IoDispatcher;

import execution.ExecContext;

import functions.FunctionCallback;

import guide.GuideEvents;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Set;

import lambdas.Initializer;

import lazy.LazyValue;

import refs.DismissState;

import share.ShareResultHolder;

import support.MainHolder;
import support.Scope;

import text.StringUtils;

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
     * Pin-listener role. The PinResultListener methods cast the fields to these types and fail if
     * the share constructor was used.
     */
    public WidgetPinController(DismissState dismissState, BradaDexRequest bradaDexRequest, RomGuideRule romGuideRule, Activity activity, FunctionCallback functionCallback, DeviceSnapshot deviceSnapshot, Set set) {
        this.context = dismissState;
        this.request = bradaDexRequest;
        this.rule = romGuideRule;
        this.activity = activity;
        this.callback = functionCallback;
        this.pinState = deviceSnapshot;
        this.placedWidgets = set;
    }

    public static final void startShareIntent(WidgetPinController widgetPinController, Intent intent) {
        Activity activity = widgetPinController.activity;
        if (activity != null) {
            // With an Activity, the share result comes back through its result callback under this
            // request code.
            activity.startActivityForResult(intent, 22643);
            return;
        }
        // This flag is added only when starting from the stored Context, not from an Activity.
        intent.addFlags(268435456);
        ShareResultHolder holder = (ShareResultHolder) widgetPinController.request;
        boolean firstCall = true;
        // The compareAndSet answers a pending Flutter result at most once, even over repeated
        // calls.
        if (!holder.called.compareAndSet(false, true)) {
            firstCall = false;
        }
        if (firstCall) {
            MethodChannel.Result result = holder.result;
            if (result != null) {
                // No result will come back without an Activity, so the caller is answered now and
                // the reference is dropped.
                result.success("dev.fluttercommunity.plus/share/unavailable");
                holder.result = null;
            }
        }
        ((Context) widgetPinController.context).startActivity(intent);
    }

    // Returns the part of a MIME type before '/', or "*" when there is none.
    public static String typePrefix(String str) {
        // For example, "image/png" gives "image", while "png" and null give "*".
        if (str != null && StringUtils.contains(str, "/")) {
            return str.substring(0, StringUtils.indexOf(str, "/", 0, false));
        }
        return "*";
    }

    /**
     * Share role. The listener methods must not be called on an instance built here.
     */
    public WidgetPinController(Context context, ShareResultHolder shareResultHolder) {
        this.context = context;
        this.activity = null;
        this.request = shareResultHolder;
        RootJob rootJob = new RootJob();
        DefaultDispatcher defaultDispatcher = DispatcherHolder.defaultDispatcher;
        ExecContext execContext = android.support.v4.media.session.a_2.x(rootJob, MainHolder.main.immediate);
        // A PersonCompat is added only when the combined context has no JobElement.KEY entry.
        this.rule = new Scope(execContext.get(JobElement.KEY) == null ? execContext.plus(new PersonCompat()) : execContext);
        this.callback = IoDispatcher.INSTANCE.limited(1);
        this.pinState = new LazyValue(new Initializer(1, this));
        this.placedWidgets = new LazyValue(new MillisClock(10));
    }

    public final File getShareCacheDir() {
        // The Activity is preferred; the stored Context is the fallback. Files go in "share_plus"
        // under that cache directory.
        Context context = this.activity;
        if (context == null) {
            context = (Context) this.context;
        }
        return new File(context.getCacheDir(), "share_plus");
    }

    @Override // app.device.PinResultListener
    public final void onPinConfirmed(Set set) {
        GuideEvents.notifyPinned(this.activity);
        // A system pin always reports ADDED_VIA_SYSTEM_PIN with the dialog flag set to true.
        BradaDex._access$onWidgetPlacementVerified(BradaDex.INSTANCE, this.activity, ((BradaDexRequest) this.request).getProvider(), (RomGuideRule) this.rule, set, GuideOutcome.ADDED_VIA_SYSTEM_PIN, true, ((BradaDexRequest) this.request).getOverrideLocaleTag(), (FunctionCallback) this.callback);
    }

    @Override // app.device.PinResultListener
    public final void onSilentlyBlocked() {
        RomGuideRule romGuideRule = (RomGuideRule) this.rule;
        Context context = this.activity;
        DeviceSnapshot deviceSnapshot = (DeviceSnapshot) this.pinState;
        deviceSnapshot.getClass();
        // The signature has the form "<vendor type>|<OS version>|<launcher package>". It is stored
        // in the SDK preferences, so the blocked combination survives restarts.
        String str = deviceSnapshot.vendorOsType.name() + "|" + deviceSnapshot.osVersionName + "|" + deviceSnapshot.defaultLauncherPackage;
        // Throws NullPointerException when there is no Activity, before anything is stored.
        context.getClass();
        if (str.length() != 0) {
            SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("com.bradadex.sdk.store", 0).edit();
            edit.putString("l0_blocked_os_signature", str);
            edit.apply();
        }
        BradaDex.emitWidgetEvent(BradaDex.INSTANCE, WidgetEventType.PIN_SILENTLY_BLOCKED, ((BradaDexRequest) this.request).getProvider(), romGuideRule.getId());
        // The L1 permission prompt is used only for PERMISSION_FIRST requests whose rule uses the
        // shortcut permission. Every other case opens the L2 manual sheet.
        if (((BradaDexRequest) this.request).getL1Strategy() == L1Strategy.PERMISSION_FIRST && romGuideRule.getUsesShortcutPermission()) {
            BradaDex.access$showL1PermissionPrompt(BradaDex.INSTANCE, (Activity) this.activity, (BradaDexRequest) this.request, (DeviceSnapshot) this.pinState, (RomGuideRule) this.rule, (Set) this.placedWidgets, (FunctionCallback) this.callback);
        } else {
            // This flag tells the sheet whether onSystemDialogShown ran first.
            BradaDex.access$openL2ManualSheet(BradaDex.INSTANCE, (Activity) this.activity, (BradaDexRequest) this.request, (DeviceSnapshot) this.pinState, (RomGuideRule) this.rule, (Set) this.placedWidgets, ((DismissState) this.context).flag, (FunctionCallback) this.callback);
        }
    }

    @Override // app.device.PinResultListener
    public final void onSystemDialogShown() {
        ((DismissState) this.context).flag = true;
        BradaDex.emitWidgetEvent(BradaDex.INSTANCE, WidgetEventType.SYSTEM_DIALOG_SHOWN, ((BradaDexRequest) this.request).getProvider(), ((RomGuideRule) this.rule).getId());
    }

    @Override // app.device.PinResultListener
    public final void onUserCanceledSystemDialog() {
        GuideEvents.notifyDismissed(this.activity, ((BradaDexRequest) this.request).getProvider(), ((RomGuideRule) this.rule).getId(), false, true);
        ((FunctionCallback) this.callback).invoke(new GuideResult(GuideOutcome.DISMISSED_BY_USER, ((RomGuideRule) this.rule).getId(), EmptySets.INSTANCE, null, 8, null));
    }
}
