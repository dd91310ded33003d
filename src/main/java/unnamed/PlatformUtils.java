/*
 * Detects the device's chip family and specific chip once, when the class loads, and exposes the
 * result through static boolean queries and a display name. The static initializer runs
 * probeCodecs, which walks MediaCodecList for a vendor prefix in codec names; a match sets a
 * family flag, and checkBuild then scans build fields and system properties with that family's
 * check method to set a chip flag. All flags are static and written only during that probe; the
 * high-resolution AVC result is cached lazily on first query. The trait methods near the end
 * combine flags into feature answers.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class PlatformUtils {
    public static final String TAG = "PlatformUtils";
    private static String boardName = "N/A";
    private static String deviceName = "N/A";
    private static String productName = "N/A";
    private static String chipName = "N/A";
    private static String modelName;
    /**
     * Family flags, set by probeCodecs from codec-name prefixes. Each check method returns false
     * at once unless its family flag is already set, so chip flags can only follow a family flag.
     */
    private static boolean rockchipFound;
    private static boolean hisiliconFound;
    private static boolean mstarFound;
    private static boolean amlogicFound;
    private static boolean mediatekFound;
    private static boolean intelFound;
    private static boolean allwinnerFound;
    private static boolean realtekFound;
    /**
     * Chip flags, set by the check methods while checkBuild scans identity strings.
     */
    private static boolean rockchip3399Found;
    private static boolean rockchip3229Found;
    private static boolean hisiliconV811Found;
    private static boolean mstar828Found;
    private static boolean mstar848Found;
    private static boolean mstar648Found;
    private static boolean mstar7642Found;
    private static boolean mstar7332Found;
    private static boolean mtk9950Found;
    private static boolean mtk9970Found;
    private static boolean mtk5680Found;
    private static boolean mtk9255Found;
    private static boolean amlogic972Found;
    private static boolean amlogic311dFound;

    public static boolean isAmlogic311d() {
        return amlogic311dFound;
    }

    private static boolean hisiliconV560Found;
    private static boolean hisiliconV510Found;
    private static boolean hisiliconV810Found;
    private static boolean hisiliconV551Found;
    private static String platformName;
    private static boolean rockchip356xFound;
    /**
     * Tri-state cache for supportsHighResAvc: -1 means not yet probed, 0 below and 1 at or above a
     * 3840x2160 pixel count.
     */
    private static int highResAvcCached = -1;

    /**
     * isSpecialPlatform compares modelName against this tag with equals, so the match is exact and
     * case-sensitive.
     */
    public interface ModelTags {
        String HAOLI_PRO_TAG = "ktc_haoli_pro";
    }

    /**
     * Case-sensitive test on the raw codec name, unlike probeCodecs, which lowercases first; a
     * name starting with lowercase "omx." fails here.
     */
    private static boolean isOmxCodec(String codecName) {
        return codecName.startsWith("OMX.");
    }

    public static boolean isAmlogic972() {
        return amlogic972Found;
    }

    public static boolean isHiSiliconV510() {
        return hisiliconV510Found;
    }

    public static boolean isHiSiliconV551() {
        return hisiliconV551Found;
    }

    public static boolean isHiSiliconV560() {
        return hisiliconV560Found;
    }

    public static boolean isHiSiliconV811() {
        return hisiliconV811Found;
    }

    public static boolean isHiSilicon() {
        return hisiliconFound;
    }

    public static boolean isIntel() {
        return intelFound;
    }

    public static boolean isMStar() {
        return mstarFound;
    }

    /**
     * Created lazily by getInstance. Every field and query is static, so the instance holds no
     * state of its own.
     */
    private static PlatformUtils instance;

    public static boolean isMStar648() {
        return mstar648Found;
    }

    public static boolean isMStar7332() {
        return mstar7332Found;
    }

    public static boolean isMStar7642() {
        return mstar7642Found;
    }

    public static boolean isMStar828() {
        return mstar828Found;
    }

    public static boolean isMStar848() {
        return mstar848Found;
    }

    public static boolean isMediaTek() {
        return mediatekFound;
    }

    public static boolean isMtk5680() {
        return mtk5680Found;
    }

    public static boolean isMtk9255() {
        return mtk9255Found;
    }

    public static boolean isMtk9950() {
        return mtk9950Found;
    }

    /**
     * True only when checkMtk matched "9950" and, at that moment, at least one of the two ro.cvte
     * properties was non-empty.
     */
    public static boolean isMtk9950WithCvte() {
        return cvteFlavorFound && mtk9950Found;
    }

    public static boolean isMtk9970() {
        return mtk9970Found;
    }

    public static boolean isMtk9632() {
        return mtk9632Found;
    }
    /**
     * The model-tag part depends on modelName, which no code here assigns, so only the chip and
     * family flags decide the result in this class.
     */
    public static boolean isSpecialPlatform() {
        return rockchip3399Found || hisiliconV811Found || hisiliconV810Found || ModelTags.HAOLI_PRO_TAG.equals(modelName) || allwinnerFound;
    }


    public static boolean isRockchip3229() {
        return rockchip3229Found;
    }

    public static boolean isRealtek2853() {
        return realtek2853Found;
    }

    public static boolean isRockchip() {
        return rockchipFound;
    }

    public static PlatformUtils getInstance() {
        if (instance == null) {
            instance = new PlatformUtils();
        }
        return instance;
    }

    public static boolean isRockchip3399() {
        return rockchip3399Found;
    }

    public static boolean isRockchip356x() {
        return rockchip356xFound;
    }

    public static boolean isRockchip3288() {
        return rockchip3288Found;
    }

    /**
     * The first call queries MediaCodecList through findMaxVideoSize; later calls only read the
     * cache. Example: 3840*2160 = 8,294,400, so a decoder reporting 4096x2160 (8,847,360) gives
     * true, while the 1920x1080 fallback (2,073,600) gives false.
     */
    public static boolean supportsHighResAvc() {
        boolean supported = false;
        if (highResAvcCached == -1) {
            int[] maxVideoSize = findMaxVideoSize("video/avc");
            if (maxVideoSize[0] * maxVideoSize[1] >= 3840 * 2160) {
                highResAvcCached = 1;
            } else {
                highResAvcCached = 0;
            }
        }
        if (highResAvcCached == 1) {
            supported = true;
        }
        return supported;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    public static boolean isModelEmpty() {
        return TextUtils.isEmpty(modelName);
    }
    /**
     * Needs both the v811 chip flag and an exact, case-sensitive match on Build.BOARD.
     */
    public static boolean isBigfish() {
        return hisiliconV811Found && "bigfish".equals(Build.BOARD);
    }

    private static String buildName = "N/A";
    private static boolean rockchip3288Found;

    /**
     * Builds 17 identity strings; each property read passes null as its default, and every check
     * method skips null or empty entries. Only the branch for the first set family flag, in the
     * order below, runs, and it returns true on the first string its check accepts, so the array
     * order decides which chip wins when several strings match.
     */
    private static boolean checkBuild() {
        String[] buildInfo = {Build.PRODUCT, Build.DEVICE, Build.BOARD, Build.MODEL, SystemPropertyReader.get("ro.board.platform", null),
                        SystemPropertyReader.get("ro.build.product", null), SystemPropertyReader.get("ro.build.fingerprint", null), SystemPropertyReader.get("ro.product.device", null),
                        SystemPropertyReader.get("ro.product.name", null), SystemPropertyReader.get("ro.device.platform", null), SystemPropertyReader.get("ro.fota.platform", null),
                        SystemPropertyReader.get("ro.vendor.sdkversion", null), SystemPropertyReader.get("ro.product.board.type", null), SystemPropertyReader.get("ro.product.chip.type", null),
                        SystemPropertyReader.get("ro.product.lamy.model", null),
                        SystemPropertyReader.get("com.ktc.boxlight.board", null), SystemPropertyReader.get("persist.odm.tpv.sys.modelname", null)};

        Logger.debug(TAG, "checkBuild " + buildInfo);
        if (rockchipFound) {

            for (String aBuild : buildInfo) {
                if (checkRockchip(aBuild)) {
                    return true;
                }
            }
        } else if (hisiliconFound) {


            // checkHiSilicon can set the v810 or v560 flag yet return false, so the scan continues
            // and a later string can also set another chip flag.
            for (String aBuild : buildInfo) {
                if (checkHiSilicon(aBuild)) {
                    return true;
                }
            }
        } else if (mstarFound) {

            for (String aBuild : buildInfo) {
                if (checkMStar(aBuild)) {
                    return true;
                }
            }
        } else if (mediatekFound) {
            for (String aBuild : buildInfo) {
                if (checkMtk(aBuild)) {
                    return true;
                }
            }
        } else if (amlogicFound) {

            for (String aBuild : buildInfo) {
                if (checkAmlogic(aBuild)) {
                    return true;
                }
            }
        } else if (realtekFound) {

            for (String aBuild : buildInfo) {
                if (checkRealtek(aBuild)) {
                    return true;
                }
            }
        }

        // Reached when no string matched, or when the set family has no branch here, as with the
        // omx.intel. and omx.allwinner prefixes.
        return false;
    }

    /**
     * Never changes platformName, so it stays at the family name set by probeCodecs.
     */
    private static boolean checkAmlogic(String str) {
        if (!amlogicFound || TextUtils.isEmpty(str)) {
            return false;
        }
        String lowerCase = str.toLowerCase(Locale.getDefault());
        // "972" is tested first, so a string holding both "972" and "311d" sets only the 972 flag.
        // "t7_an400" counts as a 311d match.
        if (lowerCase.contains("972")) {
            amlogic972Found = true;
            return true;
        } else if (!lowerCase.contains("311d") && !lowerCase.contains("t7_an400")) {
            return false;
        } else {
            amlogic311dFound = true;
            return true;
        }
    }


    /**
     * True when either property is non-empty. It is read only when checkMtk matches 9950 or 9970.
     */
    private static boolean hasCvteProperty() {
        String s = SystemPropertyReader.get("ro.cvte.ic", null);
        String s2 = SystemPropertyReader.get("ro.cvte.flavor.name", null);
        return !TextUtils.isEmpty(s) || !TextUtils.isEmpty(s2);
    }

    /**
     * Substring tests on the lowercased string, in a fixed order. The v810 and v560 matches set
     * their flag and name but return false, so checkBuild keeps scanning, and a later v510, v551
     * or v811 match sets its flag too and replaces platformName.
     */
    private static boolean checkHiSilicon(String aBuild) {
        if (!hisiliconFound || TextUtils.isEmpty(aBuild)) {
            return false;
        }
        aBuild = aBuild.toLowerCase(Locale.getDefault());
        if (aBuild.contains("3751v510")) {
            hisiliconV510Found = true;
            platformName = "<HiSiliconV510>";
            Logger.info(TAG, "checkHiSilicon" + "isHiSiliconV510");
            return true;
        } else if (aBuild.contains("3751v551")) {
            hisiliconV551Found = true;
            platformName = "<HiSiliconV551>";
            Logger.info(TAG, "checkHiSilicon" + "isHiSiliconV551");
            return true;
        } else if (aBuild.contains("3751v811")) {

            hisiliconV811Found = true;
            platformName = "<HiSiliconV811>";
            Logger.info(TAG, "checkHiSilicon" + "isHiSiliconV811");
            return true;
        } else if (aBuild.contains("3751v810")) {
            hisiliconV810Found = true;
            platformName = "<HiSiliconV810>";
            Logger.info(TAG, "checkHiSilicon" + "isHiSiliconV810");
        } else if (aBuild.contains("3751v560")) {
            hisiliconV560Found = true;
            platformName = "<HiSiliconV560>";
            Logger.info(TAG, "checkHiSilicon" + "isHiSiliconV560");
        }
        return false;
    }

    private static void probeCodecs() {
        // Set first so getPlatformName is never null, even when no codec matches.
        platformName = "<Unknown>";
        int codecCount = MediaCodecList.getCodecCount();
        // The loop stops at the first codec matching a prefix that ends in break. Matching the
        // omx.allwinner or omx.realtek prefix does not end it, so a later codec can set another
        // family flag and replace platformName.
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String codecName = codecInfo.getName().toLowerCase();
            Logger.debug(TAG, "getCodecInfo" + codecName);
            // contains rather than startsWith, so the prefix can appear anywhere in the lowercased
            // name.
            if (codecName.contains("omx.rk.")) {
                rockchipFound = true;
                platformName = "<Rockchip>";
                // Both outcomes break; checkBuild's result only decides whether the log line below
                // is written.
                if (checkBuild()) {
                    break;
                }
                Logger.info(TAG, "getCodecInfo" + "isRockchip");
                break;
            } else if (codecName.contains("omx.hisi.")) {
                hisiliconFound = true;
                platformName = "<HiSilicon>";
                if (checkBuild()) {
                    break;
                }
                Logger.info(TAG, "getCodecInfo" + "isHiSilicon");
                break;
            } else if (codecName.contains("omx.ms.")) {
                mstarFound = true;
                platformName = "<MStar>";
                if (checkBuild()) {
                    break;
                }
                Logger.info(TAG, "getCodecInfo" + "isMStar");
                break;
            } else if (codecName.contains("omx.amlogic.")) {
                amlogicFound = true;
                platformName = "<Amlogic>";
                // When checkBuild finds no chip, both log lines are written; otherwise only the
                // second.
                if (!checkBuild()) {
                    Logger.info(TAG, "getCodecInfo" + "is amlogic");
                }
                Logger.info(TAG, "getCodecInfo" + "isAmlogic");
                break;
            } else if (codecName.contains("omx.mtk.")) {
                mediatekFound = true;
                platformName = "<MediaTek>";
                if (checkBuild()) {
                    break;
                }
                Logger.info(TAG, "getCodecInfo" + "isMediaTek");
                break;
            } else if (codecName.contains("omx.intel.")) {
                intelFound = true;
                platformName = "<Intel>";
                Logger.info(TAG, "getCodecInfo" + "isIntel");
                break;
            } else if (codecName.contains("omx.allwinner")) {
                allwinnerFound = true;
                platformName = "<Allwinner>";
            } else if (codecName.contains("omx.realtek")) {
                realtekFound = true;
                platformName = "<Reltek>";
                if (!checkBuild()) {
                    Logger.info(TAG, "getCodecInfo" + "realtek");
                }
            }
        }
    }

    /**
     * Substring tests in a fixed order, so digits inside a longer value, such as a build number in
     * ro.build.fingerprint, count as a hit. The 7332 match returns false and lets the scan go on.
     */
    private static boolean checkMStar(String str) {
        if (!mstarFound || TextUtils.isEmpty(str)) {
            return false;
        }
        String lowerCase = str.toLowerCase(Locale.getDefault());
        if (lowerCase.contains("828")) {
            mstar828Found = true;
            platformName = "<MStar828>";

            Logger.info(TAG, "checkMStar" + " isMStar828");
            return true;
        } else if (lowerCase.contains("848")) {
            mstar848Found = true;
            platformName = "<MStar848>";
            Logger.info(TAG, "checkMStar" + "isMStar848");
            return true;
        } else if (lowerCase.contains("648")) {
            mstar648Found = true;
            platformName = "<MStar648>";
            Logger.info(TAG, "checkMStar" + "isMStar648");
            return true;
        } else if (lowerCase.contains("7642")) {
            mstar7642Found = true;
            platformName = "<mstar7642>";
            Logger.info(TAG, "checkMStar" + " mstar7642");
            return true;
        } else if (lowerCase.contains("7332")) {
            mstar7332Found = true;
            platformName = "<mstar7332>";
            Logger.info(TAG, "checkMStar" + " mstar7332");
        } else if (lowerCase.contains("9255")) {
            mtk9255Found = true;
            platformName = "<mtk9255>";
            Logger.info(TAG, "checkMStar" + " mtk9255");
            return true;
        } else if (!lowerCase.contains("9632")) {
            return false;
        } else {
            mtk9632Found = true;
            platformName = "<mtk9632>";
            Logger.info(TAG, "checkMStar" + " mtk9632");
            return true;
        }
        return false;
    }

    /**
     * Written only by checkMtk, together with the 9950 or 9970 flag.
     */
    private static boolean cvteFlavorFound;
    private static boolean mtk9632Found;

    /**
     * "9950" is tested before "9970", which is tested before "5680"; each match returns true, so
     * checkBuild stops at it.
     */
    private static boolean checkMtk(String aModel) {
        if (!mediatekFound || TextUtils.isEmpty(aModel)) {
            return false;
        }
        aModel = aModel.toLowerCase(Locale.getDefault());
        if (aModel.contains("9950")) {
            cvteFlavorFound = hasCvteProperty();
            mtk9950Found = true;
            platformName = "<mtk9950>";
            Logger.info(TAG, "checkMTk" + " mtk9950");
            return true;
        } else if (aModel.contains("9970")) {
            cvteFlavorFound = hasCvteProperty();
            mtk9970Found = true;
            platformName = "<mtk9970>";
            Logger.info(TAG, "checkMTk" + " mtk9970");
            return true;
        } else if (!aModel.contains("5680")) {
            return false;

        } else {
            mtk5680Found = true;
            platformName = "<5680>";
            Logger.info(TAG, "checkMTk" + " 5680");
            return true;

        }
    }

    /**
     * "<Unknown>" when no prefix matched; otherwise the family name, replaced by a chip name when
     * a chip check that sets one matched.
     */
    public static String getPlatformName() {
        return platformName;
    }

    private static boolean realtek2853Found;

    /**
     * Only "rtk2853" is recognised, and platformName is left unchanged.
     */
    private static boolean checkRealtek(String aBuild) {
        if (realtekFound && !TextUtils.isEmpty(aBuild)) {
            if (aBuild.toLowerCase(Locale.getDefault()).contains("rtk2853")) {
                realtek2853Found = true;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isAllwinner() {
        return allwinnerFound;
    }

    /**
     * "rk3288" and "rk3399" return true and end the scan. "3229" and "rk356" set their flags but
     * return false; for example, "rk3568" contains "rk356".
     */
    private static boolean checkRockchip(String aModel) {
        if (!rockchipFound || TextUtils.isEmpty(aModel)) {
            return false;
        }
        aModel = aModel.toLowerCase(Locale.getDefault());
        if (aModel.contains("rk3288")) {
            rockchip3288Found = true;
            platformName = "<Rockchip3288>";
            Logger.info(TAG, "checkRockchip" + "isRockchip3288");
            return true;
        } else if (aModel.contains("rk3399")) {
            rockchip3399Found = true;
            platformName = "<Rockchip3399>";
            Logger.info(TAG, "checkRockchip" + "isRockchip3399");
            return true;
        } else if (aModel.contains("3229")) {
            rockchip3229Found = true;
            platformName = "<Rockchip3229>";
            Logger.info(TAG, "checkRockchip" + "Rockchip3229");
        } else if (aModel.contains("rk356")) {
            rockchip356xFound = true;
            platformName = "<Rockchip356x>";
            Logger.info(TAG, "checkRockchip" + "Rockchip356x");
        }
        return false;
    }

    public static boolean isAmlogic() {
        return amlogicFound;
    }

    /**
     * Returns the upper width and upper height of the first OMX decoder that supports the MIME
     * type and reports video capabilities, not the largest across decoders. The two bounds are
     * read separately. Below API 23, when nothing matches, or on any exception, it returns
     * 1920x1080.
     */
    private static int[] findMaxVideoSize(String mimeType) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                int codecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < codecCount; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String codecName = codecInfo.getName();
                    // Encoders and codecs whose names do not start with "OMX." are skipped, so
                    // only OMX decoders are measured.
                    if (!codecInfo.isEncoder() && isOmxCodec(codecName)) {
                        String[] supportedTypes = codecInfo.getSupportedTypes();
                        for (String s : supportedTypes) {
                            if (s.equalsIgnoreCase(mimeType)) {
                                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                                if (capabilities != null) {
                                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                                    if (videoCapabilities != null) {
                                        int maxWidth = videoCapabilities.getSupportedWidths().getUpper();
                                        int maxHeight = videoCapabilities.getSupportedHeights().getUpper();
                                        Logger.debug(TAG, "maxWidth = " + maxWidth + " maxHeight = " + maxHeight);
                                        return new int[]{maxWidth, maxHeight};
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is printed and the method falls through to the default size.
                e.printStackTrace();
            }
        }
        return new int[]{1920, 1080};
    }

    // Platform traits read by the casting code, each derived from the chip flags above.
    public static boolean isRotationSupported() {
        return rockchipFound;
    }

    public static boolean isHdmiSyncPlatform() {
        return amlogicFound;
    }

    public static boolean isHdmiSyncBoxPlatform() {
        return hisiliconV810Found || hisiliconV811Found;
    }

    /**
     * Same condition as hasFixedFrameRate below, as isLargeDecoderPlatform matches
     * usesConfiguredFrameRate and isMultiDecoderPlatform matches supportsCustomFrameRate, so each
     * pair always agrees.
     */
    public static boolean isFixedRatePlatform() {
        return mtk9950Found || mtk9970Found;
    }

    public static boolean isHdmiDonglePlatform() {
        return allwinnerFound;
    }

    public static boolean isLargeDecoderPlatform() {
        return rockchip3399Found || rockchip356xFound;
    }

    public static boolean isMultiDecoderPlatform() {
        return amlogic972Found || amlogic311dFound;
    }

    public static boolean isRenderOnePlatform() {
        return realtekFound;
    }

    /**
     * This method, supports4kDisplay and needsReducedResolution all go through supportsHighResAvc,
     * so the first of them to run triggers the codec scan and the others reuse the cache.
     */
    public static boolean is4kPlatform() {
        return supportsHighResAvc();
    }

    public static boolean supports4kDisplay() {
        return supportsHighResAvc();
    }

    public static boolean isMStarHighEnd() {
        return mstar828Found || mstar848Found;
    }

    public static boolean isHalfWindowPlatform() {
        return rockchip3229Found;
    }

    public static boolean isMidRangeChip() {
        return mstar648Found || mtk5680Found;
    }

    public static boolean isLowEndChip() {
        return rockchip3229Found || mstar7332Found;
    }

    public static boolean isEntryLevelChip() {
        return mtk9255Found || hisiliconV510Found;
    }

    /**
     * Exact negation of supportsHighResAvc.
     */
    public static boolean needsReducedResolution() {
        return !supportsHighResAvc();
    }

    public static boolean usesConfiguredFrameRate() {
        return rockchip3399Found || rockchip356xFound;
    }

    public static boolean hasFixedFrameRate() {
        return mtk9950Found || mtk9970Found;
    }

    public static boolean supportsCustomFrameRate() {
        return amlogic972Found || amlogic311dFound;
    }

    static {
        // Placed after every field initializer. Java runs static initializers in text order, so a
        // field with an initializer placed after this block would overwrite what the probe set.
        // The probe runs on first use of the class, which queries MediaCodecList.
        probeCodecs();
    }
}
