/*
 * Dialog click handler whose behavior is chosen by kind. Kinds 0 and 1 mark a shared BooleanRef as
 * handled, dismiss the dialog and then run a placement task. Any other kind treats target as the
 * list of ROM guide rules and argument as the sheet. For those kinds, picking a different rule
 * rebinds the sheet and emits a manual brand switch event.
 */
package app.guide;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Color;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.callback.WidgetEventType;
import com.bradadex.sdk.model.RomGuideRule;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import bradadex.PlacementTask;
import bradadex.PresentState;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ChoiceClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                Ref.BooleanRef handled = (Ref.BooleanRef) this.target;
                PlacementTask task = (PlacementTask) this.argument;
                // The flag is set before dismiss(), so any dismiss listener reading this same flag
                // sees the click as handled.
                handled.element = true;
                dialogInterface.dismiss();
                task.invoke();
                return;
            case 1:
                Ref.BooleanRef handled2 = (Ref.BooleanRef) this.target;
                PlacementTask task2 = (PlacementTask) this.argument;
                handled2.element = true;
                dialogInterface.dismiss();
                task2.invoke();
                return;
            default:
                List romGuideRules = (List) this.target;
                BradaDexSheet sheet3 = (BradaDexSheet) this.argument;
                dialogInterface.dismiss();
                romGuideRules.getClass();
                RomGuideRule rule = null;
                // which is the picked row index. An index outside the list leaves rule null, so
                // the dialog only closes.
                if (which >= 0 && which < romGuideRules.size()) {
                    rule = (RomGuideRule) romGuideRules.get(which);
                }
                // Picking the rule the sheet already shows does nothing beyond closing the dialog.
                if (rule != null && !Intrinsics.areEqual(rule.getId(), sheet3.rule.getId())) {
                    boolean darkTheme = sheet3.isDarkMode();
                    Integer accentColor = sheet3.theme.getAccentColor();
                    // Rebinds with the sheet's current dark mode and its theme accent, or a fixed
                    // default color when the theme gives none.
                    sheet3.bindRule(rule, darkTheme, accentColor != null ? accentColor.intValue() : Color.parseColor("#2563EB"));
                    PresentState presentState = sheet3.presentState;
                    BradaDex bradaDex = BradaDex.INSTANCE;
                    WidgetEventType widgetEventType = WidgetEventType.MANUAL_BRAND_SWITCHED;
                    ComponentName provider = presentState.request.getProvider();
                    String id = rule.getId();
                    // previous_rule is read from presentState.rule, not from the sheet that
                    // bindRule just changed. The new rule's id is passed separately.
                    Map properties = Collections.singletonMap("previous_rule", presentState.rule.getId());
                    bradaDex.emitEvent(widgetEventType, provider, id, properties);
                    return;
                }
                return;
        }
    }
}
