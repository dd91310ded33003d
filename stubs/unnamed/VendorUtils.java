package unnamed;

/*
 * Stand-in for the TV vendor's identity queries (which kind of maker the firmware belongs to). It reads the
 * vendor kind from the host property ro.vendor.kind; unset, it is none of the kinds the code tests.
 */
public class VendorUtils {
    private static String vendor() {
        return StatsReporter.getSystemProperty("ro.vendor.kind", "");
    }

    public static boolean isPanelVendor() {
        return "panel".equals(vendor());
    }

    public static boolean isBoardVendor() {
        return "board".equals(vendor());
    }

    public static boolean isModuleVendor() {
        return "module".equals(vendor());
    }

    public static boolean isGatewayVendor() {
        return "gateway".equals(vendor());
    }

    public static boolean isCustomRenderVendor() {
        return "custom_render".equals(vendor());
    }

    public static boolean isForce1080pVendor() {
        return "force_1080p".equals(vendor());
    }
}
