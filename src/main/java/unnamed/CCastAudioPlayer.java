/*
 * Plays a stream of float PCM audio frames for one target IP. Callers push raw frames with
 * enqueueFrame, and they land in a shared MediaQuene. A PollingThread worker drains that queue
 * into an AudioTrack, but only while the current AirPlayCore device has the same IP. start and
 * stop create and tear down that single worker, so frames pushed before start or after stop are
 * dropped.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalletia.display.MediaFrame;
import com.zalletia.display.MediaQuene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 接收音频流, 并进行播放<br>
 * 
 */
public class CCastAudioPlayer {

	private static final String TAG = "CCasttAudioPlayer";
	
	/** 音频帧队列 */
	private MediaQuene frameQueue = new MediaQuene(100);
	
	/** 目标设备的IP */
	private String ipAddress = "";
	
	/** 音频播放线程 */
	private PlayerThread playerThread;
	
	/**
	 * 构造函数
	 */
	public CCastAudioPlayer(String ipAddr) {
		this.ipAddress = ipAddr;
	}
	
	/** 将音频帧转换成 pcm */
	private float[] toFloatArray(byte[] data) {
		// Reads the bytes as 4-byte floats in native order, so 8 bytes give 2 samples. Any
		// trailing bytes that do not fill a float are ignored.
		FloatBuffer buff = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asFloatBuffer();
		float[] ret = new float[buff.limit()];
		buff.get(ret);
		
		return ret;
	}	
	
	/**
	 * 将音频帧加入到{@link #frameQueue}队列等待播放<br>
	 * 播放线程未启动时忽略此帧
	 */
	public void enqueueFrame(byte[] buffer, int offset, int length) {
		// Without this check, frames would pile up in the queue while nothing drains it.
		if (playerThread == null) {
			return;
		}

		MediaFrame frame = new MediaFrame(buffer, offset, length, 0L);
		try {
			frameQueue.putMediaFrame(frame); 
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 是否已经连接了目标设备<br>
	 */
	public boolean isConnectedToTarget() {
		// Checked for every frame, so switching devices mutes this player at once without stopping
		// its thread.
		return TextUtils.equals(AirPlayCore.getInstance().getCurrentDevice().ipAddr, ipAddress);
	}
	
	/**
	 * 开始接收并播放音频流
	 */
	public void start() {
		if (playerThread == null) {
			playerThread = new PlayerThread();
			// Guarded by the null check, so repeated start calls reuse one worker.
			playerThread.startAndWait();
		}
	}
	
	/**
	 * 停止接收
	 */
	public void stop() {
		if (playerThread != null) {
			playerThread.stopAndJoin();
			// Cleared so that a later start builds a new worker.
			playerThread = null;
		}
	}

	/**
	 * The audio playing thread.
	 */
	public class PlayerThread extends PollingThread {

		private static final int DELAY_INTERVAL = 1000;

		@Override
		public void tick() {
			Logger.log(TAG, "CCastAudioThread start.");
			long time = 0;
			AudioTrack track = null;
			try {
				// 48 kHz stereo float output with a 48000-byte buffer in streaming mode. The
				// incoming data must already match this format.
				track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
						AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_FLOAT,
						48000, AudioTrack.MODE_STREAM);
				track.play();

				while (isRunning()) {
					MediaFrame frame = frameQueue.takeFrame(10);
					if (frame != null && isConnectedToTarget()) {

							float[] samples = toFloatArray(frame.getData());
							// A blocking write paces the loop to the playback rate.
							track.write(samples, 0, samples.length, AudioTrack.WRITE_BLOCKING);
					}
					
					// Logs the queue depth at most once per DELAY_INTERVAL (1000 ms) as a backlog
					// indicator.
					if (SystemClock.uptimeMillis() - time >= DELAY_INTERVAL) {
						time = SystemClock.uptimeMillis();
						Logger.log(TAG, "play pcm quene = " + frameQueue.size());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on normal exit and on any exception, so the native track is always
				// released.
				if (track != null) {
					track.stop();
					track.release();
				}
			}

			Logger.log(TAG, "CCastAudioThread exit.");
		}
	}	
}
