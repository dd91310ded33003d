/*
 * Loads an XML configuration file once into a map with string keys and serves typed getters over
 * it. getInstance builds the single instance on its first call, and the path passed on later calls
 * is ignored. parseXml walks the pull-parser events: simple tags store their text under the tag
 * name. The container tags apps_en/apps_zh, wifis_setting and http_stream_mimes open a fresh map
 * that their item children fill, and each map is stored under the container's name at its end tag.
 * If opening or parsing fails, the map stays empty or partial and getters return null, zero, false
 * or a default.
 */
package unnamed;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 应用配置
 */
public class AppConfig {

    /**
     * Values are Strings for simple tags, an Integer for show_all_apps and HashMaps for the three
     * container tags, which is why each getter casts to a different type.
     */
    private HashMap<String, Object> config;
    private static AppConfig instance;

    /**
     * Any exception while opening or parsing leaves an empty map, so config is never null and
     * getters only see missing keys.
     */
    private AppConfig(String filePath) {
        try {
            InputStream is = new FileInputStream(filePath);
            this.config = parseXml(is);
        } catch (Exception e) {
            Log.e("belnenex", "belnenex's xml is not found .");
            this.config = new HashMap<>();
        }
    }

    /**
     * 单例模式
     */
    public synchronized static AppConfig getInstance(String filePath) {
        // Because the method is synchronized, concurrent first calls still create a single
        // instance, and the filePath of every later call has no effect.
        if (instance == null) {
            instance = new AppConfig(filePath);
        }
        return instance;
    }

