/*
 * Shows a compact, step-by-step vector scene in a picture-in-picture window for adding a widget
 * from the given provider. applyIntent reads the provider, rule id, colours, locale and baseline
 * widget ids from intent extras, builds the scene, posts a PipAddedPoller on the main handler and
 * then calls enterPip. The pip token from the intent keys the static pendingCallbacks map, and its
 * entry is removed when the activity is destroyed. onCreate and onNewIntent both route through
 * applyIntent, so a new intent rebuilds the whole scene; the poller is cancelled before each
 * repost and again on finish or destroy.
 */
package com.bradadex.sdk.ui;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.widget.FrameLayout;

import app.compat.LocaleCompat;
import app.device.HostWidgetAssets;
import app.device.RomGuideCatalog;

import com.daldabex.car_parking_locator.R;
import com.bradadex.sdk.model.GestureType;
import com.bradadex.sdk.model.RomGuideRule;

import app.compat.WidgetHelper;

import app.guide.PipAddedPoller;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import labels.StepLabels;

import tasks.GoHomeTask;

import widgets.BaselineIdResolver;

public final class BradaDexPipActivity extends Activity {
    /**
     * Shared by all instances and keyed by pip token; this class only removes entries from it, in
     * onDestroy, for its own token.
     */
    public static final ConcurrentHashMap pendingCallbacks = new ConcurrentHashMap();

    /**
     * Main-looper handler, so the poller and the go-home task run on the UI thread and
     * removeCallbacks can cancel them by identity.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ComponentName provider;
    public Context localeContext;
    public StepVectorSceneView sceneView;
    public String pipToken;
    /**
     * Starts empty so the field is never null, even before applyIntent runs.
     */
    public Set baselineIds = SetsKt.emptySet();
    public boolean finishing;
    public long startedAt;
    public final PipAddedPoller addedPoller = new PipAddedPoller(this);

