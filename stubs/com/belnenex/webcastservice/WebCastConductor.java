package com.belnenex.webcastservice;

import android.content.Context;

import com.belnenex.webcastservice.models.RTCPeerStat;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

import java.util.HashSet;
import java.util.Set;

/*
 * Stand-in for the web cast library's conductor (the maker's WebRTC signalling and peer library, not
 * served by a registry): it keeps the run mode, identity and callback it is configured with and the
 * keys of the browsers waiting to join. Without WebRTC no browser can reach it, so no join request
 * or stream ever arrives; an answer or kick for an unknown key is refused.
 */
public class WebCastConductor {

    public enum RunMode {
        INTERNET,
        INTRANET
    }

    public interface ConductorCallback {
        void onServiceReady(String id, String key, String remark);

        void onSignalRejected(String error, boolean isInstabilityClue);

        void onSignalConnected();

        void onSignalDisconnected();

        void onSystemCommand(String command);

        void onClientCommand(String command);

        void onClientStateChanged(String ipAddress, PeerConnection.IceConnectionState iceConnectionState,
                                  PeerConnection.IceGatheringState iceGatheringState,
                                  PeerConnection.PeerConnectionState peerConnectionState,
                                  PeerConnection.SignalingState signalingState);

        void onClientStreamRemoved(String ipAddress, MediaStream mediaStream);

        void onClientStatsUpdated(String ipAddress, RTCPeerStat stat);

        void onClientCountChanged(Integer count);

        void onClientStreamReady(String ipAddress, MediaStream mediaStream, EglBase.Context context);

        void onClientProfileChanged(String ipAddress, String profile);

        void onClientJoined(String ipAddress, String name, String data);

        void onOtpReceived(Integer otp, Integer expireTime, String user, String key, String remark);

        void onClientExit(String ipAddress);
    }

    private final String clientId;
    private final Context context;
    private final Set<String> pendingKeys = new HashSet<String>();
    private RunMode runMode;
    private ConductorCallback callback;
    private boolean initialized;
    private String username;
    private String authId;
    private String credential;

    public WebCastConductor(String clientId, String signalUrl, String iceUrl, Context context) {
        this.clientId = clientId;
        this.context = context;
    }

    public void init(RunMode mode, ConductorCallback callback) {
        this.runMode = mode;
        this.callback = callback;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void destroy() {
        initialized = false;
        pendingKeys.clear();
        callback = null;
    }

    public RunMode getRunMode() {
        return runMode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAuth_id(String authId) {
        this.authId = authId;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setLogger(boolean info, boolean warn, boolean verbose) {
    }

    /** Answers a browser's join request; false when no request with that key is waiting. */
    public boolean processJoinApply(String key, boolean allow) {
        return pendingKeys.remove(key);
    }

    public void kickClient(String key) {
        pendingKeys.remove(key);
    }
}
