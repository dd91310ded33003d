/*
 * Bridges DLNA control requests to playback. Transport commands and queries go to the player
 * binder set through setBinder, with placeholders such as 00:00:00 or * when none is set, while
 * volume and mute act directly on the music stream. A new media URI passes setAVTransportURI's
 * access check, then startPlayer picks a player from the metadata, asks requestAllowPlayUrl for
 * permission and launches the player activity. Nearly every method synchronizes on this object, so
 * a pending permission request holds up the others.
 */
package com.zalletia.emedia;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalletia.display.AuthHelper;
import com.zalletia.display.AuthListener;
import com.zalletia.display.DisplayDevice;
import com.zalletia.emedia.mediarenderer.AudioPlayer;
import com.zalletia.emedia.mediarenderer.ImagePlayer;
import com.zalletia.emedia.mediarenderer.VideoPlayer;
import com.belnenex.airplay.util.DeviceSeriesUtil;

import java.util.concurrent.CountDownLatch;

import unnamed.ConcurrentUtil;
import unnamed.LiteModeHelper;
import unnamed.Logger;
import unnamed.MediaManager;
import unnamed.MimeTypeUtil;
import unnamed.AirPlayCore;
import unnamed.XmlElement;
import unnamed.XmlPlaylistParser;

public class MediaCallback implements IMediaCallback {
	
	private final String tag = "MediaCallback";
	
	private Handler mainHandler;
	private XmlPlaylistParser didlParser;
	private IMediaCallback binder;
	private Context context;
	private AudioManager audioManager;
	/**
	 * Level saved by a mute and restored by the next unmute; it is 1 until a mute stores the real
	 * level and is reset to 1 after each restore.
	 */
	private int savedVolume = 1;
	private boolean acceptingPlayback;
	/**
	 * Address of the sender whose cast was last launched; stop(String) acts only for this address.
	 */
	private String currentSourceIp;
	
	private boolean allowPlay = false;

