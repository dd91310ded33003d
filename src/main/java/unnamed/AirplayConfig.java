/*
 * Holds fixed settings for advertising and serving AirPlay: the DNS-SD service type, four
 * listening ports, identity strings, a feature bitmask and single-bit flag masks. The four file
 * paths are mutable statics that start under a fixed package directory. refreshPaths rebuilds them
 * from the running app's package name, and until it runs, readers see the defaults.
 */
package unnamed;

import android.content.Context;

public class AirplayConfig {
	
	public static final String BONJOUR_SERVICE_TYPE = "_airplay._tcp.local.";
	
	/**
	 * Four distinct fixed ports, one each for AirPlay, photo, mirror and event traffic.
	 */
	public static final int PORT_AIRPLAY = 51010;
	public static final int PORT_PHOTO = 51020;
	public static final int PORT_MIRROR = 51030;
	public static final int PORT_EVENT = 51050;
	
	public static final String MODEL_NAME = "AppleTV3,2";
	public static final String SOURCE_VERSION = "200.54";
	
	public static final int FEATURE_FLAGS = 1518338039;
	
	/**
	 * Each mask has exactly one bit set, 1 shifted left by the number in its name, e.g.
	 * FLAG_BIT_12 is 0x1000 = 1 << 12.
	 */
	public static final short FLAG_BIT_0 = 0x1;
	public static final short FLAG_BIT_1 = 0x2;
	public static final short FLAG_BIT_2 = 0x4;
	public static final short FLAG_BIT_3 = 0x8;
	public static final short FLAG_BIT_4 = 0x10;
	public static final short FLAG_BIT_5 = 0x20;
	public static final short FLAG_BIT_7 = (short) 0x80;
	public static final short FLAG_BIT_8 = (short) 0x100;
	public static final short FLAG_BIT_9 = (short) 0x200;
	public static final short FLAG_BIT_11 = (short) 0x800;
	public static final short FLAG_BIT_12 = (short) 0x1000;
	public static final short FLAG_BIT_13 = (short) 0x2000;

    public static String TMP_XML_PATH = "/data/data/com.zalletia.belnenex.server/tmp.xml";
    public static String AUDIO_M3U8_PATH = "/data/data/com.zalletia.belnenex.server/audio.m3u8";
    public static String VIDEO_M3U8_PATH = "/data/data/com.zalletia.belnenex.server/video.m3u8";
    public static String YOUTUBE_M3U8_PATH = "/data/data/com.zalletia.belnenex.server/youtube.m3u8";

    /**
     * Overwrites all four paths with the same file names under /data/data/<package>/, e.g. package
     * a.b gives /data/data/a.b/audio.m3u8.
     */
    public static void refreshPaths(Context context){
        TMP_XML_PATH = String.format("/data/data/%s/tmp.xml", context.getPackageName());
        AUDIO_M3U8_PATH = String.format("/data/data/%s/audio.m3u8", context.getPackageName());
        VIDEO_M3U8_PATH = String.format("/data/data/%s/video.m3u8", context.getPackageName());
        YOUTUBE_M3U8_PATH = String.format("/data/data/%s/youtube.m3u8", context.getPackageName());
    }
}