    /**
     * Starts the home screen using the given activity as context; it sends the same intent as the
     * fallback in enterPip but does not finish the activity.
     */
    public static final void returnToHome(BradaDexPipActivity activity) {
        try {
            Intent home = new Intent("android.intent.action.MAIN");
            home.addCategory("android.intent.category.HOME");
            // FLAG_ACTIVITY_NEW_TASK is needed to start the home activity as
            // its own task. Any failure is swallowed.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(home);
        } catch (Throwable ignored) {
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.applyIntent(intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored, leaving the current scene and the stored intent unchanged.
        if (intent != null) {
            this.setIntent(intent);
            this.applyIntent(intent);
        }

    }

    @Override
    public final void onDestroy() {
        // Cancelling the poller first keeps it from running against a destroyed activity.
        this.mainHandler.removeCallbacks(this.addedPoller);
        String token = this.pipToken;
        if (token != null) {
            // Only removed when a token came in the intent; with no token there is no entry to
            // clear.
            pendingCallbacks.remove(token);
        }

        super.onDestroy();
    }

    public final void applyIntent(Intent intent) {
        String providerExtra = intent.getStringExtra("wg_extra_provider");
        // A missing extra and a string that unflattenFromString cannot parse both give null, and
        // the activity then closes without showing anything.
        ComponentName provider = providerExtra != null ? ComponentName.unflattenFromString(providerExtra) : null;
        if (provider == null) {
            this.finishSafely();
        } else {
            this.provider = provider;
            this.pipToken = intent.getStringExtra("wg_extra_pip_token");
            String ruleId = intent.getStringExtra("wg_extra_rule_id");
            // A missing rule id falls back to the generic Android rule, and so does an id that
            // findRuleById does not know, below.
            if (ruleId == null) {
                ruleId = RomGuideCatalog.ruleGenericAndroid.getId();
            }

            int accent = intent.getIntExtra("wg_extra_accent", Color.parseColor("#2563EB"));
            // By default the scene follows the system's night mode.
            boolean isDark = intent.getBooleanExtra("wg_extra_dark", (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
            // Baseline widget ids come from the intent, or are read for the provider when absent.
            int[] baselineExtra = intent.getIntArrayExtra("wg_extra_baseline_ids");
            Set ids;
            if (baselineExtra != null) {
                // Builds the set by size: 0 ids give the empty set, 1 id a single-element set, and
                // more a LinkedHashSet that keeps intent order and drops duplicates, e.g. [4, 9,
                // 4] becomes {4, 9}.
                if (baselineExtra.length == 0) {
                    ids = SetsKt.emptySet();
                } else if (baselineExtra.length != 1) {
                    ids = new LinkedHashSet(MapsKt.mapCapacity(baselineExtra.length));
                    for (int id : baselineExtra) {
                        ids.add(id);
                    }
                } else {
                    ids = SetsKt.setOf(baselineExtra[0]);
                }
            } else {
                ids = BaselineIdResolver.resolveWidgetIds(this, provider);
            }
            this.baselineIds = ids;
            RomGuideRule foundRule = RomGuideCatalog.findRuleById(ruleId);
            if (foundRule == null) {
                foundRule = RomGuideCatalog.ruleGenericAndroid;
            }

            RomGuideRule rule = foundRule;
            String localeTag = intent.getStringExtra("wg_extra_locale_tag");
            String overrideAppName = intent.getStringExtra("wg_extra_app_name");
            // localeCtx resolves menu strings, step labels and assets in the requested locale, and
            // the layout direction below is derived from the same tag.
            Context localeCtx = LocaleCompat.localizedContext(this, localeTag);
            this.localeContext = localeCtx;
            HostWidgetAssets assets = WidgetHelper.createWidgetInfo(this, provider, null, null, overrideAppName, localeCtx);
            String appName = assets.appName;
            String primaryMenu = localeCtx.getString(rule.getPrimaryMenuRes());
            Number secondaryRes = rule.getSecondarySubMenuRes();
            // Rules without a secondary submenu leave this null, and the step-two label below then
            // uses the primary menu name instead.
            String secondaryMenu = secondaryRes != null ? localeCtx.getString(secondaryRes.intValue()) : null;
            final FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.parseColor(isDark ? "#1E2430" : "#F1F5F9"));
            root.setLayoutDirection(LocaleCompat.layoutDirection(this, localeTag));
            final StepVectorSceneView vectorView = new StepVectorSceneView(this, null, 0);
            GestureType entryGesture = rule.getEntryGesture();
            String sizeLabel = assets.sizeLabel;
            Bitmap appIcon = assets.appIconBitmap;
            Bitmap widgetPreview = assets.widgetPreviewBitmap;

            vectorView.bindScene(
               entryGesture,
               primaryMenu,
               secondaryMenu,
               appName,
               sizeLabel,
               appIcon,
               widgetPreview,
               accent,
               isDark,
               rule.getPickerFlowStyle()
            );
            // Compact mode uses three short step labels: a fixed first step, a second formatted
            // with the secondary (or primary) menu name, and a third formatted with the app name.
            vectorView.setCompactPipMode(true, new StepLabels(localeCtx.getString(R.string.wg_pip_step_1_short), localeCtx.getString(R.string.wg_pip_step_2_short, new Object[]{secondaryMenu != null ? secondaryMenu : primaryMenu}), localeCtx.getString(R.string.wg_pip_step_3_short, new Object[]{appName})));
            this.sceneView = vectorView;
            // -1 is MATCH_PARENT for both dimensions and 17 is Gravity.CENTER, so the scene fills
            // the root.
            root.addView(vectorView, new FrameLayout.LayoutParams(-1, -1, 17));
            this.setContentView(root);
            // Resets per-launch state, so a reused instance starts fresh on each intent.
            this.finishing = false;
            this.startedAt = System.currentTimeMillis();
            this.mainHandler.removeCallbacks(this.addedPoller);
            // Removing before posting keeps at most one poller pending, even when onNewIntent
            // arrives repeatedly; the first check runs 900 ms after the scene is shown.
            this.mainHandler.postDelayed(this.addedPoller, 900L);
            this.enterPip();
        }

    }

    // Enters picture-in-picture; otherwise goes to the home screen and closes.
    public final void enterPip() {
        // PictureInPictureParams needs API 26 (O); on older versions the code goes straight to the
        // home-screen fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The 4:3 aspect ratio fixes the window shape. On success a GoHomeTask is posted
                // 120 ms later and the activity stays alive; a false return or any exception falls
                // through to the fallback.
                if (this.enterPictureInPictureMode((new PictureInPictureParams.Builder()).setAspectRatio(new Rational(4, 3)).build())) {
                    this.mainHandler.postDelayed(new GoHomeTask(this, 0), 120L);
                    return;
                }
            } catch (Throwable ignored) {
            }
        }

        try {
            Intent home = new Intent("android.intent.action.MAIN");
            home.addCategory("android.intent.category.HOME");
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(home);
        } catch (Throwable ignored) {
        }

        // In the fallback the activity closes after sending the home intent, so no scene is left
        // behind.
        this.finishSafely();
    }

    /**
     * Used both for a missing or invalid provider and for the enterPip fallback.
     */
    public final void finishSafely() {
        this.mainHandler.removeCallbacks(this.addedPoller);

        try {
            // finishAndRemoveTask also removes the task from recents; if it throws, a plain
            // finish() still closes the activity.
            this.finishAndRemoveTask();
        } catch (Throwable e) {
            this.finish();
        }

    }

}
