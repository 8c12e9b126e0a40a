/*
 * Builds and fills a guide sheet that walks the user through adding a home-screen widget. Callers
 * create step rows with createStepRow and assign the public view fields, then call bindRule.
 * bindRule reads every string through localeContext, drives the scene view with the host app's
 * name, icon and widget preview, strips numbering from the three step texts and assembles the tip
 * list. The rule field is replaced on each bindRule, so the sheet can be rebound to another rule.
 * Pixel sizes come from dp, which uses the density cached at construction.
 */
package app.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.compat.LocaleCompat;
import app.device.DeviceSnapshot;
import app.device.HostWidgetAssets;

import com.daldabex.car_parking_locator.R;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexTheme;
import com.bradadex.sdk.ui.StepVectorSceneView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import bradadex.PresentState;

public final class BradaDexSheet {

    public final Activity activity;
    /**
     * Starts as the constructor's rule and is replaced by every bindRule call.
     */
    public RomGuideRule rule;
    public final DeviceSnapshot deviceSnapshot;
    public final HostWidgetAssets hostAssets;
    public final BradaDexTheme theme;
    public final boolean pipEnabled;
    public final PresentState presentState;
    public boolean handled;
    /**
     * These view fields start null and must be assigned before bindRule. If one is missing,
     * bindRule throws the uninitialized-property error with that field's name and goes no further.
     */
    public StepVectorSceneView sceneView;
    public TextView badgeView;
    public StepItemHolder step1Row;
    public StepItemHolder step2Row;
    public StepItemHolder step3Row;
    public TextView faqContentText;
    public TextView permissionButton;
    /**
     * Every string in bindRule is read through this context, built from the activity and
     * localeTag, rather than through the activity itself.
     */
    public final Context localeContext;
    public final int layoutDirection;
    public final int textDirection;
    public final float density;

