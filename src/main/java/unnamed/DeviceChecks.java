package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Build- and model-dependent switches. This build targets no customer model, so every model switch is off;
 * the permission-dependent ones ask the system.
 */
public class DeviceChecks {

    /** Licence shortcut of customer builds: never granted in this build. */
    public static boolean isAuthorized() {
        return false;
    }

    public static boolean isRestricted() {
        return false;
    }

    public static boolean isLiteBuild() {
        return false;
    }

    public static boolean isMiniBuild() {
        return false;
    }

    public static boolean isSpecialModelA() {
        return false;
    }

    public static boolean isSpecialModelB() {
        return false;
    }

    public static boolean isSpecialModelC() {
        return false;
    }

    public static boolean isSpecialDevice() {
        return false;
    }

    public static boolean isMideaDevice() {
        return false;
    }

    public static boolean isBasicModel() {
        return false;
    }

    public static boolean isViewOnlyMode() {
        return false;
    }

    public static boolean isMenuDisabled() {
        return false;
    }

    public static boolean isBottomMenuHidden() {
        return false;
    }

    public static boolean isDragDisabled() {
        return false;
    }

    /** Models whose mirror menu button stays where it is placed. */
    public static boolean isPositionLocked() {
        return false;
    }

    public static boolean isFixed1080p() {
        return false;
    }

    public static boolean isPasswordDisabled() {
        return false;
    }

    public static boolean isMirrorUnsupported() {
        return false;
    }

    public static boolean isSerialLoginDisabled() {
        return false;
    }

    public static boolean useCastRequestHelper() {
        return false;
    }

    public static boolean allowsDonglesOnly() {
        return false;
    }

    /** Other receiver packages can be switched off only with the system permission for it. */
    public static boolean canDisablePackages(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.CHANGE_COMPONENT_ENABLED_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Settings.Global is written only with the system permission for it. */
    public static boolean canUseGlobalSettings(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
