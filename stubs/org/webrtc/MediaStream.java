package org.webrtc;

/*
 * Stand-in for WebRTC's MediaStream (org.webrtc, not served by a registry): the app only passes it through
 * its mirror callbacks, keyed by the stream id.
 */
public class MediaStream {
    private final String id;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
