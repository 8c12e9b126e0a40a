/*
 * Builds a DeviceSnapshot that records the vendor OS and its version, the OEM brand, the CN/GLOBAL
 * region variant, the launcher, whether the device is a tablet, whether a work profile is active,
 * and the guide rule to use. detect works in four stages in a fixed order. First it resolves a
 * VendorOsType and version from system properties through a long first-match chain. Next it maps
 * that type, or failing that the launcher, manufacturer and brand substrings, to an OemBrand. Then
 * it picks a region variant for each brand group, and last it chooses a RomGuideRule from the
 * brand, region, OS type and major version. Each stage reads the results of earlier ones, so
 * reordering the chain changes which vendor wins when several property families are present. The
 * static helpers turn raw property strings into dotted versions and major numbers, and treat an
 * empty string from DeviceInfo.getSystemProperty as unset.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import errors.LocationErrorCodes;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import com.bradadex.sdk.model.OemBrand;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.RomRegionVariant;
import com.bradadex.sdk.model.VendorOsType;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地设备事实检测器.
 *
 * <p>功能目标:
 *
 * <ol>
 *   <li>精确识别 OEM 和系统版本.</li>
 *   <li>区分 CN 与 GLOBAL 地区变体.</li>
 * </ol>
 */
public abstract class RomDetector {

