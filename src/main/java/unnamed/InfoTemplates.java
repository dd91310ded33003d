package unnamed;

/**
 * The receiver's answer to GET /info, an XML plist. Arguments: device id, MAC address, service
 * name, display width, height, width in pixels, height in pixels, frame rate.
 */
public class InfoTemplates {
    public static final String SERVER_INFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
            + "<plist version=\"1.0\">\n<dict>\n"
            + "<key>deviceID</key><string>%s</string>\n"
            + "<key>macAddress</key><string>%s</string>\n"
            + "<key>name</key><string>%s</string>\n"
            + "<key>model</key><string>AppleTV3,2</string>\n"
            + "<key>sourceVersion</key><string>220.68</string>\n"
            + "<key>features</key><integer>130367356919</integer>\n"
            + "<key>statusFlags</key><integer>68</integer>\n"
            + "<key>keepAliveLowPower</key><true/>\n"
            + "<key>keepAliveSendStatsAsBody</key><true/>\n"
            + "<key>displays</key>\n<array>\n<dict>\n"
            + "<key>uuid</key><string>e0ff8a27-6738-3d56-8a16-cc53aacee925</string>\n"
            + "<key>width</key><integer>%d</integer>\n"
            + "<key>height</key><integer>%d</integer>\n"
            + "<key>widthPixels</key><integer>%d</integer>\n"
            + "<key>heightPixels</key><integer>%d</integer>\n"
            + "<key>refreshRate</key><integer>%d</integer>\n"
            + "<key>rotation</key><false/>\n"
            + "<key>overscanned</key><false/>\n"
            + "</dict>\n</array>\n"
            + "</dict>\n</plist>\n";
}
