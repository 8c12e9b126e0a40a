/*
 * Click handler. For kind 0 it opens a single-choice dialog listing every ROM guide rule by its
 * localized display name, with the sheet's current rule preselected. Any other kind dismisses the
 * Dialog held in owner. Picks in the list go to a ChoiceClickListener of kind 2, which holds the
 * rule list and the sheet.
 */
package app.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.daldabex.car_parking_locator.R;
import com.bradadex.sdk.model.RomGuideRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.device.RomGuideCatalog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RomSwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public RomSwitchClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BradaDexSheet sheet = (BradaDexSheet) this.owner;
                Context context = sheet.localeContext;
                List romGuideRules = RomGuideCatalog.rules;
                // Capacity hint: the list's size when it is a collection, otherwise 10.
                int capacity = CollectionsKt.collectionSizeOrDefault(romGuideRules, 10);
                ArrayList arrayList = new ArrayList(capacity);
                Iterator it = romGuideRules.iterator();
                while (it.hasNext()) {
                    // Names are resolved through the sheet's locale context in catalog order, so
                    // row i in the dialog is rule i. ChoiceClickListener relies on that when it
                    // indexes the list.
                    arrayList.add(context.getString(((RomGuideRule) it.next()).getDisplayNameRes()));
                }
                String[] strArr = (String[]) arrayList.toArray(new String[0]);
                Iterator it2 = romGuideRules.iterator();
                // Linear search for the current rule's id. For example, a match at the third rule
                // leaves selected at 2. No match sets -1, which is then reset so the first entry
                // is preselected.
                int selected = 0;
                while (true) {
                    if (it2.hasNext()) {
                        if (Intrinsics.areEqual(((RomGuideRule) it2.next()).getId(), sheet.rule.getId())) {
                            break;
                        } else {
                            selected++;
                        }
                    } else {
                        selected = -1;
                        break;
                    }
                }
                if (selected < 0) {
                    selected = 0;
                }
                // The dialog is built on the sheet's activity, while its title and items come from
                // the locale context.
                Dialog dialogCreate = new AlertDialog.Builder(sheet.activity).setTitle(context.getString(R.string.wg_switch_rom_dialog_title)).setSingleChoiceItems((CharSequence[]) strArr, selected, new ChoiceClickListener(2, romGuideRules, sheet)).create();
                dialogCreate.show();
                Window window = dialogCreate.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // Applied after show() so the picker's layout direction matches the
                        // sheet's. If there is no window or decor view, this step is skipped.
                        decorView.setLayoutDirection(sheet.layoutDirection);
                    }
                    break;
                }
                break;
            default:
                ((Dialog) this.owner).dismiss();
                break;
        }
    }
}
