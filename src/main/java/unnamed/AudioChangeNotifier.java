/*
 * Passes an audio name from a system broadcast to one listener. register stores the listener and
 * registers the receiver on the stored context for one fixed action. The receiver forwards the
 * string extra "key" only when both that extra and the listener are non-null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AudioChangeNotifier {
	
	private final String TAG = "AudioChangeListener";
	private AudioChangeListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("key");
			if (name != null && listener != null) {
				listener.onAudioChanged(name);
			}
		}
	};
	private Context context = null;
	
	public AudioChangeNotifier(Context context) {
		this.context = context;
	}
	
	public interface AudioChangeListener {
		public void onAudioChanged(String audio);
	}
	
	/**
	 * Call only after register on the same context: Android throws IllegalArgumentException when
	 * asked to unregister a receiver that is not registered.
	 */
	public void unregister() {
		context.unregisterReceiver(receiver);
	}
	
	public void register(AudioChangeListener audioListener) {
		listener = audioListener;
		IntentFilter intent = new IntentFilter("com.belnenex.eswebcast.action_audioip_changed");
		context.registerReceiver(receiver, intent);
	}
}