	/** 匹配完整版本号(如 14.0.1), 取第一个匹配. */
	public static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)+)");
	/** 匹配首段连续数字. */
	public static final Pattern DIGITS_PATTERN = Pattern.compile("(\\d+)");

	/**
	 * Region keys scanned in this order by the ordinal-1 region branch; the first non-empty value
	 * decides, so order sets priority.
	 */
	public static final String[] MIUI_REGION_PROPS = { "ro.miui.build.region", "ro.miui.region", "ro.vendor.miui.region" };
	/**
	 * Used only as a presence test by anyPropSet to choose HYPER_OS; the version is read through
	 * HYPEROS_INCREMENTAL_PROPS instead.
	 */
	public static final String[] HYPEROS_VERSION_PROPS = { "ro.mi.os.version.name", "ro.mi.os.version.code", "ro.mi.os.version.incremental" };
	/**
	 * Same keys as HYPEROS_VERSION_PROPS but with incremental first, so firstVersionOrMajor
	 * prefers the dotted version found there.
	 */
	public static final String[] HYPEROS_INCREMENTAL_PROPS = { "ro.mi.os.version.incremental", "ro.mi.os.version.name", "ro.mi.os.version.code" };
	/**
	 * Presence of either key selects MIUI, but only after the HYPER_OS test has failed.
	 */
	public static final String[] MIUI_UI_VERSION_PROPS = { "ro.miui.ui.version.name", "ro.miui.ui.version.code" };
	/**
	 * Presence test that selects COLOR_OS; it also blocks the earlier OXYGEN_OS branch, so a
	 * device that has both families resolves as COLOR_OS.
	 */
	public static final String[] COLOROS_PROPS = {
			"ro.build.version.oplusrom", "ro.build.version.oplusrom.display", "ro.build.version.oplusrom.confidential",
	};
	/**
	 * Version candidates for COLOR_OS, tried in this order by firstValidVersion; display-id keys
	 * come before the raw oplusrom keys.
	 */
	public static final String[] COLOROS_DISPLAY_PROPS = {
			"ro.build.display.id.show", "persist.sys.oplus.ota_ver_display", "ro.build.display.id",
			"ro.build.version.oplusrom.display", "ro.build.version.oplusrom", "ro.build.version.oplusrom.confidential",
	};
	/**
	 * Fallback version sources for ORIGIN_OS when the display id carries no usable version.
	 */
	public static final String[] VIVO_PROPS = {
			"ro.vivo.product.version", "ro.vivo.default.version", "ro.vivo.build.version.incremental",
			"ro.vivo.product.version.incremental", "ro.vivo.build.version", "ro.vivo.system.product.version",
			"ro.build.software.version",
	};
	/**
	 * Presence of either key selects MAGIC_OS; the version comes from the wider HONOR_PROPS list.
	 */
	public static final String[] MAGIC_OS_PROPS = { "msc.config.magic.version", "ro.build.version.magic" };
	/**
	 * Version candidates for MAGIC_OS, tried in order with a major range of 1..50, so build ids
	 * with large leading numbers are skipped.
	 */
	public static final String[] HONOR_PROPS = {
			"ro.honor.build.display.id", "persist.sys.hiview.base_version", "ro.comp.hl.product_base_version",
			"msc.config.magic.version", "ro.build.version.magic", "ro.build.display.id",
	};
	/**
	 * Presence test for HARMONY_OS_NEXT_COMPAT; it is checked before the OHOS keys, so the compat
	 * layer wins over plain HARMONY_OS.
	 */
	public static final String[] ANCO_PROPS = {
			"ro.product.anco.devicetype", "ro.sys.anco.product.software.version",
			"ro.product.os.dist.anco.apiversion", "ro.product.os.dist.anco.releasetype",
	};
	/**
	 * Version candidates for HARMONY_OS_NEXT_COMPAT; when neither yields a version, the numeric
	 * apiversion key is decoded instead.
	 */
	public static final String[] ANCO_VERSION_PROPS = { "ro.sys.anco.product.software.version", "sys.anco.hwpatch.display.version" };
	/**
	 * If any of these is set, or DeviceInfo reports isHarmonyOs, the whole Android-vendor chain is
	 * skipped and HARMONY_OS is chosen.
	 */
	public static final String[] OHOS_PROPS = { "ro.build.ohos.devicetype", "persist.sys.ohos.osd.cloud.switch", "hw_sc.build.platform.version" };
	/**
	 * Version candidates for HARMONY_OS, tried in order with the 1..50 major range.
	 */
	public static final String[] OHOS_VERSION_PROPS = {
			"hw_sc.build.platform.version", "ro.huawei.build.display.id", "ro.comp.hl.product_base_version",
			"persist.sys.hiview.base_version",
	};
	/**
	 * Presence test for FLYME; it is reached only after the Transsion checks fail.
	 */
	public static final String[] FLYME_PROPS = { "ro.flyme.published", "ro.flyme.version.id" };
	/**
	 * Presence test for ZUI; it is checked only after the ZUX_OS name test fails.
	 */
	public static final String[] ZUI_PROPS = {
			"ro.com.zui.version", "ro.zui.version.status", "ro.zui.hardware.displayid",
			"persist.radio.zui.feature", "ro.config.zuisdk.enabled",
	};
	/**
	 * Version candidates for ZUX_OS; firstVersionOrMajor accepts any dotted version here, with no
	 * range check.
	 */
	public static final String[] LGSI_PROPS = { "ro.config.lgsi.fp.incremental", "ro.config.lgsi.os.version" };
	/**
	 * Version candidates for OBRIC_UI once init.svc.bytecellular is set.
	 */
	public static final String[] OTA_PROPS = { "ro.os.ota.version", "ro.system_ext.ota.version", "persist.sys.monitor.ota" };
	/**
	 * Presence test for SMARTISAN_OS; the version is read only from ro.smartisan.version.
	 */
	public static final String[] SMARTISAN_PROPS = { "ro.smartisan.sa", "ro.smartisan.version" };
	/**
	 * Presence test for EUI; any one of these keys is enough, but the version is read only from
	 * ro.letv.release.version.
	 */
	public static final String[] LETV_PROPS = {
			"ro.letv.release.version", "ro.letv.release.version_date", "ro.product.letv_model",
			"ro.product.letv_name", "sys.letv.fmodelaid", "persist.sys.leui.bootreason",
			"ro.config.leui_ringtone_slot2", "ro.leui_oem_unlock_enable",
	};

	/* === 第三方桌面启动器包名集合(小写). === */
	public static final Set<String> LAUNCHER_PACKAGES = SetsKt.setOf(new String[] {
				"com.teslacoilsw.launcher", "com.microsoft.launcher", "app.lawnchair", "bitpit.launcher",
				"ginlemon.flowerfree", "ginlemon.flowerpro", "com.actionlauncher.playstore", "com.anddoes.launcher"
			});

	// ── 公开 API ─────────────────────────────────────────────────────────────

	/**
	 * 检测设备设置并构建快照(支持强制指定引导规则 ID).
	 *
	 * @param acForcedRuleId
	 * 非空白时, 跳过自动匹配直接使用此规则.
	 *                       规则不存在时, 降级到通用规则.
	 */
	public static DeviceSnapshot detect(Context acContext, String acForcedRuleId) {
		// A single DeviceInfo supplies the launcher package, isHarmonyOs, semPlatformInt,
		// gmsInstalled and the context; each value is read through getValue() at the point of use.
		final DeviceInfo _info = new DeviceInfo(acContext);
		// A null Build field becomes an empty string, and lowercasing with Locale.US keeps the
		// later contains() checks case-insensitive whatever the device locale.
		final String _manufacturer = (Build.MANUFACTURER != null ? Build.MANUFACTURER : "").toLowerCase(Locale.US);
		final String _brand = (Build.BRAND != null ? Build.BRAND : "").toLowerCase(Locale.US);
		// The raw package is kept for the snapshot label, and the lowercased copy is used for all
		// launcher matching.
		final String _launcherPackage = (String) _info.launcherPackage.getValue();
		final String _launcher = _launcherPackage.toLowerCase(Locale.US);
		boolean _isThirdPartyLauncher = false;
		// Prefix match, so a package such as "app.lawnchair.debug" counts as the "app.lawnchair"
		// entry; a hit later forces the generic guide rule unless a rule id is forced.
		for (String _pkg : RomDetector.LAUNCHER_PACKAGES) {
			if (_launcher.startsWith(_pkg.toLowerCase(Locale.US))) {
				_isThirdPartyLauncher = true;
				break;
			}
		}
		// Every path through the labeled block assigns _osInfo exactly once; break resolveOs ends
		// the search as soon as a nested test has chosen a type.
		VendorOsInfo _osInfo;
		resolveOs: {
			// HYPER_OS is tested first, so when both the HyperOS and MIUI key families are present
			// the result is HYPER_OS.
			if (RomDetector.anyPropSet(HYPEROS_VERSION_PROPS)) {
				// 优先判定 HyperOS.
				_osInfo = RomDetector.newOsInfo(
					VendorOsType.HYPER_OS,
					RomDetector.firstVersionOrMajor(HYPEROS_INCREMENTAL_PROPS)
				);
			} else if (RomDetector.anyPropSet(MIUI_UI_VERSION_PROPS)) {
				// MIUI 版本优先从 incremental 提取, 缺失或主版本越界时兜底.
				String _miuiVer = RomDetector.extractVersion(DeviceInfo.getSystemProperty("ro.build.version.incremental"));
				if (_miuiVer.length() <= 0 || RomDetector.majorVersion(_miuiVer) < 1 || RomDetector.majorVersion(_miuiVer) >= 51) {
					final String _uiName = DeviceInfo.getSystemProperty("ro.miui.ui.version.name");
					_miuiVer = RomDetector.extractVersion(_uiName);
					if (_miuiVer.length() <= 0) {
						final int _parsed = RomDetector.parseIntVersion(_uiName);
						// With no dotted form, a plain number is split as major.minor: "V140"
						// parses to 140, which becomes 14 + "." + 0 = "14.0", and "V12" becomes
						// "12.0"; 0 falls through to the version-code key.
						if (_parsed >= 100)
							_miuiVer = _parsed / 10 + "." + _parsed % 10;
						else if (_parsed > 0)
							_miuiVer = _parsed + ".0";
						else
							_miuiVer = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.miui.ui.version.code"));
					}
				}
				_osInfo = RomDetector.newOsInfo(VendorOsType.MIUI, _miuiVer);
			/* === realme UI: 先于 ColorOS/OxygenOS 判定. === */
			} else if (DeviceInfo.getSystemProperty("ro.build.version.realmeui").length() > 0) {
				_osInfo = RomDetector.newOsInfo(
					VendorOsType.REALME_UI,
					RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.build.version.realmeui"))
				);
			/* === OxygenOS: 先于 ColorOS 判定, 避免被 oplusrom 属性误命中. === */
			} else if (
				DeviceInfo.getSystemProperty("ro.oxygen.version").length() > 0 &&
				!RomDetector.anyPropSet(COLOROS_PROPS)
			) {
				// OXYGEN_OS is chosen here only when no COLOROS_PROPS key is set; otherwise the
				// next branch classifies the device as COLOR_OS.
				_osInfo = RomDetector.newOsInfo(
					VendorOsType.OXYGEN_OS,
					RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.oxygen.version"))
				);
			/* === ColorOS 系: ro.build.version.oplusrom* / ro.build.version.opporom. === */
			} else if (RomDetector.anyPropSet(COLOROS_PROPS)) {
				// The COLOR_OS version may be empty when no display key yields a major of 1..50;
				// osBigVersionCode is then -1.
				_osInfo = RomDetector.newOsInfo(VendorOsType.COLOR_OS, RomDetector.firstValidVersion(COLOROS_DISPLAY_PROPS));
			} else if (DeviceInfo.getSystemProperty("ro.build.version.opporom").length() > 0) {
				// The older opporom key also maps to COLOR_OS, and its version is normalised from
				// that single key.
				_osInfo = RomDetector.newOsInfo(
					VendorOsType.COLOR_OS,
					RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.build.version.opporom"))
				);
			} else if (DeviceInfo.getSystemProperty("ro.oxygen.version").length() > 0) {
				_osInfo = RomDetector.newOsInfo(
					VendorOsType.OXYGEN_OS,
					RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.oxygen.version"))
				);
			} else {
				/* === H2OS: ro.rom.version. === */
				final String _romVersion = DeviceInfo.getSystemProperty("ro.rom.version");
				// H2_OS needs a non-empty ro.rom.version together with either "h2os" in that value
				// or a OnePlus manufacturer or brand; otherwise the vivo checks run.
				if (_romVersion.length() > 0
						&& (_romVersion.toLowerCase(Locale.US).contains("h2os")
						|| _manufacturer.contains("oneplus")
						|| _brand.contains("oneplus"))) {
					_osInfo = RomDetector.newOsInfo(VendorOsType.H2_OS, RomDetector.normalizeVersion(_romVersion));
					break resolveOs;
				}
				/* === vivo: originOS / Funtouch OS. === */
				final String _vivoDisplay = DeviceInfo.getSystemProperty("ro.vivo.os.build.display.id");
				// When the display id exists but names neither origin nor funtouch, the
				// ro.vivo.os.name path is not consulted and control continues to the MagicOS
				// checks.
				if (_vivoDisplay.length() > 0) {
					final String _vivoDisplayLower = _vivoDisplay.toLowerCase(Locale.US);
					if (_vivoDisplayLower.contains("origin")) {
						String _v = RomDetector.normalizeVersion(_vivoDisplay);
						// A display id without digits leaves the version empty, so the VIVO_PROPS
						// list is used as a fallback.
						if (_v.length() == 0) _v = RomDetector.firstValidVersion(VIVO_PROPS);
						_osInfo = RomDetector.newOsInfo(VendorOsType.ORIGIN_OS, _v);
						break resolveOs;
					}
					if (_vivoDisplayLower.contains("funtouch")) {
						String _v = RomDetector.normalizeVersion(_vivoDisplay);
						if (_v.length() == 0) _v = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.vivo.os.version"));
						_osInfo = RomDetector.newOsInfo(VendorOsType.FUNTOUCH_OS, _v);
						break resolveOs;
					}
				} else {
					// Used only when the display id is empty; this path reads the version from
					// VIVO_PROPS first and then from ro.vivo.os.version.
					final String _vivoOsNameLower = DeviceInfo.getSystemProperty("ro.vivo.os.name").toLowerCase(Locale.US);
					if (_vivoOsNameLower.contains("origin")) {
						String _v = RomDetector.firstValidVersion(VIVO_PROPS);
						if (_v.length() == 0) _v = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.vivo.os.version"));
						_osInfo = RomDetector.newOsInfo(VendorOsType.ORIGIN_OS, _v);
						break resolveOs;
					}
					if (_vivoOsNameLower.contains("funtouch")) {
						_osInfo = RomDetector.newOsInfo(
							VendorOsType.FUNTOUCH_OS,
							RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.vivo.os.version"))
						);
						break resolveOs;
					}
				}
				/* === 荣耀 MagicOS. === */
				if (RomDetector.anyPropSet(MAGIC_OS_PROPS)) {
					// The MagicOS presence test uses MAGIC_OS_PROPS, but the version search walks
					// the longer HONOR_PROPS list.
					_osInfo = RomDetector.newOsInfo(VendorOsType.MAGIC_OS, RomDetector.firstValidVersion(HONOR_PROPS));
				/* === HarmonyOS NEXT 兼容层(anco). === */
				} else if (RomDetector.anyPropSet(ANCO_PROPS)) {
					// The string versions are tried first; the numeric apiversion key is used only
					// when both come back empty.
					String _ancoVer = RomDetector.firstValidVersion(ANCO_VERSION_PROPS);
					if (_ancoVer.length() == 0) {
						final int _code = RomDetector.parseIntVersion(DeviceInfo.getSystemProperty("ro.product.os.dist.anco.apiversion"));
						// Only codes of 10000 and above are decoded; for example 50100 becomes
						// "5.1", and smaller codes leave the version empty.
						if (_code >= 10000) _ancoVer = RomDetector.formatVersionCode(_code);
					}
					_osInfo = RomDetector.newOsInfo(VendorOsType.HARMONY_OS_NEXT_COMPAT, _ancoVer);
				} else if (!RomDetector.anyPropSet(OHOS_PROPS) && !((Boolean) _info.isHarmonyOs.getValue())) {
					final String _emuiRaw = DeviceInfo.getSystemProperty("ro.build.version.emui");
					// EMUI is chosen only when the raw value contains "emotionui"; other values
					// fall through to the One UI checks.
					if (_emuiRaw.toLowerCase(Locale.US).contains("emotionui")) {
						_osInfo = RomDetector.newOsInfo(
							VendorOsType.EMUI,
							RomDetector.normalizeVersion(_emuiRaw)
						);
						break resolveOs;
					}
					/* === 三星 One UI: ro.build.version.oneui 含非数字时按版本号解析, 纯数字时按版本码解析. === */
					final String _oneuiRaw = DeviceInfo.getSystemProperty("ro.build.version.oneui");
					if (_oneuiRaw.length() > 0) {
						// Trimming first means that a value such as " 60100 " still takes the
						// all-digits path.
						final String _oneuiTrimmed = StringsKt.trim(_oneuiRaw).toString();
						boolean _allDigits = true;
						// An empty trimmed string skips the loop and leaves _allDigits true;
						// toIntOrNull then returns null and the version becomes "".
						for (int _oCi = 0; _oCi < _oneuiTrimmed.length(); ++_oCi) {
							if (!Character.isDigit(_oneuiTrimmed.charAt(_oCi))) {
								_allDigits = false;
								break;
							}
						}
						String _oneuiVer;
						if (!_allDigits) {
							_oneuiVer = RomDetector.normalizeVersion(_oneuiTrimmed);
						} else {
							final Integer _parsed = StringsKt.toIntOrNull(_oneuiTrimmed);
							if (_parsed != null) {
								// A code such as 60100 (at least 10000) decodes to "6.1", while a
								// small value such as 6 becomes "6.0"; a digit string too large
								// for an int gives null and an empty version.
								_oneuiVer = _parsed >= 10000 ? RomDetector.formatVersionCode(_parsed.intValue()) : (_parsed + ".0");
							} else {
								_oneuiVer = "";
							}
						}
						// A One UI key with no usable version is still accepted when the
						// manufacturer or brand contains samsung; otherwise detection continues.
						if (_oneuiVer.length() > 0
								|| _manufacturer.contains("samsung")
								|| _brand.contains("samsung")) {
							_osInfo = RomDetector.newOsInfo(VendorOsType.ONE_UI, _oneuiVer);
							break resolveOs;
						}
					}
					/* === 版本码 >= 90000 时按 One UI 处理(减去 90000 后解码). === */
					final int _osCode = ((Number) _info.semPlatformInt.getValue()).intValue();
					if (_osCode >= 90000) {
						_osInfo = RomDetector.newOsInfo(VendorOsType.ONE_UI, RomDetector.formatVersionCode(_osCode - 90000));
					} else {
						/* === 传音系 HiOS / XOS / ITEL OS. === */
						final String _transsionType = DeviceInfo.getSystemProperty("ro.tranos.type").toLowerCase(Locale.US);
						// The version keys are tried in order (tranos, then hios, then xos), and
						// the first non-empty one is used.
						String _transsionVer = DeviceInfo.getSystemProperty("ro.tranos.version");
						if (_transsionVer.length() == 0) {
							_transsionVer = DeviceInfo.getSystemProperty("ro.hios.version");
						}
						if (_transsionVer.length() == 0) {
							_transsionVer = DeviceInfo.getSystemProperty("ro.xos.version");
						}
						// Any non-empty Transsion key, or a matching manufacturer or brand
						// substring, selects one of the three Transsion types even when no version
						// is found.
						if (_transsionType.length() > 0 || _transsionVer.length() > 0
								|| _manufacturer.contains("transsion")
								|| _manufacturer.contains("tecno")
								|| _manufacturer.contains("infinix")
								|| _manufacturer.contains("itel")
								|| _brand.contains("tecno")
								|| _brand.contains("infinix")
								|| _brand.contains("itel")) {
							VendorOsType _transType;
							// XOS is tested before ITEL_OS, and HI_OS is the default, so a brand
							// that contains infinix always yields XOS.
							if (_transsionType.contains("xos")
									|| _brand.contains("infinix")
									|| _manufacturer.contains("infinix")) {
								_transType = VendorOsType.XOS;
							} else if (_transsionType.contains("itel")
									|| _brand.contains("itel")
									|| _manufacturer.contains("itel")) {
								_transType = VendorOsType.ITEL_OS;
							} else {
								_transType = VendorOsType.HI_OS;
							}
							_osInfo = RomDetector.newOsInfo(
								_transType,
								RomDetector.normalizeVersion(_transsionVer)
							);
						} else if (RomDetector.anyPropSet(FLYME_PROPS)) {
						/* === Flyme. === */
							_osInfo = RomDetector.newOsInfo(
								VendorOsType.FLYME,
								RomDetector.firstValidVersion(new String[] { "ro.flyme.version.id", "ro.build.display.id" })
							);
						} else {
						/* === MiFavor 系: ro.build.MiFavor_version / ro.build.display.id. === */
							final String _mifavorVer = DeviceInfo.getSystemProperty("ro.build.MiFavor_version");
							// The MiFavor key gates a group of types; the display id then refines
							// it, and the tests run in the order nebulaaios, nebula in the MiFavor
							// value, redmagicos, myos.
							if (_mifavorVer.length() > 0) {
								final String _displayId = DeviceInfo.getSystemProperty("ro.build.display.id");
								final String _diLower = _displayId.toLowerCase(Locale.US);
								if (_diLower.contains("nebulaaios")) {
									// The version comes from the display id first and falls back
									// to the MiFavor value when the display id has no digits.
									String _v = RomDetector.normalizeVersion(_displayId);
									if (_v.length() == 0) _v = RomDetector.normalizeVersion(_mifavorVer);
									_osInfo = RomDetector.newOsInfo(VendorOsType.NEBULA_AIOS, _v);
								} else if (_mifavorVer.toLowerCase(Locale.US).contains("nebula")) {
									String _v = RomDetector.normalizeVersion(_displayId);
									if (_v.length() == 0) _v = RomDetector.normalizeVersion(_mifavorVer);
									_osInfo = RomDetector.newOsInfo(VendorOsType.NEBULA_AIOS, _v);
								} else if (_diLower.contains("redmagicos")) {
									_osInfo = RomDetector.newOsInfo(
										VendorOsType.RED_MAGIC_OS,
										RomDetector.normalizeVersion(_displayId)
									);
								} else if (_diLower.contains("myos")) {
									String _v = RomDetector.normalizeVersion(_displayId);
									if (_v.length() == 0) _v = RomDetector.normalizeVersion(_mifavorVer);
									_osInfo = RomDetector.newOsInfo(VendorOsType.MY_OS, _v);
								} else {
									// No refining marker was found, so the MiFavor value itself
									// supplies the MIFAVOR_UI version.
									_osInfo = RomDetector.newOsInfo(
										VendorOsType.MIFAVOR_UI,
										RomDetector.normalizeVersion(_mifavorVer)
									);
								}
							} else {
						/* === nubia UI / 红魔: ro.build.nubia.rom.name + ro.build.nubia.rom.code. === */
								final String _nubiaRomName = DeviceInfo.getSystemProperty("ro.build.nubia.rom.name");
								// This branch needs "nubiaui" in the rom name; the type is then
								// NUBIA_UI or RED_MAGIC_OS, chosen from the gap between the
								// Android and rom majors.
								if (_nubiaRomName.length() > 0
										&& _nubiaRomName.toLowerCase(Locale.US).contains("nubiaui")) {
									final VendorOsType _nubiaUiType;
									final int _nubiaCodeMajor;
									String _nubiaVer;
									_nubiaVer = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.build.nubia.rom.code"));
									_nubiaCodeMajor = RomDetector.majorVersion(_nubiaVer);
									final String _releaseStr = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
									int _androidMajor = RomDetector.majorVersion(_releaseStr);
									// A release such as "8.1.0" gives 8; only an unparsable
									// release falls back to the SDK_INT table, and an unlisted SDK
									// gives -1.
									if (_androidMajor <= 0) {
										// 发布号不可解析时, 按 SDK 等级推断 Android 大版本.
										final int _sdk = Build.VERSION.SDK_INT;
										if (_sdk >= 36) _androidMajor = 16;
										else if (_sdk == 35) _androidMajor = 15;
										else if (_sdk == 34) _androidMajor = 14;
										else if (_sdk == 33) _androidMajor = 13;
										else if (_sdk == 31 || _sdk == 32) _androidMajor = 12;
										else if (_sdk == 30) _androidMajor = 11;
										else if (_sdk == 29) _androidMajor = 10;
										else if (_sdk == 28) _androidMajor = 9;
										else if (_sdk == 26 || _sdk == 27) _androidMajor = 8;
										else _androidMajor = -1;
									}
									// For example, Android 14 with rom code "9.0" gives 14 - 9 =
									// 5, so the type is RED_MAGIC_OS; a rom code of "12.0" gives
									// 2, so the type is NUBIA_UI. A -1 Android major gives a
									// negative gap and selects NUBIA_UI.
									_nubiaUiType = (Build.VERSION.SDK_INT >= 27 && _nubiaCodeMajor > 0
											&& _androidMajor - _nubiaCodeMajor >= 5)
											? VendorOsType.RED_MAGIC_OS : VendorOsType.NUBIA_UI;
									_osInfo = RomDetector.newOsInfo(_nubiaUiType, _nubiaVer);
									break resolveOs;
								}
						/* === ZUX OS / ZUI: ro.config.lgsi.* + ro.com.zui.version. === */
								final String _zuxOsName = DeviceInfo.getSystemProperty("ro.config.lgsi.os.name");
								// ZUX_OS is chosen only when the lgsi OS name contains "zuxos";
								// otherwise the ZUI presence test runs next.
								if (_zuxOsName.length() > 0
										&& _zuxOsName.toLowerCase(Locale.US).contains("zuxos")) {
									_osInfo = RomDetector.newOsInfo(VendorOsType.ZUX_OS, RomDetector.firstVersionOrMajor(LGSI_PROPS));
								} else if (RomDetector.anyPropSet(ZUI_PROPS)) {
									_osInfo = RomDetector.newOsInfo(
										VendorOsType.ZUI,
										RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.com.zui.version"))
									);
								} else {
								/* === 摩托罗拉 MyUI(ro.build.version.myui / ro.mot.build.version.myui). === */
									String _myUiVer = DeviceInfo.getSystemProperty("ro.build.version.myui");
									// The second key is read only when the first is empty.
									if (_myUiVer.length() == 0) {
										_myUiVer = DeviceInfo.getSystemProperty("ro.mot.build.version.myui");
									}
									// Each remaining branch assigns _myType and _myVer exactly
									// once, and both are turned into a single VendorOsInfo after
									// the chain.
									final VendorOsType _myType;
									final String _myVer;
									if (_myUiVer.length() > 0) {
										_myType = VendorOsType.MY_UI;
										_myVer = RomDetector.normalizeVersion(_myUiVer);
								/* === Obric UI: init.svc.bytecellular + ota 版本属性. === */
									} else if (DeviceInfo.getSystemProperty("init.svc.bytecellular").length() > 0) {
										// A non-empty init.svc.bytecellular is enough to choose
										// OBRIC_UI; the version comes from OTA_PROPS.
										_myType = VendorOsType.OBRIC_UI;
										_myVer = RomDetector.firstVersionOrMajor(OTA_PROPS);
								/* === 华硕 ROG UI(ro.asus.rog). === */
									} else if (DeviceInfo.getSystemProperty("ro.asus.rog").length() > 0) {
										_myType = VendorOsType.ROG_UI;
										// ROG_UI takes its version from the generic build
										// incremental, not from an ASUS-specific key.
										_myVer = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.build.version.incremental"));
									} else {
								/* === 华硕 ZenUI(ro.build.asus.version / ro.asus.ui). === */
										String _zenVer = DeviceInfo.getSystemProperty("ro.build.asus.version");
										// The second key is read only when the first is empty.
										if (_zenVer.length() == 0) {
											_zenVer = DeviceInfo.getSystemProperty("ro.asus.ui");
										}
										if (_zenVer.length() > 0) {
											_myType = VendorOsType.ZEN_UI;
											_myVer = RomDetector.normalizeVersion(_zenVer);
								/* === 锤子科技 Smartisan OS: ro.smartisan.sa / ro.smartisan.version. === */
										} else if (RomDetector.anyPropSet(SMARTISAN_PROPS)) {
											_myType = VendorOsType.SMARTISAN_OS;
											_myVer = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.smartisan.version"));
								/* === 乐视 EUI(ro.letv.release.version + ro.letv.* 属性族). === */
										} else if (RomDetector.anyPropSet(LETV_PROPS)) {
											_myType = VendorOsType.EUI;
											_myVer = RomDetector.normalizeVersion(DeviceInfo.getSystemProperty("ro.letv.release.version"));
								/* === 360 UI(ro.build.uiversion). === */
										} else {
											final String _uiVersion = DeviceInfo.getSystemProperty("ro.build.uiversion");
											// The value must contain "360ui"; otherwise the device
											// is treated as plain Android.
											if (_uiVersion.length() > 0 && _uiVersion.toLowerCase(Locale.US).contains("360ui")) {
												_myType = VendorOsType.UI_360;
												_myVer = RomDetector.normalizeVersion(_uiVersion);
								/* === 最终兜底: 纯 Android. ===
								       Android 大版本号从 ro.build.version.release(如 "16"/"15"/"14"). */
											} else {
												// A release of "14" normalises to "14.0"; an empty
												// release gives "", and _fullOsName then falls back
												// to the API-level form.
												final String _releaseStr = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
												final String _androidVer = RomDetector.normalizeVersion(_releaseStr);
												_myType = VendorOsType.ANDROID;
												_myVer = _androidVer;
											}
										}
									}
									_osInfo = RomDetector.newOsInfo(_myType, _myVer);
								}
							}
						}
					}
				} else {
					// This is the HARMONY_OS branch taken from the OHOS/isHarmonyOs test; the
					// version may be empty when no key yields a major of 1..50.
					_osInfo = RomDetector.newOsInfo(VendorOsType.HARMONY_OS, RomDetector.firstValidVersion(OHOS_VERSION_PROPS));
				}
			}
		}
		String _resolvedOsVersion = _osInfo.osVersionName;
		final VendorOsType _resolvedOsType = _osInfo.osType;
		final OemBrand _oemBrand;
		// Known vendor types map directly to a brand; types with no case here, such as ANDROID and
		// FLYME, fall to the default substring heuristics.
		switch (_resolvedOsType) {
			case ONE_UI:
				_oemBrand = OemBrand.SAMSUNG;
				break;
			case HYPER_OS:
			case MIUI:
				_oemBrand = OemBrand.XIAOMI;
				break;
			case COLOR_OS:
			case REALME_UI:
			case OXYGEN_OS:
			case H2_OS:
				_oemBrand = OemBrand.OPPO;
				break;
			case ORIGIN_OS:
			case FUNTOUCH_OS:
				_oemBrand = OemBrand.VIVO;
				break;
			case HI_OS:
			case XOS:
			case ITEL_OS:
				_oemBrand = OemBrand.TRANSSION;
				break;
			case MAGIC_OS:
				_oemBrand = OemBrand.HONOR;
				break;
			case HARMONY_OS:
			case HARMONY_OS_NEXT_COMPAT:
			case EMUI:
				_oemBrand = OemBrand.HUAWEI;
				break;
			case MY_UI:
			case ZUX_OS:
			case ZUI:
				_oemBrand = OemBrand.MOTOROLA;
				break;
			case RED_MAGIC_OS:
			case NEBULA_AIOS:
			case MY_OS:
			case MIFAVOR_UI:
			case NUBIA_UI:
				_oemBrand = OemBrand.ZTE;
				break;
			case ROG_UI:
			case ZEN_UI:
				_oemBrand = OemBrand.ASUS;
				break;
			// The nested conditionals are tested outermost first, and the first family whose
			// launcher, manufacturer or brand substring matches wins. For example, a google
			// manufacturer passes every earlier test and yields GOOGLE, while nothing matching at
			// all yields GENERIC.
			default: {
				// 系统类型无法确定品牌时, 按启动器包名、厂商和品牌字段依次匹配.
				_oemBrand = !_launcher.contains("sec.android.app.launcher")
						&& !_manufacturer.contains("samsung")
						&& !_brand.contains("samsung")
					? (!_launcher.contains("com.miui.home")
							&& !_launcher.contains("com.mi.android.globallauncher")
							&& !_manufacturer.contains("xiaomi")
							&& !_brand.contains("xiaomi")
							&& !_brand.contains("redmi")
							&& !_brand.contains("poco")
							&& !_manufacturer.contains("blackshark")
						? (!_launcher.contains("transsion")
								&& !_manufacturer.contains("transsion")
								&& !_manufacturer.contains("tecno")
								&& !_manufacturer.contains("infinix")
								&& !_manufacturer.contains("itel")
								&& !_brand.contains("tecno")
								&& !_brand.contains("infinix")
								&& !_brand.contains("itel")
							? (!_launcher.contains("com.bbk.launcher")
									&& !_launcher.contains("com.vivo.launcher")
									&& !_manufacturer.contains("vivo")
									&& !_brand.contains("vivo")
									&& !_brand.contains("iqoo")
								? (!_launcher.contains("com.oppo.launcher")
										&& !_launcher.contains("net.oneplus.launcher")
										&& !_manufacturer.contains("oppo")
										&& !_brand.contains("oppo")
										&& !_manufacturer.contains("oplus")
										&& !_manufacturer.contains("oneplus")
										&& !_brand.contains("oneplus")
										&& !_manufacturer.contains("realme")
										&& !_brand.contains("realme")
									? (!_launcher.contains("hihonor")
											&& !_manufacturer.contains("honor")
											&& !_brand.contains("honor")
										? (!_launcher.contains("com.huawei.android.launcher")
												&& !_manufacturer.contains("huawei")
												&& !_brand.contains("huawei")
											? (!_launcher.contains("com.motorola.launcher")
													&& !_launcher.contains("com.zui.launcher")
													&& !_manufacturer.contains("motorola")
													&& !_brand.contains("motorola")
													&& !_manufacturer.contains("lenovo")
													&& !_brand.contains("lenovo")
													&& !_brand.contains("moto")
												? (!_launcher.contains("cn.nubia.launcher")
														&& !_launcher.contains("com.zte.mifavor.launcher")
														&& !_manufacturer.contains("zte")
														&& !_brand.contains("zte")
														&& !_manufacturer.contains("nubia")
														&& !_brand.contains("nubia")
														&& !_manufacturer.contains("redmagic")
														&& !_brand.contains("redmagic")
													? (!_launcher.contains("com.asus.launcher")
															&& !_manufacturer.contains("asus")
															&& !_brand.contains("asus")
															&& !_brand.contains("rog")
														? (!_launcher.contains("com.sonymobile.home")
																&& !_manufacturer.contains("sony")
																&& !_brand.contains("sony")
																&& !_brand.contains("xperia")
															? (!_launcher.contains("jp.co.sharp.android.home")
																	&& !_manufacturer.contains("sharp")
																	&& !_brand.contains("sharp")
																	&& !_brand.contains("aquos")
																? (!_manufacturer.contains("hmd")
																		&& !_brand.contains("nokia")
																		&& !_manufacturer.contains("nokia")
																	? (!_launcher.contains("com.google.android.apps.nexuslauncher")
																			&& !_manufacturer.contains("google")
																			&& !_brand.contains("google")
																			&& !_brand.contains("pixel")
																		? OemBrand.GENERIC
																		: OemBrand.GOOGLE)
																	: OemBrand.NOKIA)
																: OemBrand.SHARP)
															: OemBrand.SONY)
														: OemBrand.ASUS)
													: OemBrand.ZTE)
												: OemBrand.MOTOROLA)
											: OemBrand.HUAWEI)
										: OemBrand.HONOR)
									: OemBrand.OPPO)
								: OemBrand.VIVO)
							: OemBrand.TRANSSION)
						: OemBrand.XIAOMI)
					: OemBrand.SAMSUNG;
				break;
			}
		}
		RomRegionVariant _regionVariant;
		// 按 OemBrand 序号分组判定地区变体.
		regionSwitch: switch (_oemBrand.ordinal()) {
			case 0:
			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13: {
				// In this group, CN needs both a country code of exactly "CN" and no GMS; every
				// other combination is GLOBAL.
				final String _countryCode = DeviceInfo.getCountryCode();
				if (_countryCode.equals("CN") && !((Boolean) _info.gmsInstalled.getValue())) {
					_regionVariant = RomRegionVariant.CN;
					break;
				}
				_regionVariant = RomRegionVariant.GLOBAL;
				break;
			}
			// The checks run in order (global launcher, then mod_device, then region properties,
			// then the GMS/country fallback), and the first decisive one ends the case.
			case 1: {
				/* 1. 国际版启动器(globallauncher) → GLOBAL. */
				if (_launcher.contains("globallauncher")) {
					_regionVariant = RomRegionVariant.GLOBAL;
					break;
				}
				/* 2. ro.product.mod_device 含 "_global" → GLOBAL. */
				final String _modDeviceLower = DeviceInfo.getSystemProperty("ro.product.mod_device").toLowerCase(Locale.US);
				if (_modDeviceLower.contains("_global")) {
					_regionVariant = RomRegionVariant.GLOBAL;
					break;
				}
				/* 3. region 属性: 值为 CN → CN, 其他非空值 → GLOBAL. */
				for (String _miuiRegionProp : RomDetector.MIUI_REGION_PROPS) {
					// Values are trimmed and uppercased, so "cn " counts as CN; the first
					// non-empty property decides, and "IN" for example gives GLOBAL.
					final String _region = StringsKt.trim(DeviceInfo.getSystemProperty(_miuiRegionProp)).toString()
							.toUpperCase(Locale.US);
					if (_region.equals("CN")) {
						_regionVariant = RomRegionVariant.CN;
						break regionSwitch;
					}
					if (_region.length() > 0) {
						_regionVariant = RomRegionVariant.GLOBAL;
						break regionSwitch;
					}
				}
				/* === 兜底: 有 GMS 且国家码非 CN → GLOBAL, 否则 CN. === */
				if (((Boolean) _info.gmsInstalled.getValue()) && !DeviceInfo.getCountryCode().equals("CN")) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else {
					_regionVariant = RomRegionVariant.CN;
				}
				break;
			}
			case 3: {
				// Overseas "yes" or a FUNTOUCH_OS type gives GLOBAL before the ORIGIN_OS test, so
				// OriginOS with the overseas flag is still GLOBAL.
				final String _overseasRaw = DeviceInfo.getSystemProperty("ro.vivo.product.overseas").toLowerCase(Locale.US);
				if (_overseasRaw.equals("yes") || _resolvedOsType == VendorOsType.FUNTOUCH_OS) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else if (_resolvedOsType == VendorOsType.ORIGIN_OS) {
				/* === OriginOS 判定为中国版. === */
					_regionVariant = RomRegionVariant.CN;
				} else if (((Boolean) _info.gmsInstalled.getValue()) && !DeviceInfo.getCountryCode().equals("CN")) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else {
					_regionVariant = RomRegionVariant.CN;
				}
				break;
			}
			case 2: {
				// The OS type is checked first, then a non-CN launcher containing oneplus, then
				// the regionmark value, then the GMS/country fallback.
				final String _regionMark = DeviceInfo.getSystemProperty("ro.oppo.regionmark").toUpperCase(Locale.US);
				if (_resolvedOsType == VendorOsType.OXYGEN_OS) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else if (_resolvedOsType == VendorOsType.H2_OS) {
				/* === H2OS 判定为中国版. === */
					_regionVariant = RomRegionVariant.CN;
				} else if (_launcher.contains("oneplus")
							&& !DeviceInfo.getCountryCode().equals("CN")) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else if (_regionMark.length() > 0 && !_regionMark.equals("CN")) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else if (_regionMark.equals("CN")) {
					_regionVariant = RomRegionVariant.CN;
				} else if (((Boolean) _info.gmsInstalled.getValue()) && !DeviceInfo.getCountryCode().equals("CN")) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else {
					_regionVariant = RomRegionVariant.CN;
				}
				break;
			}
			case 5:
			case 6: {
				// HarmonyOS types are CN regardless of properties; the remaining tests run in
				// order: locale region CN, then GMS outside CN, then country CN, and GLOBAL last.
				final String _localeRegion = DeviceInfo.getSystemProperty("ro.product.locale.region").toUpperCase(Locale.US);
				if (_resolvedOsType == VendorOsType.HARMONY_OS
						|| _resolvedOsType == VendorOsType.HARMONY_OS_NEXT_COMPAT) {
				/* === 鸿蒙链路(HarmonyOS/ANCO)直接判定为中国版. === */
					_regionVariant = RomRegionVariant.CN;
				} else if (_localeRegion.equals("CN")) {
					_regionVariant = RomRegionVariant.CN;
				} else if (((Boolean) _info.gmsInstalled.getValue()) && !DeviceInfo.getCountryCode().equals("CN")) {
					_regionVariant = RomRegionVariant.GLOBAL;
				} else if (DeviceInfo.getCountryCode().equals("CN")) {
					_regionVariant = RomRegionVariant.CN;
				} else {
					_regionVariant = RomRegionVariant.GLOBAL;
				}
				break;
			}
			// This brand group is always GLOBAL with no further checks.
			case 14: {
				_regionVariant = RomRegionVariant.GLOBAL;
				break;
			}
			// Any ordinal with no case above throws at runtime, so a new OemBrand constant needs a
			// case here.
			default:
				throw new NoWhenBranchMatchedException();
		}
		final int _osApiLevel = Build.VERSION.SDK_INT;
		final String _fullOsName;
		if (_resolvedOsType == VendorOsType.ANDROID) {
			// For ANDROID with a version the name is "Android " plus the version; otherwise the
			// name comes from LocationErrorCodes.formatMessage with the API level and the
			// "Android-" prefix.
			_fullOsName = _resolvedOsVersion.length() > 0
					? "Android ".concat(_resolvedOsVersion)
					: LocationErrorCodes.formatMessage(_osApiLevel, "Android-");
		} else {
			// For example, an osName with version "14.0" gives osName + " 14.0"; an empty version
			// leaves the bare osName.
			_fullOsName = _resolvedOsVersion.length() > 0
					? (_osInfo.osName + " " + _resolvedOsVersion)
					: _osInfo.osName;
		}
		RomGuideRule _matchedRule;
		// Rule choice has three levels of precedence: a non-blank forced id first, then a
		// third-party launcher, then brand-based matching; an unknown forced id gives the generic
		// rule.
		if (acForcedRuleId != null && !StringsKt.isBlank(acForcedRuleId)) {
			_matchedRule = RomGuideCatalog.findRuleById(acForcedRuleId);
			if (_matchedRule == null)
				_matchedRule = RomGuideCatalog.ruleGenericAndroid;
		} else if (_isThirdPartyLauncher) {
			_matchedRule = RomGuideCatalog.ruleGenericAndroid;
		} else {
			// osBigVersionCode is majorVersion of the resolved version and is -1 when that version
			// is empty, so the "> 0" tests below mean that a version was parsed.
			final int _osMajorUi = _osInfo.osBigVersionCode;
			switch (_oemBrand) {
				case SAMSUNG:
					_matchedRule = RomGuideCatalog.ruleSamsungOneui;
					break;
				case XIAOMI:
					// A non-CN region always gets the global Xiaomi rule; in CN, MIUI gets the
					// legacy rule and every other type gets the HyperOS CN rule.
					_matchedRule = _regionVariant != RomRegionVariant.CN
							? RomGuideCatalog.ruleXiaomiGlobal
							: (_resolvedOsType == VendorOsType.MIUI ? RomGuideCatalog.ruleXiaomiMiuiLegacyCn : RomGuideCatalog.ruleXiaomiHyperosCn);
					break;
				case OPPO: {
					if (_regionVariant != RomRegionVariant.CN) {
						_matchedRule = RomGuideCatalog.ruleOppoGlobal;
						break;
					}
					final boolean _legacyCn;
					switch (_resolvedOsType) {
						case REALME_UI:
							// For example, REALME_UI "4.0" gives a major of 4, below 5, so the
							// legacy rule applies; with an empty version the choice falls back to
							// SDK_INT below 34.
							_legacyCn = (_osMajorUi > 0) ? (_osMajorUi < 5) : (_osApiLevel < 34);
							break;
						case COLOR_OS:
							_legacyCn = (_osMajorUi > 0) ? (_osMajorUi < 14) : (_osApiLevel < 34);
							break;
						case H2_OS:
							// H2_OS always gets the legacy CN rule.
							_legacyCn = true;
							break;
						default:
							_legacyCn = _osApiLevel < 34;
							break;
					}
					// _legacyCn picks between the two CN rules; non-CN regions already left
					// through ruleOppoGlobal above.
					_matchedRule = _legacyCn ? RomGuideCatalog.ruleOppoLegacyCn : RomGuideCatalog.ruleOppoCn;
					break;
				}
				case VIVO:
					// In CN only FUNTOUCH_OS gets the Funtouch CN rule; every other type gets the
					// OriginOS CN rule.
					_matchedRule = _regionVariant != RomRegionVariant.CN
							? RomGuideCatalog.ruleVivoFuntouchGlobal
							: ((_resolvedOsType == VendorOsType.FUNTOUCH_OS) ? RomGuideCatalog.ruleVivoFuntouchCn : RomGuideCatalog.ruleVivoOriginosCn);
					break;
				case HONOR:
					// A major of 1..6 selects the legacy MagicUI CN rule; for example "6.1" is
					// legacy, while "7.0" or an unparsed -1 gets the MagicOS CN rule.
					_matchedRule = _regionVariant != RomRegionVariant.CN
							? RomGuideCatalog.ruleHonorMagicosGlobal
							: ((_osMajorUi >= 1 && _osMajorUi < 7) ? RomGuideCatalog.ruleHonorMagicuiLegacyCn : RomGuideCatalog.ruleHonorMagicosCn);
					break;
				case HUAWEI:
					// Only EMUI gets the legacy rule; HARMONY_OS and HARMONY_OS_NEXT_COMPAT share
					// the Harmony rule.
					_matchedRule = (_resolvedOsType == VendorOsType.EMUI)
							? RomGuideCatalog.ruleHuaweiEmuiLegacy
							: RomGuideCatalog.ruleHuaweiHarmonyEmui;
					break;
				case TRANSSION:
					_matchedRule = RomGuideCatalog.ruleTranssionHiosXos;
					break;
				case MOTOROLA:
				case ZTE:
					_matchedRule = RomGuideCatalog.ruleMotoZteMyuiMyos;
					break;
				case ASUS:
				case SONY:
				case SHARP:
					_matchedRule = RomGuideCatalog.ruleAsusSonySharpHome;
					break;
				case GOOGLE:
				case NOKIA:
				case GENERIC:
					_matchedRule = RomGuideCatalog.ruleGenericAndroid;
					break;
				// Any OemBrand constant without a case throws, so new brands must be added here as
				// well as to the region switch.
				default:
					throw new NoWhenBranchMatchedException();
			}
		}
		// An empty launcher package is reported as "unknown"; the third-party flag was computed
		// from the lowercased copy.
		final String _launcherLabel = _launcherPackage.length() == 0 ? "unknown" : _launcherPackage;
		// 最小宽度 >= 600dp 或屏幕尺寸类别 >= LARGE 时视为平板.
		final Configuration _config = _info.context.getResources().getConfiguration();
		// The screen-size bits are compared with LARGE, so both LARGE and XLARGE count; either
		// test alone is enough to mark a tablet.
		final boolean _isTablet = _config.smallestScreenWidthDp >= 600 || (_config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		final boolean _isWorkProfile = _info.isWorkProfile();
		// The constructor arguments are positional, so their order must match the DeviceSnapshot
		// constructor.
		return new DeviceSnapshot(
				_oemBrand, _regionVariant, _resolvedOsType, _osInfo.osName,
				_resolvedOsVersion, _osInfo.osBigVersionCode, _fullOsName,
				_launcherLabel,
				_isThirdPartyLauncher,
				_isTablet,
				_isWorkProfile,
				_matchedRule
			);
	}

	// ── 内部工具方法 ─────────────────────────────────────────────────────────

	/**
	 * 构造 VendorOsInfo 值对象的便捷工厂.
	 */
	public static VendorOsInfo newOsInfo(VendorOsType acType, String acVersion) {
		// The major is derived here once; for example "14.0.1" gives 14 and "" gives -1, and that
		// is what the rule selection later reads as osBigVersionCode.
		return new VendorOsInfo(acType, acType.getDisplayName(), acVersion, RomDetector.majorVersion(acVersion));
	}

	/**
	 * 将 major*10000+minor*100+patch 编码的版本码转换为点分版本号
	 * (如 50100→"5.1", 60102→"6.1.2"). 非正数返回空字符串.
	 */
	public static String formatVersionCode(int vcVersionCode) {
		// Zero or a negative code gives "", which callers treat as no version.
		if (vcVersionCode <= 0)
			return "";
		// For example, 60102 splits into 6, 1 and 2, giving "6.1.2"; 50100 gives a patch of 0, so
		// the result is "5.1"; 140000 gives "14.0".
		final int _vc = vcVersionCode / 10000;
		final int _m = vcVersionCode % 10000 / 100;
		final int _p = vcVersionCode % 100;
		if (_p > 0)
			return _vc + "." + _m + "." + _p;
		return _vc + "." + _m;
	}

	/**
	 * 判断 Android 平台属性 key 数组中是否有任意一个非空.
	 * 用于 OS 品牌的分支判定(属性非空即命中), 不需关心具体属性值内容.
	 */
	public static boolean anyPropSet(String[] acSysPropKeys) {
		// Only the length is checked, so any non-empty value, even "0", counts as set.
		for (String _key : acSysPropKeys) {
			if (DeviceInfo.getSystemProperty(_key).length() > 0)
				return true;
		}
		return false;
	}

	/**
	 * 解析版本号的主版本号段(即点分第一段), 无法解析返回 -1.
	 * 例: majorVersion("14.0.1") → 14; majorVersion("16") → 16; majorVersion("") → -1.
	 */
	public static int majorVersion(String acVersion) {
		if (acVersion.length() == 0)
			return -1;
		final int _dot = acVersion.indexOf('.', 0);
		// Text is cut at the first dot and trimmed, so " 14 .2" gives 14; text with no dot is
		// parsed whole, and "abc" gives -1.
		final String _seg = StringsKt.trim(_dot != -1 ? acVersion.substring(0, _dot) : acVersion).toString();
		final Integer _parsed = StringsKt.toIntOrNull(_seg);
		return _parsed != null ? _parsed.intValue() : -1;
	}

	/**
	 * 返回系统属性列表中第一个可提取版本号的属性值(优先完整版本段,
	 * 回退到纯数字段 + ".0"), 主版本须在 1..50 内. 均无则返回空字符串.
	 */
	public static String firstValidVersion(String[] acSysPropKeys) {
		// The first pass takes the first dotted version whose major is 1..50, in key order, so a
		// dotted value in a later key beats a plain number in an earlier key.
		for (String _key : acSysPropKeys) {
			final String _raw = DeviceInfo.getSystemProperty(_key);
			final String _extracted = RomDetector.extractVersion(_raw);
			if (_extracted.length() > 0) {
				final int _major = RomDetector.majorVersion(_extracted);
				if (_major >= 1 && _major < 51)
					return _extracted;
			}
		}
		// The second pass runs only when no dotted version qualified; for example "V13" gives 13,
		// which becomes "13.0", while a value such as "2023" is outside 1..50 and is rejected.
		for (String _key : acSysPropKeys) {
			final int _parsed = RomDetector.parseIntVersion(DeviceInfo.getSystemProperty(_key));
			if (_parsed >= 1 && _parsed < 51) {
				return _parsed + ".0";
			}
		}
		return "";
	}

	/**
	 * 从字符串中提取第一个连续整数序列, 无法提取返回 0.
	 */
	public static int parseIntVersion(String acStr) {
		if (acStr.length() == 0) return 0;
		// Only the first run of digits is used, so "V12a34" gives 12; no digits, or a run too
		// large for an int, gives 0.
		final Matcher _m = RomDetector.DIGITS_PATTERN.matcher(acStr);
		if (_m.find() && _m.groupCount() >= 1) {
			final String _g = _m.group(1);
			if (_g != null) {
				final Integer _parsed = StringsKt.toIntOrNull(_g);
				if (_parsed != null) return _parsed.intValue();
			}
		}
		return 0;
	}

	/**
	 * 返回系统属性列表中第一个可提取的完整版本号, 否则第一个正整数段 + ".0".
	 * 均无则返回空字符串.
	 */
	public static String firstVersionOrMajor(String[] acSysPropKeys) {
		// Unlike firstValidVersion there is no range check, so a dotted version with any major is
		// accepted, and any positive integer becomes "N.0".
		for (String _key : acSysPropKeys) {
			final String _extracted = RomDetector.extractVersion(DeviceInfo.getSystemProperty(_key));
			if (_extracted.length() > 0)
				return _extracted;
		}
		for (String _key : acSysPropKeys) {
			final int _parsed = RomDetector.parseIntVersion(DeviceInfo.getSystemProperty(_key));
			if (_parsed > 0)
				return _parsed + ".0";
		}
		return "";
	}

	/**
	 * 规范化版本号字符串.
	 *
	 * <ul>
	 *   <li>标准版本 "14.0.1" → 提取为 "14.0.1".</li>
	 *   <li>纯数字 "16" → 规范为 "16.0".</li>
	 * </ul>
	 */
	public static String normalizeVersion(String acVersion) {
		if (acVersion.length() == 0) return "";
		// A dotted form is preferred; otherwise the first digit run is used, so "16" becomes
		// "16.0", and "0" or text without digits gives "".
		final String _extracted = RomDetector.extractVersion(acVersion);
		if (_extracted.length() > 0) return _extracted;
		final int _code = RomDetector.parseIntVersion(acVersion);
		return _code > 0 ? (_code + ".0") : "";
	}

	/**
	 * 从字符串中提取第一个完整版本号(至少两段, 如 14.0.1).
	 *
	 * @return 提取到的版本号, 无则返回空字符串.
	 */
	public static String extractVersion(String acStr) {
		if (acStr.length() == 0) return "";
		final Matcher _m = RomDetector.VERSION_PATTERN.matcher(acStr);
		if (_m.find() && _m.groupCount() >= 1) {
			final String _g = _m.group(1);
			if (_g != null) return _g;
		}
		return "";
	}
}
