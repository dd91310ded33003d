package com.belnenex.service;

import android.content.Context;

import com.zalletia.display.DecoderObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.Logger;

/*
 * Stand-in for the maker's external stream service (another app's service that mirrors the TV onward and may
 * ask to approve a cast). It keeps the set of senders it was told are mirroring; it approves no cast, so the
 * app's own approval step runs; it hands out no decoder, so started or not it never reports running, and mirrors
 * stay with the app's own mirror screen.
 */
public class BelneNexStreamService {
    private static final String TAG = "BelneNexStreamService";
    private static final BelneNexStreamService instance = new BelneNexStreamService();
    private final Set<String> mirroring = new HashSet<>();
    /** Decoder targets by sender IP; this stand-in hands out none, so no sender is decoded for it. */
    private final Map<String, DecoderObject> decoders = new HashMap<>();
    private volatile boolean running;

    public static BelneNexStreamService getInstance() {
        return instance;
    }

    /** getInstance under the service's short name. */
    public static BelneNexStreamService c() {
        return instance;
    }

    public static void start(Context context) {
        Logger.info(TAG, "start");
        instance.running = true;
    }

    /** Running only while it can hand out a decoder, which this stand-in never can. */
    public boolean isRunning() {
        return running && !decoders.isEmpty();
    }

    /** The other app that would ask its user to approve a cast is not on this machine: it never takes part. */
    public boolean isActive() {
        return false;
    }

    /** Never asked while inactive; with no user to ask, nothing is approved. */
    public boolean requestCast(String ip, String name) {
        Logger.info(TAG, "requestCast " + ip + " " + name);
        return false;
    }

    public synchronized boolean isMirroring() {
        return !mirroring.isEmpty();
    }

    public synchronized void notifyMirrorStarted(String ip, String name) {
        mirroring.add(ip);
    }

    public synchronized void notifyMirrorStopped(String ip, String name) {
        mirroring.remove(ip);
    }

    /** notifyMirrorStarted under the service's short name. */
    public void i(String ip, String name) {
        notifyMirrorStarted(ip, name);
    }

    /** notifyMirrorStopped under the service's short name. */
    public void m(String ip, String name) {
        notifyMirrorStopped(ip, name);
    }

    public void onVideoSizeChanged(String ip, int width, int height) {
        Logger.info(TAG, "onVideoSizeChanged " + ip + " " + width + "x" + height);
    }

    public synchronized DecoderObject getDecoderObject(String ip) {
        return decoders.get(ip);
    }
}
