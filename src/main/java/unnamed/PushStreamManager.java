/*
 * Keeps a process-wide list of DevicePushStream objects, at most one per device IP address, and
 * fans frames out to them. startPush replaces any stream for the same address, while stopPush and
 * stopAll stop and drop streams. offerFrame hands a frame to every stream's video queue under the
 * lock, and distributeFrame sends it as audio to every stream without the lock.
 */
package unnamed;

import android.text.TextUtils;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class PushStreamManager {
	/**
	 * Copy-on-write, so distributeFrame can walk it without the lock while other threads add or
	 * remove streams.
	 */
	private static CopyOnWriteArrayList<DevicePushStream> streams = new CopyOnWriteArrayList<DevicePushStream>();
	private static ReentrantLock lock = new ReentrantLock();
	
	public static void stopAll() {
	    try {
	    	lock.lockInterruptibly();
	    	
		    for ( int i=0; i<streams.size(); i++ ) {
		    	DevicePushStream stream = streams.get(i);
		    	stream.getDisplay();
		    	stream.stop();
		    }
		    
		    streams.clear();
	    } catch ( Exception e ) {
	    	e.printStackTrace();
	    	Logger.warn("belnenex", "clear stream exception");
	    } finally {
	    	lock.unlock();
	    }
	}
	
	public static void startPush(DisplayDevice display) {
		try {
			// Stops any stream for this address first, so a device never gets two streams;
			// stopPush releases the lock before this method takes it.
			stopPush(display);
			
	    	lock.lockInterruptibly();
		    DevicePushStream ctx = new DevicePushStream(display);
		    ctx.start();
		    streams.add(ctx);
	    } catch ( Exception e ) {
	    	e.printStackTrace();
	    } finally {
	    	lock.unlock();
	    }
	}
	
	public static void distributeFrame(MediaFrame frame) {
		try {
			for ( int i=0; i<streams.size(); i++ ) {
				DevicePushStream stream = streams.get(i);
				stream.enqueueFrame(frame);
			}
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	public static void stopPush(DisplayDevice display) {
		try {
	    	lock.lockInterruptibly();
			
		    for ( int i=0; i<streams.size(); i++ ) {
		    	DevicePushStream stream = streams.get(i);
		    	DisplayDevice dev = stream.getDisplay();
		    	// TextUtils.equals treats two null addresses as equal.
		    	if ( TextUtils.equals(display.ipAddr, dev.ipAddr) ) {
		    		stream.stop();
		    		streams.remove(stream);
		    		// Returns after the first match; the finally block still releases the lock.
		    		return;
		    	}
		    }
	    } catch ( Exception e ) {
	    	e.printStackTrace();
	    } finally {
	    	lock.unlock();
	    }
	}
	
	public static void offerFrame(MediaFrame frame) {
		// Skips taking the lock when nothing is streaming.
		if ( !hasStreams() )
			return;
		
		try {
			lock.lockInterruptibly();
			
			for ( int i=0; i<streams.size(); i++ ) {
				DevicePushStream ctx = streams.get(i);
				ctx.onFrame(frame);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
	    	lock.unlock();
	    }
	}
	
	public static boolean hasStreams() {
		return streams.size() > 0;
	}
}