	public MediaCallback(Context context) {
		this.context = context;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.didlParser = new XmlPlaylistParser();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public String getFirstSegment(String input) {
		// Keeps the text before the first dot when there is one, so 50.0 gives 50 and 50 stays 50,
		// while .5 gives an empty string.
		String[] n = input.split("\\.");
		if (n.length > 1)
			return n[0];
		else {
			return input;
		}
	}

	public synchronized IMediaCallback getBinder() {
		return this.binder;
	}

	public synchronized String getDuration() {
		try {
			if (this.binder != null)
				return this.binder.getDuration();
		} catch (Exception localException) {
		}
		return "00:00:00";
	}

	public synchronized String getMute() {
		// Stream 3 is the music stream; the result is 1 when its level is 0, otherwise 0.
		return "" + (this.audioManager.getStreamVolume(3) == 0 ? 1 : 0);
	}

	public synchronized String getPosition() {
		try {
			if (this.binder != null)
				return this.binder.getPosition();
		} catch (Exception localException) {
		}
		return "00:00:00";
	}

	public synchronized String getType() {
		try {
			if (this.binder != null)
				return this.binder.getType();
		} catch (Exception localException) {
		}
		return "*";
	}

	public synchronized String getVolume() {
		int cur = this.audioManager.getStreamVolume(3);
		int max = this.audioManager.getStreamMaxVolume(3);

		// Scales the stream level to 0-100 with integer division, e.g. level 7 of 15 gives 46.
		return "" + cur * 100 / max;
	}

	public synchronized String getVolumeDB() {
        int cur = this.audioManager.getStreamVolume(3);
        int max = this.audioManager.getStreamMaxVolume(3);
        int i = cur * 100 / max;
        Log.d(tag, "get getVolumeDB " + i);
        return "" + i;
	}

	public synchronized void open(String url, String name, String img) {
		try {
			if (this.binder != null)
				this.binder.open(url, name, img);
		} catch (Exception localException) {
		}
	}

	public synchronized void pause() {
		try {
			if (this.binder != null)
				this.binder.pause();
		} catch (Exception localException) {
		}
	}

	public synchronized void play() 
	{
		try 
		{
		    if (binder != null)
		    {
		        binder.play();
		    }
	    } 
		catch (Exception localException) 
		{
	    }
	}

	public boolean requestAllowPlayUrl(String ipAddr)
	{
	    // An empty address, as the two-argument setAVTransportURI passes, skips every check and
	    // allows playback.
	    if(TextUtils.isEmpty(ipAddr)) return true;
	    if(!AirPlayCore.getInstance().isSupported())
	    {
		    Log.d(tag, "canAllowPlayUrl dlna deny: " + ipAddr + " - ");
		    return false;
        }
	    
		// Without required authorization playback is allowed at once; otherwise AuthHelper is
		// asked on behalf of a DisplayDevice built from the sender's name and address.
		boolean needAuthorize = LiteModeHelper.isAuthRequired(context);
        Log.d(tag, "canAllowPlayUrl : " + ipAddr + " - " + needAuthorize);
		if(!needAuthorize) return true;

		final CountDownLatch latch = new CountDownLatch(1);
		DisplayDevice d = new DisplayDevice();
		d.deviceName = AirPlayCore.getInstance().getNameForIp(ipAddr);
		d.ipAddr = ipAddr;
		
		allowPlay = false;
		
		// Each listener answer sets allowPlay and counts the latch down, and the wait below gives
		// up after 12000 ms with false. startPlayer calls this while holding the monitor, so other
		// synchronized methods wait meanwhile.
		AuthHelper.getInstance().acquireScreen(d, new AuthListener() {
			
			@Override
			public void onAllowAcquireScreen() {
				Logger.log(tag, "onAllowAcquireScreen");
				allowPlay = true;
				latch.countDown();
			}
			
			@Override
			public void onDenyAcquireScreen() {
				Logger.log(tag, "onDenyAcquireScreen");
				allowPlay = false;
				latch.countDown();
			}
			
			@Override
			public void onTimeoutAcquireScreen() {
	            allowPlay = false;
				Log.d(tag, "onTimeoutAcquireScreen");
	            latch.countDown();
			}
			
		});
		
		// Returns true when the wait timed out
		if(ConcurrentUtil.awaitTimedOut(latch, 12000L)) {
			Log.d(tag, "requestAllowPlayUrl Message timeout");
			allowPlay = false;
		}
		return allowPlay;
	}
	
	public synchronized void seek(String str) {
		if (this.binder != null)
			this.binder.seek(str);
	}

	public synchronized void setAVTransportURI(String albumArtUri, String title) {
	    setAVTransportURI("", albumArtUri, title);
	}

	public synchronized void setAVTransportURI(String ipAddr, String albumArtUri, String title) {
		// albumArtUri here carries the media URI that becomes the intent's data, and title carries
		// the metadata XML that startPlayer parses.
		if ((albumArtUri == null) || (albumArtUri.length() < 1))
			return;

		// A nonzero verifyAccess result ends the cast before any parsing or permission prompt.
		if (DeviceSeriesUtil.verifyAccess(context) != 0) {
			Log.e("belnenex", "not activated!!!");
			return;
		}
		startPlayer(ipAddr, albumArtUri, title);
	}

	/** The cast once the licence gate has let it through: the DIDL upnp:class (or the URL's MIME type) picks the player. */
	synchronized void startPlayer(String ipAddr, String albumArtUri, String title) {
		XmlElement titleElement = null;
		try {
			// A parse failure leaves titleElement null, which sends class selection to the
			// MIME-type fallback below.
			titleElement = this.didlParser.parse(title)
					.getChild("item");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("belnenex", "parse metadata error");
        }

        MediaManager mediaManager = MediaManager.getInstance(context);
        // Unescape "&amp;" in the URI
        Uri mediaUrl = Uri.parse(albumArtUri.toString().replace("&amp;", "&"));
		String lowercase = "object.item.videoItem";
		String category = "dlna";
		if (titleElement != null)
			lowercase = titleElement.getChildText("upnp:class");
        // The DIDL class wins when present and dc:title becomes the category sent as file_title;
        // otherwise the class is guessed from the URL, audio being chosen when the MIME type
        // mentions audio or the URL merely contains mp3, and the category stays dlna.
        if(titleElement != null && lowercase != null && lowercase.length() != 0)
		{
			try {
				category = titleElement.getChild("dc:title").getText();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("belnenex", "parse title failed.");
			}
		}
		else
		{
			String mediaType = MimeTypeUtil.getMimeType(albumArtUri.toString());
			if (mediaType.contains("video"))
				lowercase = "object.item.videoItem";
			else if ((mediaType.contains("audio")) || (albumArtUri.toString().contains("mp3"))) 
				lowercase = "object.item.audioItem";
			else if (mediaType.contains("image"))
				lowercase = "object.item.imageItem";
		}

		String albumUri = null;
		try {
			// Stays null when the metadata lacks upnp:albumArtURI or did not parse.
			albumUri = titleElement.getChild("upnp:albumArtURI").getText();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("belnenex", "parse albumArtURI failed.");
		}

		Intent mediaIntent = null;
		String mimeType = "*/*";
		// The loop runs once and only serves as a block to break out of; a null mediaIntent
		// afterwards means nothing is launched.
		while (true) {
			if (lowercase.startsWith("object.item.videoItem")) {
				mediaIntent = new Intent(context, VideoPlayer.class);
				mimeType = "video/*";
				break;
			}

			String mediaType = "audio";
			if (lowercase.startsWith("object.item.audioItem")) {
				// If the current player already reports audio, the URL is opened in it directly:
				// no intent is built, the permission check below is skipped, and the loop ends at
				// the last test. The image branch below reuses a running image player the same
				// way.
				if ((mediaManager.getMediaCallback() != null)
						&& ("audio".equals(mediaManager.getMediaCallback()
								.getType()))) {

					try {
					    String type = mediaType;
						if (titleElement != null)
							type = category;
						mediaManager.getMediaCallback().open(
								albumArtUri.toString(), type, albumUri);
					} catch (Exception localException4) {
					}
				} else {
					mediaIntent = new Intent(context, AudioPlayer.class);
					mimeType = "audio/*";
					break;
				}
			}

			mediaType = "image";
			if (lowercase.startsWith("object.item.imageItem")) {
				if ((mediaManager.getMediaCallback() != null)
						&& ("image".equals(mediaManager.getMediaCallback()
								.getType()))) {

					try {
						String type = mediaType;
						if (titleElement != null) {
							type = category;
						}
						mediaManager.getMediaCallback().open(
								albumArtUri.toString(), type, albumUri);
					} catch(Exception e) {
					}
					break;
				}

				mediaIntent = new Intent(context, ImagePlayer.class);
				mimeType = "image/*";
				break;
			}

			if (!lowercase.startsWith("av0n/HKEByjBwdaLUq73kTv4Y07QMbRaie6B2Tl0DV8="))
				break;
			mediaIntent = new Intent("android.intent.action.VIEW");
			mimeType = "text/*";

			break;
		}

        // Permission is asked only once an intent exists, and the sender's address is recorded
        // only after it is granted.
        if((mediaIntent != null) && requestAllowPlayUrl(ipAddr)) {
            currentSourceIp = ipAddr;
			// NEW_TASK is required to start an activity from a non-activity context such as the
			// service; CLEAR_TOP brings an existing instance of the player in the task to the
			// front.
			mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mediaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mediaIntent.setDataAndType(mediaUrl, mimeType);
			mediaIntent.putExtra("file_title", category);
			mediaIntent.putExtra("albumArtURI", albumUri);
			try {
				context.startActivity(mediaIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void setBinder(IMediaCallback binder) {
		this.binder = binder;
	}

	public synchronized void setMute(String str)
	{
		// 1, true or yes, the last two in any case, mute; any other value, null included, unmutes.
		// At level 8 a mute saves 8 and sets 0, and the unmute restores 8 and resets the saved
		// value to 1.
		if(!("1".equals(str) || "true".equalsIgnoreCase(str)
				|| "yes".equalsIgnoreCase(str))) {

			this.audioManager.setStreamVolume(3, this.savedVolume, 1);
			this.savedVolume = 1;

		} else {

			this.savedVolume = this.audioManager.getStreamVolume(3);
			this.audioManager.setStreamVolume(3, 0, 1);
		}
	}

	public synchronized void setPlayMode(String paramString)
	{
		try 
		{
			if (this.binder != null)
			{
			    this.binder.setPlayMode(paramString);
			}
		}
		catch (Exception localException) 
		{
		}
	}

	public synchronized void setVolume(String volume) 
	{
		try 
		{
		    volume = getFirstSegment(volume);
		    int max = this.audioManager.getStreamMaxVolume(3);
	        int cur = this.audioManager.getStreamVolume(3);
	        // Maps the 0-100 request onto the stream range, e.g. 50 with a maximum of 15 gives 7;
	        // a value that does not parse throws and is only printed.
	        int target = Integer.valueOf(volume).intValue() * max / 100;
            Log.d(tag, "set volume " + target + "  " + cur + " " + max);
            this.audioManager.setStreamVolume(3, target, 1);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
	}

	public synchronized void setVolumeDB(String volume) {
    }

	public synchronized void stop() {
		Log.d(tag, "dlna stop ");
		try {
			if (this.binder != null)
				this.binder.stop();
		} catch (Exception localException) {
		}
	}

	public synchronized void stop(String ip) {
		// TextUtils.equals treats two nulls as equal, so before any launch only a null ip matches,
		// and a stop from another sender leaves the current playback running.
		Log.d(tag, "dlna stop " + ip + " - " + currentSourceIp);

		// Only stop when the request comes from the current source
		if(TextUtils.equals(ip, currentSourceIp)) {
			try {
				if (this.binder != null)
					this.binder.stop();
			} catch (Exception localException) {
			}
		}
	}
}
