package com.zalletia.emedia;

/**
 * What a DLNA player offers to remote control: MediaCallback passes each call on to the bound player.
 * Times are UPnP "H:MM:SS" strings.
 */
public interface IMediaCallback {
	String getDuration();

	String getPosition();

	String getType();

	void open(String url, String title, String albumArtUri);

	void pause();

	void play();

	void seek(String target);

	void setPlayMode(String mode);

	void stop();
}
