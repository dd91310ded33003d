/*
 * Plays one audio file in an activity that keeps the screen on. It shows elapsed and total time, a
 * seek bar, volume, cover art and timed lyrics, and a bound remote-control service can drive it.
 * onCreate and the remote prepare call both go through loadTrack, which rebuilds the player and
 * starts three workers on a shared thread pool: a one-second position ticker, a cover loader and a
 * lyric loader. The workers pass most view updates to uiHandler as numbered messages, so those
 * updates run on the main thread. The static playState is 0 during normal playback and negative
 * after completion, error or back, and getPosition reports it in place of a position. onPause
 * unbinds the service, stops playback and finishes the activity.
 */
package com.zalletia.belnenex.server;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.LrcView;
import com.zalletia.belnenex.server.utils.AirEventHandler;
import com.zalletia.belnenex.server.utils.Md5Util;
import com.zalletia.belnenex.server.utils.UrlCodec;
import com.zalletia.belnenex.server.utils.VisitReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ApStateUtil;
import unnamed.VideoView2;

/**
 * The activity is its own player listener and click handler. uiHandler codes: 0 tick, 2 total
 * time, 3 cover from coverUri, 4 and 5 play/pause button states, 6 cover from coverBitmapRef, 8
 * show lyrics, 9 close via onPause, 10 clear cover, 11 reload and start.
 */
