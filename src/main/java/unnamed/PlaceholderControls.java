/*
 * Static controls for volume, brightness, mode, name, reset and stop. Each body is empty, so calls
 * return without effect.
 */
package unnamed;

public class PlaceholderControls {

	public PlaceholderControls() {
	}

	public static void setVolume(int Volume) {
	}

	public static void setBrightness(int mBrightness) {
	}

	public static void reset() {
	}

	public static void setMode(int mode) {
	}

	public static void setName(String name) {
	}

	public static void stop() {
	}

}