    public BradaDexSheet(Activity activity, RomGuideRule romGuideRule, DeviceSnapshot deviceSnapshot, HostWidgetAssets hostWidgetAssets, BradaDexTheme bradaDexTheme, boolean pipEnabled, boolean showSupport, String localeTag, PresentState presentState) {
        this.activity = activity;
        this.rule = romGuideRule;
        this.deviceSnapshot = deviceSnapshot;
        this.hostAssets = hostWidgetAssets;
        this.theme = bradaDexTheme;
        this.pipEnabled = pipEnabled;
        this.presentState = presentState;
        this.localeContext = LocaleCompat.localizedContext(activity, localeTag);
        this.layoutDirection = LocaleCompat.layoutDirection(activity, localeTag);
        // Right-to-left layouts get RTL text direction, all others LTR
        this.textDirection = this.layoutDirection == View.LAYOUT_DIRECTION_RTL ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
        // Read once here; every dp conversion uses this value, so a later density change is not
        // picked up by this sheet.
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Shape 0 is a rectangle filled with one color. A radius of half the side turns a square view
     * into a circle: the 22dp step icon uses an 11dp radius.
     */
    public static GradientDrawable roundedRect(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * Converts dp to whole pixels by adding 0.5 before the cast truncates, which rounds to
     * nearest. At density 2.75, 9dp gives 24.75 + 0.5 = 25.25, so 25 px.
     */
    public final int dp(float f) {
        return (int) ((f * this.density) + 0.5f);
    }

    /**
     * Returns a full-width horizontal row, vertically centered (gravity 16), with a fixed 22dp
     * badge and a body text that fills the rest, plus 9dp of space below. Text sizes use unit 2,
     * scaled pixels, so they follow the user's font size. bindRule later writes only the holder's
     * textView.
     */
    public final StepItemHolder createStepRow(int bodyTextColor, int iconTextColor, int iconBgColor, String iconText) {
        LinearLayout rowLayout = new LinearLayout(this.activity);
        rowLayout.setOrientation(0);
        rowLayout.setGravity(16);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.bottomMargin = dp(9.0f);
        rowLayout.setLayoutParams(rowParams);
        TextView iconView = new TextView(this.activity);
        iconView.setText(iconText);
        iconView.setTextColor(iconTextColor);
        iconView.setTextSize(2, 12.0f);
        iconView.setTypeface(Typeface.DEFAULT_BOLD);
        iconView.setGravity(17);
        iconView.setBackground(roundedRect(iconBgColor, (float) dp(11.0f)));
        TextView bodyView = new TextView(this.activity);
        bodyView.setTextColor(bodyTextColor);
        bodyView.setTextSize(2, 13.5f);
        bodyView.setLineSpacing((float) dp(1.5f), 1.05f);
        // The body follows the sheet's text direction, so right-to-left locales align from the
        // right.
        bodyView.setTextDirection(this.textDirection);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(22.0f), dp(22.0f));
        iconParams.setMarginEnd(dp(10.0f));
        rowLayout.addView(iconView, iconParams);
        // Width 0 with weight 1 gives the body all the space left after the icon and its 10dp end
        // margin.
        rowLayout.addView(bodyView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return new StepItemHolder(rowLayout, iconView, bodyView);
    }

    /**
     * Rebinds the badge, scene, three step texts, tip list and permission link to rule. darkTheme
     * and accentColor are passed only to the scene view. The host app name from hostAssets is used
     * by the scene and as the format argument for step 3 and the troubleshooting tip.
     */
    public final void bindRule(RomGuideRule rule, boolean darkTheme, int accentColor) {
        String text = this.hostAssets.appName;
        this.rule = rule;
        String displayName = this.localeContext.getString(rule.getDisplayNameRes());
        TextView textView = this.badgeView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("badgeView");
            throw null;
        }
        // Badge shows the name up to the first "(", trimmed to 16 characters
        int bracketIndex = StringsKt.indexOf(displayName, "(", 0, false);
        // Example: "Home Screen (Classic)" becomes "Home Screen ▾". A name without "(" is trimmed
        // and cut at 16 characters as it is.
        textView.setText(StringsKt.take(StringsKt.trim(bracketIndex != -1 ? displayName.substring(0, bracketIndex) : displayName).toString(), 16).concat(" \u25be"));
        String primaryMenu = this.localeContext.getString(rule.getPrimaryMenuRes());
        Integer secondaryMenuRes = rule.getSecondarySubMenuRes();
        // This is null when the rule has no secondary submenu, and the scene view receives that
        // null unchanged.
        String secondaryMenu = secondaryMenuRes != null ? this.localeContext.getString(secondaryMenuRes.intValue()) : null;
        StepVectorSceneView stepVectorSceneView = this.sceneView;
        if (stepVectorSceneView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sceneView");
            throw null;
        }
        HostWidgetAssets hostWidgetAssets = this.hostAssets;
        stepVectorSceneView.bindScene(rule.getEntryGesture(), primaryMenu, secondaryMenu, text, hostWidgetAssets.sizeLabel, hostWidgetAssets.appIconBitmap, hostWidgetAssets.widgetPreviewBitmap, accentColor, darkTheme, rule.getPickerFlowStyle());
        StepItemHolder step1Holder = this.step1Row;
        if (step1Holder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("step1Row");
            throw null;
        }
        TextView step1Text = step1Holder.textView;
        String step1String = this.localeContext.getString(rule.getStep1TextRes());
        // Leading numbering such as "1. " is dropped, the row already shows it
        Pattern step1Pattern = Pattern.compile("^\\d+\\.\\s*");
        Matcher step1Matcher = step1Pattern.matcher(step1String);
        step1Text.setText(step1Matcher.replaceAll(""));
        StepItemHolder step2Holder = this.step2Row;
        if (step2Holder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("step2Row");
            throw null;
        }
        TextView step2Text = step2Holder.textView;
        String step2String = this.localeContext.getString(rule.getStep2TextRes());
        Pattern step2Pattern = Pattern.compile("^\\d+\\.\\s*");
        Matcher step2Matcher = step2Pattern.matcher(step2String);
        step2Text.setText(step2Matcher.replaceAll(""));
        StepItemHolder step3Holder = this.step3Row;
        if (step3Holder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("step3Row");
            throw null;
        }
        TextView step3Text = step3Holder.textView;
        // Unlike steps 1 and 2, this text is formatted with the app name as an argument before its
        // numbering is stripped.
        String step3String = this.localeContext.getString(rule.getStep3TextRes(), text);
        Pattern step3Pattern = Pattern.compile("^\\d+\\.\\s*");
        Matcher step3Matcher = step3Pattern.matcher(step3String);
        step3Text.setText(step3Matcher.replaceAll(""));
        // The troubleshooting tip always comes first. Optional tips follow in fixed order: the
        // removal guide when its resource id is nonzero, the foldable or large-screen tip, then
        // the work-profile tip.
        List tips = CollectionsKt.createListBuilder(10);
        tips.add("\u2022 " + this.localeContext.getString(rule.getTroubleshootingTipRes(), text));
        if (rule.getRemovalGuideRes() != 0) {
            tips.add("\u2022 " + this.localeContext.getString(rule.getRemovalGuideRes()));
        }
        DeviceSnapshot snapshot = this.deviceSnapshot;
        if (snapshot.isFoldableOrLargeScreen) {
            tips.add("\u2022 " + this.localeContext.getString(R.string.wg_foldable_extra_tip));
        }
        if (snapshot.isWorkProfile) {
            tips.add("\u2022 " + this.localeContext.getString(R.string.wg_work_profile_extra_tip));
        }
        // Marks the list read-only before it is joined, so later code cannot add to it.
        tips = CollectionsKt.build(tips);
        TextView faqView = this.faqContentText;
        if (faqView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("faqContentText");
            throw null;
        }
        // Each tip is already a bullet line, and joining them with newlines gives one text block.
        faqView.setText(CollectionsKt.joinToString(tips, "\n", "", "", -1, "...", null));
        View view = this.permissionButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionButton");
            throw null;
        }
        // 0 is VISIBLE and 8 is GONE, so the link takes no space when the rule does not use the
        // shortcut permission.
        view.setVisibility(rule.getUsesShortcutPermission() ? 0 : 8);
    }

    /**
     * An explicit theme setting wins. With FOLLOW_SYSTEM, the system's night mode decides.
     */
    public final boolean isDarkMode() {
        switch (this.theme.getDarkMode()) {
            case FORCE_LIGHT:
                return false;
            case FORCE_DARK:
                return true;
            case FOLLOW_SYSTEM:
                return (this.activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
