/*
 * Loads device and app settings from an XML file once and serves them through typed getters. The
 * private constructor reads the file with parseSettings, which walks the XML with a pull parser
 * and fills one map. Simple elements become String values keyed by tag name, show_all_apps becomes
 * an Integer, and the apps_en, apps_zh, wifis_setting and http_stream_mimes sections become nested
 * maps. getInstance creates the single shared instance on its first call, and no method here
 * writes the map after loading.
 */
package unnamed;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppConfig2 {
	/**
	 * Keyed by XML tag name. Values are Strings except show_all_apps (an Integer) and the four
	 * section maps. The map is empty, not null, when the file cannot be opened.
	 */
	private HashMap<String, Object> settings;
	private static AppConfig2 instance;
    
	private AppConfig2(String dbpath) {
		// Any exception while opening or reading the file, such as a missing path, leaves settings
		// as an empty map, so every getter falls back to its default or null.
		try {
			FileInputStream fis = new FileInputStream(dbpath);
			settings = parseSettings(fis);
			fis.close();
		} catch (Exception e) {
			settings = new HashMap<String, Object>();
		}
	}
	
	/**
	 * Lazy singleton guarded by the class lock: only the dbpath of the first call is used, and
	 * later calls return that instance whatever path they pass.
	 */
	public static synchronized AppConfig2 getInstance(String dbpath) {
		if (instance == null) {
			instance = new AppConfig2(dbpath);
		}
		return instance;
	}
	
	public boolean isAutoRestoreChannel() {
		int result = 0;
		String value = (String)  settings.get("AutoRestoreChannel");
		if (value != null) {
			// Integer.valueOf throws NumberFormatException for non-numeric text, including an
			// empty element, and the exception reaches the caller; the same holds for the other
			// numeric getters below except getTrial5MinutesMode.
			result = Integer.valueOf(value);
		}
		
		// Only the exact value 1 counts as true; 0, 2 or a missing key all give false.
		return result == 1 ? true : false;
	}
    
    public boolean isShowAllApps() {
        // parseSettings already stores this key as an Integer, so no string parsing happens here.
        // Missing, zero or negative gives false; any positive value gives true.
        if(settings.get("show_all_apps") == null || (Integer)settings.get("show_all_apps") <= 0)
            return false;
        return true;
    }
    
	public String getAirplayCustomer() {
		return (String) settings.get("airplay_customer");
	}
	
	public String getAirplayPrefix() {
		return (String) settings.get("airplay_prefix");
	}
	
	public String getAirplay() {
		return (String) settings.get("airplay");
	}
	
	// The value is a hexadecimal bitmask, optionally prefixed with "0x"
	public int getAutostartFeatures() {
		int result = 0;
		String value = (String) settings.get("diable_autostart_features");
		if (value != null) {
			// Example: "0x1F" becomes "1F" and parses as 31, while "ff" without a prefix gives
			// 255. replace removes every "0x" in the string, not just a leading one.
			int index = value.indexOf("0x");
			if (index >= 0) {
				value = value.replace("0x", "");
			}
			result = Integer.valueOf(value, 16);
		}
		return result;
	}
	
	public HashMap<String, AppInfo> getAppsZh() {
		// Null when the file had no complete apps_zh section; otherwise the map is keyed by
		// package name.
		return (HashMap<String, AppInfo>) settings.get("apps_zh");
	}
	
	public int getMultiscreensValue() {
		// Defaults to 1, not 0, when the key is absent.
		int result = 1;
		String value = (String)  settings.get("multiscreens_value");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		return result;
	}
	
	public int getConnectedDevicesWindow() {
		int result = 0;
		String value = (String)  settings.get("show_connected_devices_window");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		return result;
	}
	
	public String getDesktopBg() {
		return (String) settings.get("desktop_bg");
	}
	
	public String getDeviceFamilyName() {
		return (String) settings.get("device_family_name");
	}
	
	public String getDevicePrefix() {
		return (String) settings.get("device_prefix");
	}
	
	
	public String getHideStatusbarIcon() {
		return (String) settings.get("hide_statusbar_icon");
	}
	
	
	public String getDlna() {
		return (String) settings.get("dlna");
	}
	
	
	public String getOwnCastSetting() {
		// Returns the raw text stored under the same key that getBelnenexFlag parses as an
		// integer.
		return (String) settings.get("belnenex");
	}

	public int getBelnenexFlag() {
		int result = 0;
		String value = (String)  settings.get("belnenex");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		return result;
	}
	
	
	public HashMap<String, AppInfo> getAppsEn() {
		return (HashMap<String, AppInfo>) settings.get("apps_en");
	}
	
	public HashMap<String, String> getHttpStreamMimes() {
		// Maps a lower-cased file extension to its mime attribute; null when the section is
		// absent.
		return (HashMap<String, String>) settings.get("http_stream_mimes");
	}
	
	public int getPlayerCodec() {
		int result = 0;
		String value = (String)  settings.get("player_codec");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		return result;
	}
	
	public int getTrial5MinutesMode() {
		int result = 0;
		String value = (String)  settings.get("Trial5MinutesMode");
		// Unlike the other numeric getters, an empty string is treated as absent here and gives 0
		// instead of throwing.
		if (!TextUtils.isEmpty(value)) {
			result = Integer.valueOf(value);
		}
		return result;
	}
	

	public HashMap<String, String> getWifisSetting() {
		// Keys are lower-cased SSIDs; each value is the passwd attribute, which is null if that
		// attribute is absent.
		return (HashMap<String, String>) settings.get("wifis_setting");
	}
	
	public String getWelcomeBg() {
		return (String) settings.get("welcome_bg");
	}
	
	
	public String getWifiBg() {
		return (String) settings.get("wifi_bg");
	}
	
	public boolean isAirplayCastBeforeConfirm() {
		int result = 0;
		String value = (String) settings.get("airplay_cast_before_confirm");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		
		return result == 1 ? true : false;
	}
	
	public boolean isAirplayAutoRegister() {
		// Defaults to true when the key is absent, because result starts at 1.
		int result = 1;
		String value = (String)  settings.get("AirplayAutoRegister");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		
		return result == 1 ? true : false;
	}
	
	public boolean isSeparateMouse() {
		// Uses the same default-true rule as isAirplayAutoRegister, read from the SeperateMouse
		// key.
		int result = 1;
		String value = (String)  settings.get("SeperateMouse");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		
		return result == 1 ? true : false;
	}
	
	public boolean isAirplayDlnaFeature() {
		int result = 0;
		String value = (String)  settings.get("airplay_dlna_feature");
		if (value != null) {
			result = Integer.valueOf(value);
		}
		
		return result == 1 ? true : false;
	}
	
	// Parsing stops at the first error; everything read up to then is returned.
	private static HashMap<String, Object> parseSettings(InputStream inputStream) {
		// Created before parsing starts, so both failure paths can return it and the result is
		// never null.
		HashMap<String, Object> settings = new HashMap<String, Object>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "utf-8"); 
			int eventCode = parser.getEventType();
			
			AppInfo app;
			// Each section map is non-null only between its start tag and its end tag, and items
			// are routed by which of these maps are currently open.
			HashMap<String, AppInfo> apps = null;
			HashMap<String, String> wifis = null;
			HashMap<String, String> mimes = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				try {
					String tag = parser.getName();
					switch (eventCode) {
						case XmlPullParser.START_TAG:
							// An item is added to every section that is currently open, and an
							// item outside any section is ignored. A missing ssid or extension
							// attribute makes toLowerCase throw NullPointerException, which ends
							// parsing.
							if ("item".equals(tag)) {
								if (apps != null) {
									app = new AppInfo();
									app.bg = parser.getAttributeValue(null, "bg");
									app.packageName = parser.getAttributeValue(null, "package_name");
									// nextText reads the item's text and leaves the parser on the
									// item's end tag, so the next() below moves past the item. It
									// throws if the item contains child elements.
									app.label = parser.nextText();
									// A later item with the same package_name replaces the earlier
									// one.
									apps.put(app.packageName, app);
								}
								
								if (wifis != null) {
									String ssid = parser.getAttributeValue(null, "ssid");
									ssid = ssid.toLowerCase();
									wifis.put(ssid, parser.getAttributeValue(null, "passwd"));
								}
								if (mimes != null) {
									String extension = parser.getAttributeValue(null, "extension");
									extension = extension.toLowerCase();
									String mime = parser.getAttributeValue(null, "mime");
									mimes.put(extension, mime);
								}
								break;
							}
							
							if ("wifis_setting".equals(tag)) {
								wifis = new HashMap<String, String>();
								break;
							}
							
							if ("http_stream_mimes".equals(tag)) {
								mimes = new HashMap<String, String>();
								break;
							}
							
							if ("device_prefix".equals(tag)) {
								settings.put("device_prefix", parser.nextText()); 
								break;
							}
							
							if ("airplay_prefix".equals(tag)) {
								settings.put("airplay_prefix", parser.nextText()); 
								break;
							}
							
							if ("diable_autostart_features".equals(tag)) {
								settings.put("diable_autostart_features", parser.nextText()); 
								break;
							}
							
							if ("airplay_customer".equals(tag)) {
								settings.put("airplay_customer", parser.nextText()); 
								break;
							}
							
							// Both language sections share one apps variable; the matching end tag
							// stores it under its own tag name.
							if ("apps_en".equals(tag) || "apps_zh".equals(tag)) {
								apps = new HashMap<String, AppInfo>();
								break;
							}
							
							if ("belnenex".equals(tag)) {
								settings.put("belnenex", parser.nextText()); 
								break;
							}
							
							if ("airplay".equals(tag)) {
								settings.put("airplay", parser.nextText());
								break;
							}
							
							if ("hide_statusbar_icon".equals(tag)) {
								settings.put("hide_statusbar_icon", parser.nextText());
								break;
							}
							
							if ("show_connected_devices_window".equals(tag)) {
								settings.put("show_connected_devices_window", parser.nextText()); 
								break;
							}
							
							if ("desktop_bg".equals(tag)) {
								settings.put("desktop_bg", parser.nextText()); 
								break;
							}
							
							if ("player_codec".equals(tag)) {
								settings.put("player_codec", parser.nextText()); 
                                break;
							}
							
							if ("Trial5MinutesMode".equals(tag)) {
								settings.put("Trial5MinutesMode", parser.nextText());
								break;
							}
							
							if ("AirplayAutoRegister".equals(tag)) {
								settings.put("AirplayAutoRegister", parser.nextText());
								break;
							}
							
							if ("SeperateMouse".equals(tag)) {
								settings.put("SeperateMouse", parser.nextText());
								break;
							}
							
							if ("airplay_cast_before_confirm".equals(tag)) {
								settings.put("airplay_cast_before_confirm", parser.nextText());
								break;
							}
							
							if ("dlna".equals(tag)) {
								settings.put("dlna", parser.nextText());
								break;
							}
							
							if ("device_family_name".equals(tag)) {
								settings.put("device_family_name", parser.nextText());
								break;
							}
							
							if ("welcome_bg".equals(tag)) {
								settings.put("welcome_bg", parser.nextText());
								break;
							}
							
							if ("multiscreens_value".equals(tag)) {
								settings.put("multiscreens_value", parser.nextText());
								break;
							}
							
							if ("wifi_bg".equals(tag)) {
								settings.put("wifi_bg", parser.nextText());
								break;
							}
							
							if ("airplay_dlna_feature".equals(tag)) {
								settings.put("airplay_dlna_feature", parser.nextText());
								break;
							}
							
							if ("AutoRestoreChannel".equals(tag)) {
								settings.put("AutoRestoreChannel", parser.nextText());
								break;
							}
							
							if ("show_all_apps".equals(tag)) {
								try {
									// Stored as an Integer, unlike every other key. Non-numeric
									// text is swallowed and the key stays absent, so isShowAllApps
									// returns false.
									settings.put("show_all_apps", Integer.valueOf(parser.nextText()));
								} catch (Exception e) {}
								break;
							}
							// Unrecognised tags are ignored, but their child elements are still
							// visited.
							break;
							
						case XmlPullParser.END_TAG:
							// A section is stored only at its end tag. If parsing stops before
							// that tag, the key is absent and its getter returns null; a repeated
							// section replaces the earlier map.
							if ("apps_en".equals(tag) || "apps_zh".equals(tag)) {
								settings.put(tag, apps);
								apps = null;
								break;
							}
							
							if ("wifis_setting".equals(tag)) {
								settings.put(tag, wifis);
								wifis = null;
								break;
							}
							
							if ("http_stream_mimes".equals(tag)) {
								settings.put(tag, mimes);
								mimes = null;
								break;
							}
							break;
					}
					// The parser advances only after the event is handled; the nextText calls
					// above have already moved it to the element's end tag.
					eventCode = parser.next();
				} catch(Exception e) {
					e.printStackTrace();
					return settings;
				}
			}
		} catch (XmlPullParserException e) { 
			e.printStackTrace(); 
		}
		
		return settings;
	}
	
	public static final String eairplayUpdateUrl = "http://update.example:8001/app/update/eairplay_update.xml";
	public static final String partnerAplayUpdateUrl = "http://update.example:8001/app/update/partner_aplay_update.xml";
}
