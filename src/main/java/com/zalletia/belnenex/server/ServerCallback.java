package com.zalletia.belnenex.server;

public interface ServerCallback {
    void playMedia(String url, String mime);

    String getDeviceName();

    void setDeviceName(String newName);

    void addPlaylistItem(String title, String url, String mime);
    
    String getPlayerStatus();
    
    String getCurrentPosition();
    
    void updateMediaState(String action, String value);
    
    String getMediaInfo();
    
    void setMediaInfo(String mime, String title);

    void setVolume(int percent);

    String getPlayState();

    byte[] getScreenshot();

    void setMediaDetails(String title, String byWho, String theme, String uri, String icon);

    void openUrl(String url);

    void setPlaybackState(boolean running, int playTime);
}
