/*
 * Plays PCM audio from one selected source device at a time through an AudioTrack fed by a
 * background polling thread. onAudioFrame queues frames only when the sender's ipAddr matches
 * currentDevice, and it starts the play thread if none is running. The thread drains the shared
 * frameQueue and writes each frame while unmuted. addAudioDevice, switchAudioDevice and
 * removeAudioDevice keep a deviceList deduplicated by ipAddr and choose currentDevice. They store
 * its ipAddr under key_audio_device and call notifyAudioIpChanged to adjust audio focus and
 * broadcast the change. When the thread exits it resets currentDevice and playThread, so the next
 * frame or device call starts a new thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.display.MediaQuene;

import java.util.ArrayList;
import java.util.Iterator;

public class AudioPlayer2 {
    private AudioTrack audioTrack;
    private Context context;
    private final AirPlayCore.DeviceEventListener listener;
    private MediaQuene frameQueue = new MediaQuene(2);
    private AudioManager audioManager;
    /**
     * Cleared by setMuted; while false, the play thread still takes frames but drops them instead
     * of writing, so the queue keeps draining.
     */
    private boolean playing = true;
    private AudioPlayThread playThread;
    private DisplayDevice currentDevice = new DisplayDevice();
    /**
     * Known source devices, deduplicated by ipAddr; add and remove lock on this list itself, and
     * removeAudioDevice falls back to its last entry.
     */
    private ArrayList<DisplayDevice> deviceList = new ArrayList<>();

    public class AudioPlayThread extends PollingThread {
        @Override
        public void tick() {
            // Reset when the thread starts and incremented once per take attempt, whether or not a
            // frame arrived.
            AirPlayCore.pendingCount = 0;
            while (isRunning()) {
                try {
                    // The track expects 44100 Hz stereo 16-bit PCM with a 16384-byte streaming
                    // buffer, so queued frames must already be in that format.
                    if (audioTrack == null) {
                        // Created lazily inside the loop.
                        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 16384, AudioTrack.MODE_STREAM);
                        audioTrack.play();
                    }
                    // A null result is tolerated and skipped by the check below.
                    MediaFrame frame = frameQueue.takeFrame(10L);
                    AirPlayCore.pendingCount++;
                    // Frames of type 2 are played only while AirPlayCore reports any active
                    // session; other types pass regardless.
                    if (frame != null && (AirPlayCore.getInstance().isAnyActive() || frame.getType() != 2)) {
                        if (playing) {
                            audioTrack.write(frame.getData(), 0, frame.getDataLen());
                        }
                    }
                } catch (Exception e) {
                    // Copies the field so the null check and release act on one instance; the
                    // field is cleared before release so the loop never writes to a released
                    // track.
                    AudioTrack temp = audioTrack;
                    if (temp != null) {
                        synchronized (temp) {
                            audioTrack = null;
                            temp.release();
                        }
                    }
                    // Any playback error ends the thread
                    break;
                }
            }
            // Reached on normal stop or after an error; clearing playThread lets onAudioFrame,
            // switchAudioDevice or addAudioDevice start a fresh thread.
            currentDevice = new DisplayDevice();
            playThread = null;
        }
    }

    public DisplayDevice getCurrentDevice() {
        return this.currentDevice;
    }

    public void notifyAudioIpChanged(DisplayDevice device) {
        // device_os 13 gives up audio focus; every other value requests transient focus on the
        // music stream.
        if (device.device_os == 13) {
            this.audioManager.abandonAudioFocus(null);
        } else {
            this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Resets the stream timestamp of the RTSP connection for this address, if one exists.
        RtspConnection connection = AirPlayServer.getConnection(device.ipAddr);
        if (connection != null) {
            connection.resetStreamTimestamp();
        }
        Intent intent = new Intent("com.belnenex.eswebcast.action_audioip_changed");
        intent.putExtra("key", device.ipAddr);
        this.context.sendBroadcast(intent);
    }

    public void onAudioFrame(DisplayDevice device, MediaFrame frame) {
        // Frames from any other source are dropped silently.
        if (this.currentDevice.ipAddr.equals(device.ipAddr)) {
            if (this.playThread == null) {
                Logger.log("belnenex", "AudioPlay thread begin");
                // The queue is cleared before the new thread starts, so playback begins with this
                // frame.
                this.frameQueue.clear();
                this.playThread = new AudioPlayThread();
                this.playThread.startAndWait();
                Logger.log("belnenex", "AudioPlay thread over");
            }
            try {
                // On interruption the frame is dropped and only the stack trace is printed.
                this.frameQueue.putMediaFrame(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMuted(boolean mute) {
        this.playing = !mute;
    }

    public void switchAudioDevice(DisplayDevice device) {
        Logger.log("belnenex", "set AudioDevice: " + this.currentDevice.ipAddr + " device: " + device.ipAddr);
        // Switching to the current device does nothing; e.g. current ip A and argument ip A skips
        // storing, broadcasting and focus changes.
        if (!this.currentDevice.ipAddr.equals(device.ipAddr)) {
            this.currentDevice = device;
            // Frames queued from the previous source are discarded so they are not played under
            // the new one.
            this.frameQueue.clear();
            if (this.playThread == null) {
                this.playThread = new AudioPlayThread();
                this.playThread.startAndWait();
            }
            SystemPropertyReader.put("key_audio_device", device.ipAddr);
            SettingsProvider.putString(AirPlayCore.getInstance().getContext(), "key_audio_device", device.ipAddr);
            AirPlayCore.getInstance().notifyAction("com.zalletia.display.action.UPDATE_SUBVIEWS");
            notifyAudioIpChanged(device);
        }
    }

    public synchronized void addAudioDevice(DisplayDevice device) {
        // The added device always becomes current, even when its ipAddr is already in deviceList.
        this.currentDevice = device;
        if (this.playThread == null) {
            this.frameQueue.clear();
            this.playThread = new AudioPlayThread();
            this.playThread.startAndWait();
        }
        synchronized (this.deviceList) {
            Iterator<DisplayDevice> it = this.deviceList.iterator();
            boolean contains = false;
            // Linear scan by ipAddr; a duplicate leaves the list unchanged.
            while (true) {
                if (it.hasNext()) {
                    if (it.next().ipAddr.equals(device.ipAddr)) {
                        contains = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!contains) {
                this.deviceList.add(device);
            }
        }
        SystemPropertyReader.put("key_audio_device", device.ipAddr);
        SettingsProvider.putString(AirPlayCore.getInstance().getContext(), "key_audio_device", device.ipAddr);
        notifyAudioIpChanged(device);
        Logger.log("belnenex", device.toString() + " deviceList: " + this.deviceList.size() + " AudioPlayDevice: " + this.currentDevice.ipAddr);
    }

    public synchronized void removeAudioDevice(DisplayDevice device) {
        synchronized (this.deviceList) {
            Iterator<DisplayDevice> it = this.deviceList.iterator();
            while (true) {
                if (it.hasNext()) {
                    DisplayDevice d = it.next();
                    if (d.ipAddr.equals(device.ipAddr)) {
                        // The break right after removing through the list stops the iterator from
                        // advancing again, which avoids a concurrent-modification error.
                        this.deviceList.remove(d);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // Only removing the current device changes playback; otherwise the call just logs.
        if (this.currentDevice.ipAddr.equals(device.ipAddr)) {
            int length = this.deviceList.size();
            Logger.log("belnenex", device.toString() + " stopPlayAudio: " + this.deviceList.size());
            // With no devices left the queue is cleared and the thread stopped; otherwise the last
            // entry becomes current, e.g. B when [A, B] remains.
            if (length == 0) {
                if (this.playThread != null) {
                    this.frameQueue.clear();
                    this.playThread.stopAndJoin();
                    this.playThread = null;
                    return;
                }
                return;
            }
            switchAudioDevice(this.deviceList.get(length - 1));
            return;
        }
        Logger.log("belnenex", "stopPlayAudio Current ip failed. " + this.currentDevice.ipAddr + " device: " + device.ipAddr);
    }

    public AudioPlayer2(Context context, AirPlayCore.DeviceEventListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
