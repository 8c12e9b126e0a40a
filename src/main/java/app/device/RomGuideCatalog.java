/*
 * Builds a fixed catalog of nineteen widget guide rules, one per launcher family and region, and
 * looks them up by string id. The static initializer creates each RomGuideRule once with its
 * resource IDs. It then puts them all, in declaration order, into the rules list that findRuleById
 * scans. Nothing here picks a rule for the current device, so callers must already hold an id.
 */
package app.device;

import com.daldabex.car_parking_locator.R;
import com.bradadex.sdk.model.GestureType;
import com.bradadex.sdk.model.OemBrand;
import com.bradadex.sdk.model.PickerFlowStyle;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.RomRegionVariant;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Abstract only as a holder of static state; it declares no instance members.
 */
public abstract class RomGuideCatalog {
    /**
     * Each rule field is also an element of rules, so the same object is reached directly or
     * through findRuleById.
     */
    public static final RomGuideRule ruleOppoCn;
    public static final RomGuideRule ruleOppoLegacyCn;
    public static final RomGuideRule ruleOppoGlobal;
    public static final RomGuideRule ruleXiaomiHyperosCn;
    public static final RomGuideRule ruleXiaomiMiuiLegacyCn;
    public static final RomGuideRule ruleXiaomiGlobal;
    public static final RomGuideRule ruleVivoOriginosCn;
    public static final RomGuideRule ruleVivoFuntouchCn;
    public static final RomGuideRule ruleVivoFuntouchGlobal;
    public static final RomGuideRule ruleHonorMagicosCn;
    public static final RomGuideRule ruleHonorMagicuiLegacyCn;
    public static final RomGuideRule ruleHonorMagicosGlobal;
    public static final RomGuideRule ruleHuaweiHarmonyEmui;
    public static final RomGuideRule ruleHuaweiEmuiLegacy;
    public static final RomGuideRule ruleSamsungOneui;
    public static final RomGuideRule ruleTranssionHiosXos;
    public static final RomGuideRule ruleMotoZteMyuiMyos;
    public static final RomGuideRule ruleAsusSonySharpHome;
    public static final RomGuideRule ruleGenericAndroid;
    /**
     * Holds the nineteen rules; their ids are all distinct, so each id matches at most one entry.
     */
    public static final List<RomGuideRule> rules;