@SuppressLint("HandlerLeak")
public class AudioPlayer extends Activity implements IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, View.OnClickListener,
		IMediaPlayer.OnSeekCompleteListener {

	private AudioManager audioManager;
	/**
	 * Absolute path of the current file, set by loadTrack from sourceUri and read by CoverLoader
	 * and for the lyric path.
	 */
	private String audioPath;
	/**
	 * Parent directory of audioPath with no trailing slash; used to find folder images and to key
	 * the folder-level cover cache.
	 */
	private String audioDir;
	private String coverFilePath;
	private SeekBar progressBar, volumeBar;
	private ImageButton shuffleButton, prevButton, nextButton, playButton,
			pauseButton, repeatButton;
	private TextView authorView, titleView;
	private VideoView2 mediaPlayer;
	private TextView currentTimeView, totalTimeView;
	private Uri audioUri, coverUri;
	private ExecutorService executor;
	/**
	 * updateEnabled is cleared while the user drags the seek bar so ticks stop moving it;
	 * hasEmbeddedCover is written by CoverLoader on its worker thread after the raw frame scan.
	 */
	private boolean updateEnabled = true, hasEmbeddedCover;
	private TextView noLyricView;
	/**
	 * MD5 of the source path, used as the per-track cover cache file name so equal file names in
	 * different folders get separate entries.
	 */
	private String audioBaseName;
	private List<AirEventHandler.LrcLine> lyricLines = new ArrayList<AirEventHandler.LrcLine>();

	private IRemoteControlService remoteControl;

	/**
	 * True from onCreate until finish; the service connection reads it to choose between
	 * registering callbacks and closing.
	 */
	public static volatile boolean running = false;
	private AirEventHandler lyricParser = null;
	private LyricLoader lyricLoader;
	private int currentLyricIndex = 0;

	public static LrcView lyricView;
	private int currentPosition = 0;
	private int totalDuration = 0;
	/**
	 * 0 while a track is loaded, -1 after a player error, -2 after natural completion, -3 after
	 * back or a remote onComplete.
	 */
	public static int playState;
	private String lyricText = "";
	private String lyricPath = "";
	private final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Cover cache at the root of external storage, created in onCreate; per-track files sit
	 * directly in it, per-folder files in its "cover" subdirectory.
	 */
	private final String COVER_CACHE_PATH = SDCARD_ROOT
			+ "/.belnenex_cache";
	private CoverLoader coverLoader;
	/**
	 * Weak, so the decoded cover may be reclaimed; message 6 falls back to clearing the cover when
	 * the referent is gone.
	 */
	private WeakReference<Bitmap> coverBitmapRef = new WeakReference<Bitmap>(
			null);
	private ImageView coverImage, backgroundImage;
	/**
	 * Milliseconds from onPrepared; loadTrack resets it to 0, so the remote side sees 0 until the
	 * new track is prepared.
	 */
	private int duration = 0;
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int position=0;
				try {
					// The first read is guarded, so a failing player leaves 0 for the text.
					position = mediaPlayer.getCurrentPosition();
				} catch (Exception e) {
				}
				progressBar.setProgress(mediaPlayer.getCurrentPosition());
				// For example, 75300 ms gives time 75, minute 1 and second 15, shown as "01:15";
				// past 99 minutes the minute part simply grows.
				int time = position / 1000;
				int minute = time / 60;
				int second = time % 60;
				currentTimeView.setText((minute < 10 ? "0" + minute : ""
						+ minute)
						+ ":"
						+ (second < 10 ? "0" + second : second));
				break;
			case 2:// 获得歌曲总时间
				// Same format as the tick: a duration of 245000 ms is shown as "04:05".
				int countTime = duration / 1000;
				int countminute = countTime / 60;
				int countseconds = countTime % 60;
				totalTimeView.setText((countminute < 10 ? "0" + countminute
						: "" + countminute)
						+ ":"
						+ (countseconds < 10 ? "0" + countseconds
								: countseconds));
				break;
			case 3:
				if (coverUri != null) {
					coverImage.setVisibility(View.VISIBLE);
					try {
						Bitmap bmp = BitmapFactory.decodeFile(coverUri
								.getPath());
						// decodeFile yields null for a missing or undecodable file, and
						// roundCorners then throws; the catch swallows that and leaves the view as
						// it was.
						coverImage.setImageBitmap(roundCorners(bmp, 12));
					} catch (Exception e) {
					}
				} else {
					sendEmptyMessage(10);
				}
				break;
			case 4:
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
				break;
			case 5:
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
				break;
			case 6:
				if (coverBitmapRef.get() != null) {
					coverImage.setVisibility(View.VISIBLE);
					try {
						coverImage
								.setImageBitmap(roundCorners(
										coverBitmapRef.get(), 12));
					} catch (Exception e) {
					}
				} else {
					sendEmptyMessage(10);
				}
				break;
			case 8:
				authorView.setVisibility(View.VISIBLE);
				authorView.setText(lyricText);
				noLyricView.setVisibility(View.GONE);
				coverImage.setVisibility(View.VISIBLE);
				lyricView.setVisibility(View.VISIBLE);
				break;
			case 9:
				// Closing goes through onPause, which unbinds the service, stops playback and
				// calls finish.
				AudioPlayer.this.onPause();
				break;
			case 10:
				coverImage.setImageBitmap(null);
				backgroundImage
						.setBackgroundResource(R.drawable.musicphoto_bg);
				break;

			case 11:
				// The remote prepare call queues this after message 10, so the cover is cleared
				// before the new player is built and started.
				loadTrack();
				mediaPlayer.start();
				break;
			}
		}
	};

	/**
	 * Looks for cover art in order and stops at the first hit: the picture embedded in the file;
	 * for .mp3 files, a raw byte scan whose result goes to the per-track cache; the per-folder
	 * cache file; and an image in the track's folder named with "cover" and ending in .jpg, .jpeg,
	 * .png or .bmp. Hits are posted as message 6 (bitmap) or 3 (file). Every posting checks
	 * cancelled, so a loader replaced by a newer track stops showing its results.
	 */
	private class CoverLoader implements Runnable {
		/**
		 * Set by loadTrack; true only for .mp3 paths, and it enables the raw scan.
		 */
		private boolean parseEmbedded;
		/**
		 * Volatile because cancel runs on the main or binder thread while run executes on the
		 * executor.
		 */
		private volatile boolean cancelled;

		CoverLoader(boolean parseEmbedded) {
			this.parseEmbedded = parseEmbedded;
		}

		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			try {
				// Null when the file has no usable embedded picture, so the fallbacks below run.
				coverBitmapRef = new WeakReference<Bitmap>(
						extractEmbeddedCover(audioPath));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (coverBitmapRef.get() != null && !cancelled) {
				uiHandler.sendEmptyMessage(6);
				return;
			}
			if (cancelled) {
				return;
			}
			String path = "";
			if (parseEmbedded) {
				File file = new File(audioPath);
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);

					// Starting size of the stream. Both loops continue only while at least 19/20
					// of it remains unread, so for a 4,000,000-byte file the scan stops after
					// about 200,000 bytes.
					int start = fis.available();

					// Besides the byte limit, the whole scan is capped at 800 ms of wall-clock
					// time.
					long begin = System.currentTimeMillis();

					// scan the file for an "APIC" picture frame for at most 800 ms
					while (System.currentTimeMillis() - begin < 800) {
						// Matches the four marker bytes one at a time; a partial match consumes
						// the bytes it read, and the scan resumes after them.
						int first = fis.read();
						if (first == -1 || cancelled) {
							break;
						}
						path = COVER_CACHE_PATH + "/" + audioBaseName + ".jpg";
						if (first == 65 && fis.read() == 80
								&& fis.read() == 73 && fis.read() == 67) {
							byte[] intbyte = new byte[4];
							fis.read(intbyte);
							// For example, size bytes 00 00 10 00 give 4096; a size of zero or
							// less, or one larger than the file, ends the scan.
							int len = readBigEndianInt(intbyte, 0);
							if (len <= 0 || len > file.length()) {
								break;
							}
							// Skips three more header bytes, then looks for three consecutive zero
							// bytes and copies what follows into the per-track cache file.
							fis.skip(3);
							do {
								int temp = fis.read();
								if (temp == -1 || cancelled) {
									break;
								}
								if (temp == 0 && fis.read() == 0
										&& fis.read() == 0) {
									byte[] buf = new byte[len];
									// One read may return fewer than len bytes; only the bytes it
									// returned are written.
									int readsize = fis.read(buf);
									if (readsize <= 0) {
										break;
									}

									FileOutputStream fos = new FileOutputStream(
											path);
									fos.write(buf, 0, readsize);
									fos.close();
									break;
								}
							} while (fis.available() >= start * 19 / 20);
							// A matched marker ends the scan whether or not image bytes were
							// saved.
							break;
						} else if (fis.available() >= start * 19 / 20) {
							continue;
						} else
							break;
					}
					fis.close();
					File coverFile = new File(path);
					// A non-empty cache file is what counts as success here.
					if (coverFile.exists() && coverFile.length() > 0) {
						hasEmbeddedCover = true;
					} else {
						hasEmbeddedCover = false;
					}
				} catch (IOException e) {
				}
			}
			if (hasEmbeddedCover && !cancelled) {
				coverUri = Uri.fromFile(new File(path));

				uiHandler.sendEmptyMessage(3);

			} else {
				if (cancelled) {
					return;
				}
				// The last component of the folder names the shared cache file; for example,
				// "/sdcard/Music/Album" gives "$" + md5("Album") + "$.jpg" in the cover
				// subdirectory, used by every track in that folder.
				String[] name = audioDir.split("/");
				File dir = new File(COVER_CACHE_PATH + "/cover");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File coverFile = new File(dir, "$" + Md5Util.md5OfString(name[name.length - 1]) + "$.jpg");
				if (coverFile.exists() && coverFile.length() > 0
						&& !cancelled) {
					coverUri = Uri.fromFile(coverFile);
					uiHandler.sendEmptyMessage(3);
				} else {
					File albumDir = new File(audioDir);
					if (albumDir.exists()) {
						File[] images = albumDir.listFiles();
						if (images != null) {
							for (File f : images) {
								String imageName = f.getName().toLowerCase();
								if (imageName.contains("cover")
										&& (imageName.endsWith(".jpg")
												|| imageName.endsWith(".jpeg")
												|| imageName.endsWith(".png") || imageName
												.endsWith(".bmp"))) {
									coverFilePath = audioDir + "/" + imageName;
									// Decoded down toward 250 px before it is shown and cached.
									coverBitmapRef = new WeakReference<Bitmap>(
											decodeSampledBitmap(coverFilePath));
									if (!cancelled) {
										uiHandler.sendEmptyMessage(6);
									}
									FileOutputStream fos = null;
									// Re-encodes the cover as JPEG at quality 90 into the folder
									// cache so later tracks there hit the cache step; any failure,
									// including a bitmap already reclaimed through the weak
									// reference, is swallowed after the stream is closed.
									try {
										fos = new FileOutputStream(
												coverFile);
										coverBitmapRef
												.get()
												.compress(
														Bitmap.CompressFormat.JPEG,
														90, fos);
										fos.close();
									} catch (Exception e) {
										try {
											fos.close();
										} catch (Exception e2) {
										}
									}
									// Only the first matching image in listing order is used.
									break;
								}
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Posts message 0 once a second from the executor so the main thread refreshes the seek bar
	 * and elapsed time; while updateEnabled is false it keeps sleeping without posting. loadTrack
	 * cancels the previous ticker before starting a new one, and the old one ends at its next
	 * check.
	 */
	private class PositionTicker implements Runnable {
		private volatile boolean stopped = false;

		@Override
		public void run() {
			try {
				while (!stopped) {
					if (updateEnabled) {
						if (stopped) {
							// Drops any pending tick on the way out.
							uiHandler.removeMessages(0);
							return;
						}
						try {
							if (mediaPlayer != null) {
								uiHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Thread.sleep(1000);
				}
			} catch (InterruptedException ex) {
			}
		}

		void cancel() {
			stopped = true;
		}
	}

	/**
	 * Builds an int from four bytes, most significant first, masking the lower three so the sign
	 * extension of Java bytes cannot leak into the upper bits. For example, {0x00, 0x01, 0x02,
	 * 0x03} gives 66051, and a top byte of 0x80 makes the result negative.
	 */
	public static int readBigEndianInt(byte[] bytes, int start) {
		int b1 = bytes[start] << 24;
		// Shifting left by 24 and then unsigned right by 8 leaves the byte in bits 16 to 23 with
		// zeros above.
		int b2 = (bytes[start + 1] << 24) >>> 8;
		int b3 = (bytes[start + 2] << 8) & 0xFF00;
		int b4 = bytes[start + 3] & 0xFF;
		return b1 | b2 | b3 | b4;
	}

	/**
	 * Bound in onResume and unbound in onPause. On connect it registers playbackCallback so the
	 * service can control this player; if the activity is no longer running, it closes through
	 * message 9 instead.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (remoteControl != null) {
				try {
					// Asks the service to drop the callback once the connection is lost.
					remoteControl.clearPlayerCallback();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteControl = IRemoteControlService.Stub.asInterface(service);
			if (!running) {
				uiHandler.sendEmptyMessage(9);
			} else {
				if (remoteControl != null) {
					try {
						remoteControl
								.setPlayerCallback(playbackCallback);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Binder stub through which the service controls playback and polls status. Player calls sit
	 * in catch-all blocks so player exceptions are not rethrown to the remote caller, and button
	 * changes go through messages 4 and 5.
	 */
	private PlayerCallback.PlayerCallbackStub playbackCallback = new PlayerCallback.PlayerCallbackStub() {

		@Override
		public void setVolume(int vol) throws RemoteException {
			// Moves only the volume bar; the stream volume is not changed here.
			volumeBar.setProgress(vol);
		}

		@Override
		public void seekTo(int msec) throws RemoteException {
			try {
				mediaPlayer.seekToPosition(msec);
			} catch (Exception e) {
			}
		}

		@Override
		public void pause() throws RemoteException {

			try {
				mediaPlayer.pause();
			} catch (Exception e) {
			}
			uiHandler.sendEmptyMessage(4);
		}

		@Override
		public void play() throws RemoteException {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
			}
			uiHandler.sendEmptyMessage(5);
		}

		@Override
		public void stop() throws RemoteException {

			try {
				mediaPlayer.stopPlayback();
			} catch (Exception e) {
			}
		}

		@Override
		public void prepare(String url, boolean isShow) throws RemoteException {
			// Removes a pending close left by an earlier completion or error, so loading a new
			// track keeps the activity open.
			uiHandler.removeMessages(9);
			// The previous track's bitmap is recycled and its three workers cancelled before
			// anything is reloaded.
			if (coverBitmapRef.get() != null) {
				coverBitmapRef.get().recycle();
			}
			if (positionTicker != null) {
				positionTicker.cancel();
			}
			if (lyricLoader != null) {
				lyricLoader.cancel();
			}
			if (coverLoader != null) {
				coverLoader.cancel();
			}
			coverUri = null;
			sourceUri = Uri.parse(url);
			// Handled in posting order: clear the cover, reload and start the new source, then
			// show the pause button.
			uiHandler.sendEmptyMessage(10);
			hasEmbeddedCover = false;
			playState = 0;
			uiHandler.sendEmptyMessage(11);
			uiHandler.sendEmptyMessage(5);

		}

		@Override
		public void onComplete() throws RemoteException {
			if (positionTicker != null) {
				positionTicker.cancel();
			}
			if (lyricLoader != null) {
				lyricLoader.cancel();
			}
			if (coverLoader != null) {
				coverLoader.cancel();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stopPlayback();
			}
			// The same state as the back key; the activity then closes at once through message 9.
			playState = -3;
			uiHandler.sendEmptyMessage(9);
		}

		@Override
		public int getPosition() throws RemoteException {
			// a non-zero play state is reported in place of the position
			int position = playState;
			// While playing this returns milliseconds, and a negative or failing read is reported
			// as 0; after an error it returns -1, and after completion it returns -2.
			if (playState == 0) {
				try {
					if (!isFinishing()) {
						position = mediaPlayer.getCurrentPosition();
					}
					if (position >= 0) {
						return position;
					}
				} catch (Exception e) {
				}
				position = 0;
			}
			return position;
		}

		@Override
		public int getDuration() throws RemoteException {

			return duration;
		}

		@Override
		public String getType() throws RemoteException {

			return "audio";
		}

		@Override
		public String getSource() throws RemoteException {

			// A plain-text status line, for example
			// "Duration:245000,CurrentTime:75300,Vol:14/30,isPlay:1,\r\n".
			return "Duration:" + duration + ","
					+ "CurrentTime:"
					+ getPosition() + "," + "Vol:" + getVolumeText() + ","
					+ "isPlay:" + playingFlag() + "," + "\r\n";

		}

		// 1 only when a player exists and reports playing.
		private int playingFlag() {
			if (mediaPlayer == null) {
				return 0;
			}
			if (mediaPlayer.isPlaying()) {
				return 1;
			} else {
				return 0;
			}
		}

	};
	/**
	 * Source of the current track, from the launching intent or a remote prepare; loadTrack
	 * derives the title, cache keys and lyric path from it.
	 */
	private Uri sourceUri;
	/**
	 * The retriever returns null when there is no embedded picture, and the resulting exception,
	 * like any runtime failure, is caught, so the method returns null; the retriever is released
	 * in every case.
	 */
	@TargetApi(10)
	private Bitmap extractEmbeddedCover(String path) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] bs = retriever.getEmbeddedPicture();
			return BitmapFactory.decodeByteArray(bs, 0, bs.length);
		} catch (RuntimeException e) {
		} finally {
			retriever.release();
		}
		return null;
	}

	private PositionTicker positionTicker;

	/**
	 * Cuts at the last dot, so "/sdcard/Music/song.mp3" becomes "/sdcard/Music/song"; null, empty
	 * strings and names without a dot come back unchanged.
	 */
	public static String stripExtension(String filename) {
		if (filename != null && filename.length() > 0) {
			int i = filename.lastIndexOf('.');
			if (i > -1 && i < filename.length()) {
				return filename.substring(0, i);
			}
		}
		return filename;
	}

	private Bitmap decodeSampledBitmap(String path) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the bounds first. The ratios use integer division, so a 1000x600 image gives
		// height 2 and width 4 and decodes at sample size 4, while an image up to 499 px on both
		// sides decodes at full size.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(path, options);

		int reqWidth = 250;
		int reqHeight = 250;

		int heightRatio = (int) Math.ceil(options.outHeight / reqHeight);
		int widthRatio = (int) Math.ceil(options.outWidth / reqWidth);
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				options.inSampleSize = heightRatio;
			} else {
				options.inSampleSize = widthRatio;
			}
		} else {
			options.inSampleSize = 1;
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);

	}

	/**
	 * Returns a new ARGB bitmap of the same size with corners of the given radius made
	 * transparent. An opaque rounded rectangle is painted first, and SRC_IN then keeps source
	 * pixels only inside that shape; the source bitmap is not drawn into.
	 */
	public static Bitmap roundCorners(Bitmap mbitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(mbitmap.getWidth(),
				mbitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mbitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Prepares the screen and player for sourceUri. It sets the title, resets playState and
	 * duration, syncs the volume bar with the music stream, and replaces the player and the
	 * ticker. It then shows the cached cover or starts a CoverLoader, and starts a LyricLoader
	 * when a matching .lrc file exists. Runs from onCreate and, through message 11, on the main
	 * thread after a remote prepare.
	 */
	private void loadTrack() {

		String path = new File(sourceUri.getPath()).getName();
		// Percent escapes are decoded, so "My%20Song.mp3" is titled "My Song".
		String name1 = UrlCodec.decodeUtf8(path);
		int dot = name1.lastIndexOf('.');
		String name2 = name1
				.substring(0, dot != -1 ? dot : name1.length());
		audioBaseName = Md5Util.md5OfString(sourceUri.getPath());
		titleView.setText(name2);
		playState = 0;
		duration = 0;
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setMax(maxVolume);
		volumeBar.setProgress(curVolume);
		if (mediaPlayer != null) {
			// The previous player is reset and dropped; the new one gets its listeners below
			// before its source is set.
			mediaPlayer.resetPlayer();
			mediaPlayer = null;
		}
		mediaPlayer = new VideoView2(AudioPlayer.this);
		if (positionTicker != null) {
			positionTicker.cancel();
		}
		positionTicker = new PositionTicker();
		try {
			executor.execute(positionTicker);
		} catch (Exception ex) {
		}

		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener2(this);

		if (mediaPlayer != null && sourceUri != null) {
			mediaPlayer.setVideoURI(sourceUri);
		}
		String separator = "/";
		audioPath = sourceUri.getPath();
		String[] res = audioPath.split(separator);
		String tmpResult = "";
		for (int i = 0; i < res.length - 1; i++) {
			tmpResult += separator + res[i];
		}
		// For example, "/sdcard/Music/a.mp3" splits into "", "sdcard", "Music" and "a.mp3"; the
		// loop rebuilds "//sdcard/Music", and dropping the first character leaves "/sdcard/Music".
		audioDir = tmpResult.substring(1);
		String coverPath = COVER_CACHE_PATH + "/" + audioBaseName + ".jpg";
		File coverFile = new File(coverPath);
		coverUri = Uri.fromFile(coverFile);
		// The cache is used only when the file has content and external storage is mounted;
		// otherwise any earlier loader is cancelled and a new one started.
		if (coverFile.exists() && coverFile.length() > 0
				&& "mounted".equals(Environment.getExternalStorageState())) {
			uiHandler.sendEmptyMessage(3);
		} else {
			if (coverLoader != null) {
				coverLoader.cancel();
			}
			boolean parseEmbedded = audioPath == null ? false : audioPath
					.toLowerCase().endsWith(".mp3");
			coverLoader = new CoverLoader(parseEmbedded);
			try {
				executor.execute(coverLoader);
			} catch (Exception ex) {
			}
		}
		// Lyrics must sit beside the audio file with the same base name ("song.mp3" pairs with
		// "song.lrc"); without one, the no-lyrics text shows and the lyric and author views are
		// hidden.
		lyricPath = stripExtension(audioPath) + ".lrc";
		if (new File(lyricPath).exists() && lyricPath != "") {
			if (lyricLoader != null) {
				lyricLoader.cancel();
			}
			lyricLoader = new LyricLoader();
			executor.execute(lyricLoader);
		} else {
			noLyricView.setVisibility(View.VISIBLE);
			lyricView.setVisibility(View.GONE);
			authorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the .lrc file on the executor and hands the lines to lyricView. It then starts the
	 * refresh loop on the main thread and posts message 8, which shows the lyric views with the
	 * parsed text in authorView.
	 */
	private class LyricLoader implements Runnable {
		private volatile boolean stopped;

		public void cancel() {
			stopped = true;
		}

		@Override
		public void run() {
			lyricParser = new AirEventHandler();
			lyricText = lyricParser.parseLrcFile(lyricPath);
			lyricLines = lyricParser.getLines();
			lyricView.setSentenceEntities(lyricLines);
			uiHandler.post(refreshRunnable);
			uiHandler.sendEmptyMessage(8);
		}

		/**
		 * Re-posts itself every 500 ms on uiHandler until cancel is called, moving the highlight
		 * to the line chosen by findLyricIndex.
		 */
		private Runnable refreshRunnable = new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					lyricView.setCurrentIndex(findLyricIndex());
					// findLyricIndex has just set currentLyricIndex; -1 skips the redraw.
					if (currentLyricIndex != -1) {
						lyricView.invalidate();
					}
					if (!stopped) {
						uiHandler.postDelayed(refreshRunnable, 500);
					}
				}
			}
		};
	}

	/**
	 * Scales the music stream to a 0-30 range with integer division, so 7 of a maximum 15 gives
	 * "14/30".
	 */
	public String getVolumeText() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		currentVolume = currentVolume * 30 / maxVolume;
		return "" + currentVolume + "/30";
	}

	// 根据 progress来处理歌词
	public int findLyricIndex() {
		// Uses strict comparisons: for lines at 1000, 5000 and 9000 ms, a position of 500 gives 0,
		// 6000 gives 1 and 10000 gives 2. The result is -1, also stored in currentLyricIndex, when
		// the position is not above zero, not below the duration, or falls in no range, for
		// example with an empty list.
		this.currentLyricIndex = -1;
		try {
			currentPosition = mediaPlayer.getCurrentPosition();
		} catch (Exception ex) {
		}
		totalDuration = mediaPlayer.getDuration();
		if (mediaPlayer != null && mediaPlayer.getCurrentPosition() <= 0) {
			return -1;
		}
		if (currentPosition < totalDuration) {
			for (int i = 0; i < this.lyricLines.size(); i++) {
				if (i < this.lyricLines.size() - 1) {
					if (currentPosition < (int) this.lyricLines.get(i)
							.getTime() && i == 0) {
						this.currentLyricIndex = i;
						break;
					}
					if (currentPosition > this.lyricLines.get(i).getTime()
							&& currentPosition < this.lyricLines
									.get(i + 1).getTime()) {
						this.currentLyricIndex = i;
						break;
					}
				}
				if (i == this.lyricLines.size() - 1
						&& currentPosition > this.lyricLines.get(i)
								.getTime()) {
					this.currentLyricIndex = i;
					break;
				}
			}
		}
		return this.currentLyricIndex;
	}

	/**
	 * Besides closing, stops every worker, shuts down the executor, recycles the cover bitmap and
	 * sends the broadcast that pairs with the one from onCreate. Clearing running makes a late
	 * service connection close instead of registering.
	 */
	public void finish() {
		super.finish();
		Log.d("PlayerLife", "finish......");
		running = false;
		if (coverBitmapRef.get() != null) {
			coverBitmapRef.get().recycle();
		}
		sendBroadcast(new Intent("com.zalletia.SERVER_FOREGROUND"));
		if (positionTicker != null) {
			positionTicker.cancel();
		}
		if (lyricLoader != null) {
			lyricLoader.cancel();
		}
		if (coverLoader != null) {
			coverLoader.cancel();
		}
		if (executor != null) {
			executor.shutdown();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before closing so the service reads -3 from getPosition.
		playState = -3;
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Play and pause swap visibility so that one shows at a time; onKeyDown relies on this.
		switch (v.getId()) {
		case R.id.pause:
			mediaPlayer.pause();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			break;

		case R.id.play:
			mediaPlayer.start();
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {

		if (positionTicker != null) {
			positionTicker.cancel();
		}
		if (lyricLoader != null) {
			lyricLoader.cancel();
		}
		if (coverLoader != null) {
			coverLoader.cancel();
		}
		// Marks a natural end. The activity stays for 8 seconds before closing, unless a remote
		// prepare removes the pending close first.
		playState = -2;
		uiHandler.sendEmptyMessageDelayed(9, 8000);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sourceUri = getIntent().getData();
		running = true;
		playState = 0;
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.zalletia.belnenex.server.googleplay.R.layout.audioplayer);
		// One pool for the ticker, cover loader and lyric loader; finish shuts it down.
		executor = Executors.newCachedThreadPool();
		titleView = (TextView) findViewById(com.zalletia.belnenex.server.googleplay.R.id.musictitle);
		currentTimeView = (TextView) findViewById(com.zalletia.belnenex.server.googleplay.R.id.time_current);
		totalTimeView = (TextView) findViewById(R.id.time);

		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		ApStateUtil.init(getApplicationContext());
		sendBroadcast(new Intent("com.zalletia.SERVER_BACKGROUND"));
		progressBar = (SeekBar) findViewById(com.zalletia.belnenex.server.googleplay.R.id.mediacontroller_progress);
		volumeBar = (SeekBar) findViewById(com.zalletia.belnenex.server.googleplay.R.id.volumn_progress);

		pauseButton = (ImageButton) findViewById(R.id.pause);
		pauseButton.setOnClickListener(this);
		playButton = (ImageButton) findViewById(R.id.play);
		playButton.setOnClickListener(this);
		lyricView = (LrcView) findViewById(R.id.LyricShow);
		noLyricView = (TextView) findViewById(R.id.no_lrc);
		authorView = (TextView) findViewById(R.id.musicAuthor);
		coverImage = (ImageView) findViewById(R.id.musicphoto);
		backgroundImage = (ImageView) findViewById(R.id.musicphbg);
		File file = new File(COVER_CACHE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		progressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Log.e("PlayerInput", "onProgressChanged");
						// Seeks only for user changes made while no drag is in progress, because a
						// drag clears updateEnabled; a drag seeks once in onStopTrackingTouch.
						if (updateEnabled && fromUser) {
							if (mediaPlayer != null) {
								mediaPlayer.seekToPosition(seekBar
										.getProgress());
							}
							updateEnabled = true;
							uiHandler.sendEmptyMessage(5);
							Log.e("PlayerInput", "onStopTrackingTouch");
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Stops ticks from moving the thumb while the user drags.
						updateEnabled = false;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mediaPlayer != null) {
							mediaPlayer.seekToPosition(seekBar.getProgress());
						}
						updateEnabled = true;
						uiHandler.sendEmptyMessage(5);
					}
				});
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// audioManager must be set before loadTrack reads the stream volume.
		loadTrack();
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		// Marks an error. The activity closes after 5 seconds unless a remote prepare removes the
		// pending close; returning true reports the error as handled to the player.
		playState = -1;
		if (positionTicker != null) {
			positionTicker.cancel();
		}
		if (lyricLoader != null) {
			lyricLoader.cancel();
		}
		if (coverLoader != null) {
			coverLoader.cancel();
		}
		uiHandler.sendEmptyMessageDelayed(9, 5000);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("PlayerInput", "keycode:" + keyCode);
		// The center key toggles playback by clicking whichever button is visible; other keys,
		// including back, keep their default handling.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
			if (playButton.getVisibility() == View.VISIBLE) {
				playButton.performClick();
				
			} else if (pauseButton.getVisibility() == View.VISIBLE) {
				pauseButton.performClick();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onPause() {
		Log.d("PlayerLife", "onpause......");
		try {
			// Unbinding throws when no binding exists, and the catch absorbs that.
			unbindService(serviceConnection);
		} catch (Exception ex) {
		}
		// Saved before stopping; onResume seeks back to it, although finish below ends this
		// instance.
		savedPosition = mediaPlayer.getCurrentPosition();
		mediaPlayer.stopPlayback();
		super.onPause();
		finish();
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// The duration in milliseconds becomes the seek bar maximum, so bar progress values can be
		// passed straight to seekToPosition.
		duration = (int) mp.getDuration();
		mp.setOnSeekCompleteListener(this);
		progressBar.setMax(duration);
		progressBar.setProgress((int) mp.getCurrentPosition());
		uiHandler.sendEmptyMessage(2);
		uiHandler.sendEmptyMessage(5);
	}

	@Override
	public void onResume() {
		// Binding here and unbinding in onPause limit the service link to the foreground period.
		bindService(new Intent(this, CifsServer.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		if (savedPosition >= 0) {
			mediaPlayer.seekToPosition(savedPosition);
			savedPosition = -1;
		}
		VisitReporter.report(this);
		super.onResume();
	}

	public void onSeekComplete(IMediaPlayer mp) {
		// Registered in onPrepared; this restarts playback after any seek, including one made
		// while paused.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onStart() {
		mediaPlayer.start();
		super.onStart();
	}

	/**
	 * -1 means no saved position.
	 */
	private int savedPosition = -1;
}