    private static HashMap<String, Object> parseXml(InputStream is) {
        XmlPullParser parser;
        HashMap<String, Object> configMap = new HashMap<>();
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            // The three container maps are non-null only between their container's start and end
            // tags; the item branch relies on this to know which container it is filling.
            HashMap<String, AppInfo> appsMap = null;
            HashMap<String, String> wifiMap = null;
            HashMap<String, String> mineMap = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    // getName is null for text events, and every comparison puts the literal
                    // first, so a null name simply matches no branch.
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("device_prefix".equals(name)) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next() at the bottom of the loop moves past the
                                // whole element.
                                configMap.put("device_prefix", parser.nextText());
                            } else if ("diable_autostart_features".equals(name)) {
                                configMap.put("diable_autostart_features", parser.nextText());
                            } else if ("belnenex".equals(name)) {
                                configMap.put("belnenex", parser.nextText());
                            } else if ("client_version".equals(name)) {
                                configMap.put("client_version", parser.nextText());
                            } else if ("airplay".equals(name)) {
                                configMap.put("airplay", parser.nextText());
                            } else if ("dlna".equals(name)) {
                                configMap.put("dlna", parser.nextText());
                            } else if ("desktop_bg".equals(name)) {
                                configMap.put("desktop_bg", parser.nextText());
                            } else if ("player_codec".equals(name)) {
                                configMap.put("player_codec", parser.nextText());
                            } else if ("ccast_player_codec".equals(name)) {
                                configMap.put("ccast_player_codec", parser.nextText());
                            } else if ("multiscreens_value".equals(name)) {
                                configMap.put("multiscreens_value", parser.nextText());
                            } else if ("LowMemoryMode".equals(name)) {
                                configMap.put("LowMemoryMode", parser.nextText());
                            } else if ("multiscreens_menu".equals(name)) {
                                configMap.put("multiscreens_menu", parser.nextText());
                            } else if ("show_connected_devices_window".equals(name)) {
                                configMap.put("show_connected_devices_window", parser.nextText());
                            } else if ("show_register_gui".equals(name)) {
                                configMap.put("show_register_gui", parser.nextText());
                            } else if ("player_opensles".equals(name)) {
                                configMap.put("player_opensles", parser.nextText());
                            } else if ("lango_dongle".equals(name)) {
                                configMap.put("lango_dongle", parser.nextText());
                            } else if ("device_family_name".equals(name)) {
                                configMap.put("device_family_name", parser.nextText());
                            } else if ("apps_en".equals(name) || "apps_zh".equals(name)) {
                                appsMap = new HashMap<>();
                            } else if ("item".equals(name)) {
                                if (appsMap != null) {
                                    AppInfo app = new AppInfo();
                                    // Attributes are read before nextText because nextText moves
                                    // the parser off the start tag; entries are keyed by
                                    // package_name, so a repeated package replaces the earlier
                                    // entry.
                                    app.bg = parser.getAttributeValue(null, "bg");
                                    app.packageName = parser.getAttributeValue(null, "package_name");
                                    app.label = parser.nextText();
                                    appsMap.put(app.packageName, app);
                                }
                                if (wifiMap != null) {
                                    // The ssid is lowercased so lookups ignore case; an item
                                    // without an ssid attribute throws here, and the inner catch
                                    // then ends parsing with what was collected.
                                    wifiMap.put(parser.getAttributeValue(null, "ssid").toLowerCase(), parser.getAttributeValue(null, "passwd"));
                                }
                                if (mineMap != null) {
                                    // Maps a lowercased file extension to its mime type, e.g.
                                    // extension "MP4" is stored under "mp4".
                                    mineMap.put(parser.getAttributeValue(null, "extension").toLowerCase(),
                                            parser.getAttributeValue(null, "mime"));
                                }
                            } else if ("wifis_setting".equals(name)) {
                                wifiMap = new HashMap<>();
                            } else if ("welcome_bg".equals(name)) {
                                configMap.put("welcome_bg", parser.nextText());
                            } else if ("server_features".equals(name)) {
                                configMap.put(name, parser.nextText());
                            } else if ("wifi_bg".equals(name)) {
                                configMap.put("wifi_bg", parser.nextText());
                            } else if ("http_stream_mimes".equals(name)) {
                                mineMap = new HashMap<>();
                            } else if ("show_all_apps".equals(name)) {
                                try {
                                    // Only a number is kept: text such as "yes" throws, is
                                    // ignored, and leaves show_all_apps absent, which
                                    // shouldShowAllApps reads as false.
                                    configMap.put(name, Integer.valueOf(parser.nextText()));
                                } catch (Exception ignored) {
                                }
                            } else if ("blank_app_list".equals(name)) {
                                // blankAppList is the static field read by getBlankAppList; each
                                // blank_app_list start tag replaces it with a new empty list, and
                                // appitem tags seen before any such tag are dropped.
                                blankAppList = new ArrayList<>();
                            } else if ("appitem".equals(name)) {
                                if (blankAppList != null) {
                                    // Package names are stored lowercased.
                                    String le = parser.getAttributeValue(null, "package").toLowerCase();
                                    blankAppList.add(le);
                                }
                            } else if ("airplay_customer".equals(name)) {
                                configMap.put("airplay_customer", parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // At a container's end tag its map is stored under the tag name and
                            // the variable is reset to null, so later item tags no longer add to
                            // it.
                            if ("apps_en".equals(name) || "apps_zh".equals(name)) {
                                configMap.put(name, appsMap);
                                appsMap = null;
                            } else if ("wifis_setting".equals(name)) {
                                configMap.put(name, wifiMap);
                                wifiMap = null;
                            } else if ("http_stream_mimes".equals(name)) {
                                configMap.put(name, mineMap);
                                mineMap = null;
                            }
                            break;
                    }
                    // next moves to the following event; the loop ends when it reaches
                    // END_DOCUMENT.
                    eventType = parser.next();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception while handling one event stops the walk and returns the
                    // entries gathered so far.
                    return configMap;
                }
            }
        } catch (XmlPullParserException e) {
            // Reached when the factory or setInput fails; the empty map is then returned.
            e.printStackTrace();
        }
        return configMap;
    }

    public String getAirplayCustomer() {
        return (String) this.config.get("airplay_customer");
    }

    public String getAirplay() {
        return (String) this.config.get("airplay");
    }

    public int getDisabledAutostartFeatures() {
        String disabled = (String) this.config.get("diable_autostart_features");
        // The hex text has every "0x" removed and is parsed in base 16, e.g. "0x1F" becomes "1F",
        // which is 31; an absent tag gives 0.
        return disabled == null ? 0 : Integer.valueOf(disabled.replace("0x", ""), 16);
    }

    private static ArrayList<String> blankAppList;

    /**
     * Null until a blank_app_list tag has been parsed.
     */
    public ArrayList<String> getBlankAppList() {
        return blankAppList;
    }

    /**
     * "true" if ccast_player_codec is 1, otherwise "false".
     */
    public String getCcastPlayerCodecFlag() {
        String ccastPlayerCodec = (String) this.config.get("ccast_player_codec");
        if (ccastPlayerCodec != null) {
            // The text must be a decimal integer, or Integer.valueOf throws NumberFormatException;
            // only 1 yields "true".
            int value = Integer.valueOf(ccastPlayerCodec);
            if (value == 1) {
                return "true";
            }
        }
        return "false";
    }

    public String getClientVersion() {
        return (String) this.config.get("client_version");
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, AppInfo> getAppsZh() {
        return (HashMap<String, AppInfo>) this.config.get("apps_zh");
    }

    public String getDesktopBg() {
        return (String) this.config.get("desktop_bg");
    }

    public String getDeviceFamilyName() {
        return (String) this.config.get("device_family_name");
    }

    public String getDevicePrefix() {
        return (String) this.config.get("device_prefix");
    }

    public String getDlna() {
        return (String) this.config.get("dlna");
    }

    public String getBelnenex() {
        return (String) this.config.get("belnenex");
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, AppInfo> getAppsEn() {
        return (HashMap<String, AppInfo>) this.config.get("apps_en");
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, String> getHttpStreamMimes() {
        return (HashMap<String, String>) this.config.get("http_stream_mimes");
    }

    public boolean isPlayerOpenSles() {
        String playerOpenSSLes = (String) this.config.get("player_opensles");
        if (playerOpenSSLes != null) {
            // As with the codec flag, only the value 1 gives true, and an absent tag gives false.
            int value = Integer.valueOf(playerOpenSSLes);
            if (value == 1) {
                return true;
            }
        }
        return false;
    }

    public int getPlayerCodec() {
        int codec = 0;
        String playerCodec = (String) this.config.get("player_codec");
        if (playerCodec != null) {
            // An absent tag gives 0.
            codec = Integer.valueOf(playerCodec);
        }
        return codec;
    }

    public String getServerFeatures() {
        String features = (String) this.config.get("server_features");
        // Falls back to "0x0002" when the tag is absent.
        return features == null ? "0x0002" : features;
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, String> getWifisSetting() {
        return (HashMap<String, String>) this.config.get("wifis_setting");
    }

    public String getWelcomeBg() {
        return (String) this.config.get("welcome_bg");
    }

    public String getWifiBg() {
        return (String) this.config.get("wifi_bg");
    }

    public boolean isLowMemoryMode() {
        String lowMemoryMode = (String) this.config.get("LowMemoryMode");
        if (lowMemoryMode != null) {
            // Only the value 1 enables low memory mode.
            int value = Integer.valueOf(lowMemoryMode);
            if (value == 1) {
                return true;
            }
        }
        return false;
    }

    public int getShowRegisterGui() {
        int showRegisterGui = 0;
        String value = (String) this.config.get("show_register_gui");
        if (value != null) {
            showRegisterGui = Integer.valueOf(value);
        }
        return showRegisterGui;
    }

    public boolean shouldShowAllApps() {
        // show_all_apps is stored as an Integer, so the cast holds; e.g. text "2" gives true, and
        // "0" or an absent tag gives false.
        return this.config.get("show_all_apps") != null && (Integer) this.config.get("show_all_apps") > 0;
    }
}