    static {
        // The enum values and shared string IDs are read into locals so the constructor calls
        // below reuse them.
        RomRegionVariant cnVariant = RomRegionVariant.CN;
        RomRegionVariant globalVariant = RomRegionVariant.GLOBAL;
        // Every rule pairs LONG_PRESS_BLANK with LONG_PRESS_POPUP_DRAG and wg_step1_long_press,
        // while PINCH_TWO_FINGERS goes with one of the other two flow styles and wg_step1_pinch.
        GestureType pinchGesture = GestureType.PINCH_TWO_FINGERS;
        GestureType longPressGesture = GestureType.LONG_PRESS_BLANK;
        PickerFlowStyle scrollStyle = PickerFlowStyle.SCROLL_TO_BOTTOM_SUBMENU;
        PickerFlowStyle pickerFlowStyle = PickerFlowStyle.PINCH_SEARCH_OR_BROWSE;
        PickerFlowStyle longPressStyle = PickerFlowStyle.LONG_PRESS_POPUP_DRAG;
        // postHint goes to only four rules, all CN-variant pinch rules; every other rule passes
        // null in that slot.
        Integer postHint = Integer.valueOf(R.string.wg_post_hint_minus_one);
        Integer honorSubMenu = Integer.valueOf(R.string.wg_menu_honor_sub);
        // Arguments in order: id, brand, region variant, a wg_rule string, two flags, the opening
        // gesture, the picker flow style, a menu string, an optional sub-menu string, three step
        // strings, a tip string, a removal string and an optional post hint.
        ruleOppoCn = new RomGuideRule("oppo_coloros_cn", OemBrand.OPPO, cnVariant, R.string.wg_rule_oppo_cn, true, true, pinchGesture, scrollStyle, R.string.wg_menu_oppo_card, Integer.valueOf(R.string.wg_menu_oppo_plugin), R.string.wg_step1_pinch, R.string.wg_step2_oppo_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_oppo_cn, R.string.wg_remove_oppo, postHint);
        ruleOppoLegacyCn = new RomGuideRule("oppo_coloros_legacy_cn", OemBrand.OPPO, cnVariant, R.string.wg_rule_oppo_legacy_cn, true, true, pinchGesture, pickerFlowStyle, R.string.wg_menu_oppo_plugin, null, R.string.wg_step1_pinch, R.string.wg_step2_oppo_legacy_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_oppo_cn, R.string.wg_remove_oppo, postHint);
        ruleOppoGlobal = new RomGuideRule("oppo_global", OemBrand.OPPO, globalVariant, R.string.wg_rule_oppo_global, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_drag_host, R.string.wg_tip_samsung, R.string.wg_remove_tap_remove, null);
        ruleXiaomiHyperosCn = new RomGuideRule("xiaomi_hyperos_cn", OemBrand.XIAOMI, cnVariant, R.string.wg_rule_xiaomi_cn, true, true, pinchGesture, pickerFlowStyle, R.string.wg_menu_xiaomi_add, Integer.valueOf(R.string.wg_menu_xiaomi_sub), R.string.wg_step1_pinch, R.string.wg_step2_xiaomi_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_xiaomi_cn, R.string.wg_remove_corner_x, postHint);
        ruleXiaomiMiuiLegacyCn = new RomGuideRule("xiaomi_miui_legacy_cn", OemBrand.XIAOMI, cnVariant, R.string.wg_rule_xiaomi_miui_cn, true, true, pinchGesture, pickerFlowStyle, R.string.wg_menu_xiaomi_miui_tools, null, R.string.wg_step1_pinch, R.string.wg_step2_xiaomi_miui_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_xiaomi_cn, R.string.wg_remove_corner_x, postHint);
        ruleXiaomiGlobal = new RomGuideRule("xiaomi_global", OemBrand.XIAOMI, globalVariant, R.string.wg_rule_xiaomi_global, true, true, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_drag_host, R.string.wg_tip_xiaomi_global, R.string.wg_remove_tap_remove, null);
        // The only rule whose first flag is false; its second flag is false as well.
        ruleVivoOriginosCn = new RomGuideRule("vivo_originos_cn", OemBrand.VIVO, cnVariant, R.string.wg_rule_vivo_origin, false, false, pinchGesture, pickerFlowStyle, R.string.wg_menu_vivo_origin, null, R.string.wg_step1_pinch, R.string.wg_step2_vivo_origin, R.string.wg_step3_tap_or_drag, R.string.wg_tip_vivo_origin, R.string.wg_remove_corner_x, null);
        ruleVivoFuntouchCn = new RomGuideRule("vivo_funtouch_cn", OemBrand.VIVO, cnVariant, R.string.wg_rule_vivo_funtouch, true, false, pinchGesture, pickerFlowStyle, R.string.wg_menu_vivo_guajian, null, R.string.wg_step1_pinch, R.string.wg_step2_vivo_guajian, R.string.wg_step3_tap_or_drag, R.string.wg_tip_vivo_origin, R.string.wg_remove_corner_x, null);
        // Shares its wg_rule string with the CN rule above, but opens with the long-press gesture
        // and uses the generic tip.
        ruleVivoFuntouchGlobal = new RomGuideRule("vivo_funtouch_global", OemBrand.VIVO, globalVariant, R.string.wg_rule_vivo_funtouch, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_drag_host, R.string.wg_tip_generic, R.string.wg_remove_drag_top, null);
        ruleHonorMagicosCn = new RomGuideRule("honor_magicos_cn", OemBrand.HONOR, cnVariant, R.string.wg_rule_honor_cn, true, true, pinchGesture, scrollStyle, R.string.wg_menu_honor_card, honorSubMenu, R.string.wg_step1_pinch, R.string.wg_step2_honor_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_honor, R.string.wg_remove_corner_x, null);
        ruleHonorMagicuiLegacyCn = new RomGuideRule("honor_magicui_legacy_cn", OemBrand.HONOR, cnVariant, R.string.wg_rule_honor_legacy_cn, true, true, pinchGesture, pickerFlowStyle, R.string.wg_menu_honor_legacy_tools, null, R.string.wg_step1_pinch, R.string.wg_step2_honor_legacy_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_honor, R.string.wg_remove_tap_remove, null);
        // Unlike the other GLOBAL-variant rules, which all open with a long press, this one keeps
        // the pinch gesture and reuses the CN step-two string and sub-menu.
        ruleHonorMagicosGlobal = new RomGuideRule("honor_magicos_global", OemBrand.HONOR, globalVariant, R.string.wg_rule_honor_global, true, false, pinchGesture, scrollStyle, R.string.wg_menu_honor_card, honorSubMenu, R.string.wg_step1_pinch, R.string.wg_step2_honor_cn, R.string.wg_step3_tap_or_drag, R.string.wg_tip_honor, R.string.wg_remove_tap_remove, null);
        ruleHuaweiHarmonyEmui = new RomGuideRule("huawei_harmony_emui", OemBrand.HUAWEI, cnVariant, R.string.wg_rule_huawei, true, true, pinchGesture, scrollStyle, R.string.wg_menu_huawei_service_card, Integer.valueOf(R.string.wg_menu_huawei_widgets), R.string.wg_step1_pinch, R.string.wg_step2_huawei, R.string.wg_step3_tap_or_drag, R.string.wg_tip_huawei, R.string.wg_remove_tap_remove, null);
        ruleHuaweiEmuiLegacy = new RomGuideRule("huawei_emui_legacy", OemBrand.HUAWEI, cnVariant, R.string.wg_rule_huawei_emui, true, true, pinchGesture, pickerFlowStyle, R.string.wg_menu_huawei_widgets, null, R.string.wg_step1_pinch, R.string.wg_step2_huawei_emui, R.string.wg_step3_tap_or_drag, R.string.wg_tip_huawei, R.string.wg_remove_tap_remove, null);
        // Among long-press rules, this is the only one whose third step is wg_step3_tap_or_drag
        // rather than wg_step3_drag_host.
        ruleSamsungOneui = new RomGuideRule("samsung_oneui", OemBrand.SAMSUNG, globalVariant, R.string.wg_rule_samsung, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_tap_or_drag, R.string.wg_tip_samsung, R.string.wg_remove_tap_remove, null);
        ruleTranssionHiosXos = new RomGuideRule("transsion_hios_xos", OemBrand.TRANSSION, globalVariant, R.string.wg_rule_transsion, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_drag_host, R.string.wg_tip_transsion, R.string.wg_remove_tap_remove, null);
        // The only CN-variant rule that opens with the long-press gesture; its brand is
        // OemBrand.MOTOROLA.
        ruleMotoZteMyuiMyos = new RomGuideRule("moto_zte_myui_myos", OemBrand.MOTOROLA, cnVariant, R.string.wg_rule_moto_zte, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_xiaobujian, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_xiaobujian, R.string.wg_step3_drag_host, R.string.wg_tip_moto_zte, R.string.wg_remove_drag_top, null);
        ruleAsusSonySharpHome = new RomGuideRule("asus_sony_sharp_home", OemBrand.SONY, globalVariant, R.string.wg_rule_asus_sony_sharp, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_drag_host, R.string.wg_tip_generic, R.string.wg_remove_drag_top, null);
        ruleGenericAndroid = new RomGuideRule("generic_android", OemBrand.GENERIC, globalVariant, R.string.wg_rule_generic, true, false, longPressGesture, longPressStyle, R.string.wg_menu_widgets_std, null, R.string.wg_step1_long_press, R.string.wg_step2_tap_menu_std, R.string.wg_step3_drag_host, R.string.wg_tip_generic, R.string.wg_remove_drag_top, null);
        // Array order becomes the order of rules; because ids are distinct, the order changes only
        // how many comparisons a lookup makes, not its result.
        RomGuideRule[] allRules = new RomGuideRule[]{ruleOppoCn, ruleOppoLegacyCn, ruleOppoGlobal, ruleXiaomiHyperosCn, ruleXiaomiMiuiLegacyCn, ruleXiaomiGlobal, ruleVivoOriginosCn, ruleVivoFuntouchCn, ruleVivoFuntouchGlobal, ruleHonorMagicosCn, ruleHonorMagicuiLegacyCn, ruleHonorMagicosGlobal, ruleHuaweiHarmonyEmui, ruleHuaweiEmuiLegacy, ruleSamsungOneui, ruleTranssionHiosXos, ruleMotoZteMyuiMyos, ruleAsusSonySharpHome, ruleGenericAndroid};
        rules = CollectionsKt.listOf(allRules);
    }

    /**
     * Scans rules in order and returns the first whose getId() equals id, or null when none does,
     * also for a null id since no rule has one; "generic_android" is found last, after nineteen
     * comparisons.
     */
    public static RomGuideRule findRuleById(String id) {
        Iterator iterator = rules.iterator();
        Object found = null;

        while (iterator.hasNext()) {
            Object item = iterator.next();
            RomGuideRule it = (RomGuideRule) item;
            if (Intrinsics.areEqual(it.getId(), id)) {
                found = item;
                break;
            }
        }

        return (RomGuideRule) found;
    }
}
