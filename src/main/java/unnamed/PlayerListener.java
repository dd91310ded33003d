package unnamed;

/**
 * Player state as the players report it; DlnaServer turns each call into a UPnP state event.
 */
public interface PlayerListener {
	void play();

	void pause();

	void stop();

	void onDurationChanged(int duration);

	int setStateVariable(String key, String value);

	int setLastChange(String key, String value);
}
