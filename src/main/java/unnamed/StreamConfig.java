/*
 * Holds mutable settings for one stream: name, port, mode and a text buffer from the constructor,
 * plus an enabled flag and a key set later. enabled starts false and key starts null until their
 * setters run.
 */
package unnamed;

public class StreamConfig {

	private String name;
	private int mode;
	private int port;
	private StringBuffer buffer;
	private boolean enabled;
	private String key;

	/**
	 * Port comes before mode here, the reverse of the field order, so callers must pass them in
	 * this order.
	 */
	public StreamConfig(String name, int port, int mode, StringBuffer buffer) {
		this.name = name;
		this.mode = mode;
		this.port = port;
		this.buffer = buffer;
	}

	public String getName() {
		return name;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBuffer(StringBuffer buffer) {
		this.buffer = buffer;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPort() {
		return port;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Returns the same StringBuffer the caller passed in, so edits through either reference show
	 * in both.
	 */
	public StringBuffer getBuffer() {
		return buffer;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
