/*
 * Full-screen image viewer driven by a remote control service. The service pushes commands through
 * the IImagePlayerCallback stub: open an image with its neighbours, rotate, zoom, auto-play, set
 * as wallpaper, or close. Each open cancels the running tasks and starts an ImageDisplayTask for
 * the current image plus ImageFetchTasks that prefetch the previous and next images, all on a
 * three-thread executor. The tasks share bitmapCache and currentBitmap, then post numbered
 * messages to uiHandler, which alone touches the views. The callback is registered when the
 * service binds in onResume and cleared in onPause.
 */
package com.zalletia.belnenex.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.BitmapLoader;
import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.ExpandableByteStream;
import com.zalletia.belnenex.server.utils.VisitReporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.ApStateUtil;

/**
 * Two MyImageView instances take turns: currentView shows the incoming image while nextView keeps
 * the outgoing one, so a transition can animate both at the same time.
 */
@SuppressLint("HandlerLeak")
public class HTTPImagePlayer extends Activity {

	private static final int DEFAULT_VALUE = 1;

	/**
	 * True while an ImageDisplayTask is producing currentBitmap; the rotate message is ignored
	 * during that time so it never rotates a bitmap that is about to be replaced.
	 */
	private volatile boolean decoding;

	/**
	 * The task fields are volatile because the remote callback replaces and cancels them while
	 * executor threads run them.
	 */
	private volatile ImageFetchTask prevFetchTask;

	private volatile ImageFetchTask nextFetchTask;

	private volatile ImageDisplayTask displayTask;

	private BitmapPool imageHolder;

	private ProgressBar loadingBar;

	/**
	 * Guards stop() so that only one wallpaper job is queued at a time; it is cleared at the end
	 * of that job.
	 */
	protected boolean settingWallpaper;

	private volatile boolean finishing;

	private Uri nextUri;

	private Uri prevUri;

	private MyImageView currentView;

	private MyImageView nextView;

	private volatile Uri currentUri;

	private IRemoteControlService remoteService;

	private Animation outAnimation;

	private Animation inAnimation;

	private ProgressDialog progressDialog;

	private ExecutorService executor;

	private BitmapLoader bitmapDecoder;

	private boolean isSpecialDevice;

	private String currentPath;

	private boolean pathChanged;

	private Bitmap currentBitmap;

	/**
	 * False until the first image has been shown. The first image uses the modal progress dialog
	 * and no animation; later images use loadingBar and a slide.
	 */
	private boolean firstLoaded;

	private boolean autoPlaying;

	/**
	 * Appended to currentPath by getCurrentPath: "$" once a bitmap is on screen, "" while loading,
	 * e.g. "/sdcard/a.jpg@$" versus "/sdcard/a.jpg@".
	 */
	private String statusTag = "";

	/**
	 * Last zoom set by setTranslation, together with pivotX and pivotY. Message 3 re-applies it
	 * after a rotation and then resets it to 1.
	 */
	private volatile float pendingScale = 1f;

	/**
	 * Degrees of rotation received through seekTo. It is reset when a display task starts and
	 * replayed once, after the first image is shown.
	 */
	private volatile int pendingRotation;

	private volatile float pivotX;

	private volatile float pivotY;

	/**
	 * Image bytes keyed by file path for at most the current, previous and next images. Entries
	 * hold either the raw downloaded or read bytes, or a JPEG re-encode of a downsampled bitmap. A
	 * ConcurrentHashMap lets executor threads fill it while the callback prunes it.
	 */
	private final Map<String, ExpandableByteStream> bitmapCache = new ConcurrentHashMap<String, ExpandableByteStream>(3);

	/**
	 * Writes the bitmap as JPEG to app-private storage, replacing any earlier file of that name.
	 * Returns false on any exception, in which case stop() shows an error toast.
	 */
	private boolean saveBitmap(Activity activity, Bitmap bitmap, String filename, int quality) {
		// Clamps quality to the range 1..100; for example, 150 becomes 100 and 0 becomes 1, while
		// 95 is passed through unchanged.
		if (quality > 100) {
			quality = 100;
		} else if (quality < 1) {
			quality = 1;
		}
		boolean result = false;
		try {
			FileOutputStream fos = activity.openFileOutput(filename, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.w("Common.LOGCAT_TAG", e.getMessage());
			} else {
				e.printStackTrace();
			}
			result = false;
		}
		return result;
	}

	/**
	 * All view work runs here. Codes: 1 shows currentBitmap, 2 shows a loading indicator, 3
	 * rotates by arg1 degrees, 4 decodes the cached bytes of currentUri and then shows them, 6
	 * hides the indicators.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the bitmap a display task left in currentBitmap. If it is null, only the
			// loading indicators are hidden.
			case 1:
				if (currentBitmap != null) {
					imageHolder.push(currentBitmap);
					if (firstLoaded) {
						// Picks one of transitions 0..9 at random. slideDirection overrides this:
						// moving forward (1) forces 0, where the old image leaves to the left and
						// the new one enters from the right; moving backward (0) forces 1, the
						// mirror image. Auto-play forces 10, the resource animations, and a 1000
						// ms duration.
						int rand = (int) (10 * Math.random());
						if (slideDirection == 0) {
							rand = 1;
						} else if (slideDirection == 1) {
							rand = 0;
						}
						if (autoPlaying) {
							rand = 10;
						}
						if (rand == 0) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 1) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 2) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 3) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 4) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 5) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 6) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 7) {
							outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
							inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (rand == 8) {
							outAnimation = AnimationUtils.loadAnimation(HTTPImagePlayer.this, R.anim.out1);
							inAnimation = AnimationUtils.loadAnimation(HTTPImagePlayer.this, R.anim.in1);
						} else if (rand == 9) {
							outAnimation = AnimationUtils.loadAnimation(HTTPImagePlayer.this, R.anim.out2);
							inAnimation = AnimationUtils.loadAnimation(HTTPImagePlayer.this, R.anim.in2);
						} else if (rand == 10) {
							outAnimation = AnimationUtils.loadAnimation(HTTPImagePlayer.this, R.anim.end);
							inAnimation = AnimationUtils.loadAnimation(HTTPImagePlayer.this, R.anim.start);
						}
						int duration = 400;
						if (autoPlaying) {
							duration = 1000;
						}
						outAnimation.setDuration(duration);
						inAnimation.setDuration(duration);
						// nextView still holds the previous image, set when the last in-animation
						// ended. It animates out while currentView, already holding the new
						// bitmap, animates in once the out-animation starts.
						nextView.setVisibility(View.VISIBLE);
						currentView.setVisibility(View.GONE);
						currentView.setBitmap(currentBitmap);
						outAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation arg0) {
								nextView.setVisibility(View.GONE);
								currentView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationStart(Animation arg0) {
								// for slide
								inAnimation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										// nextView takes the new bitmap so it can act as the
										// outgoing view on the next transition.
										nextView.setBitmap(currentBitmap);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationStart(Animation animation) {
									}
								});
								currentView.startAnimation(inAnimation);
							}
						});
						nextView.startAnimation(outAnimation);
					} else {
						progressDialog.dismiss();
						currentView.setVisibility(View.VISIBLE);
						nextView.setVisibility(View.GONE);
						currentView.setBitmap(currentBitmap);
						nextView.setBitmap(currentBitmap);
						// A rotation requested before the first image arrived is replayed now
						// through message 3, and only this once.
						if (pendingRotation != 0) {
							Message message = obtainMessage(3);
							message.arg1 = pendingRotation;
							uiHandler.sendMessage(message);
						}
						pendingRotation = 0;
						firstLoaded = true;
					}
					statusTag = "$";
					autoPlaying = false;
				}
				if (!finishing) {
					progressDialog.dismiss();
				}
				loadingBar.setVisibility(View.GONE);
				break;
			// Shows the file name in the loading message, cut after its last "$" when one is
			// present; e.g. "x$photo.jpg" becomes "photo.jpg".
			case 2:
				String filename = new File(currentUri.getPath()).getName();
				if (filename.indexOf("$") > -1) {
					filename = filename.substring(filename.lastIndexOf("$") + 1);
				}
				statusTag = "";
				if (!firstLoaded) {
					progressDialog.setMessage(getString(R.string.loading) + filename);
					progressDialog.show();
				} else {
					loadingBar.setVisibility(View.VISIBLE);
				}
				break;
			// Creates a rotated copy, recycles the old bitmap, and pushes the copy to both views.
			// The stored zoom is then re-applied because new content resets it.
			case 3:
				if (currentBitmap != null && !decoding) {
					int degree = msg.arg1;
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					Bitmap rotateBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
					// A rotation of 0 gives back the same bitmap, so there is nothing to replace.
					if (rotateBitmap == currentBitmap) {
						break;
					}
					currentBitmap.recycle();
					currentBitmap = rotateBitmap;
					imageHolder.push(currentBitmap);
					currentView.setBitmap(currentBitmap);
					nextView.setBitmap(currentBitmap);
					if (pendingScale != 1F) {
						if (currentView != null) {
							currentView.zoomTo(pendingScale, pivotX, pivotY);
						}
						if (nextView != null) {
							nextView.zoomTo(pendingScale, pivotX, pivotY);
						}
					}
					pendingScale = 1f;
				}
				break;
			// Without a cache entry, message 1 shows whatever currentBitmap already holds.
			case 4:
				if (bitmapCache.get(currentUri.getPath()) != null) {
					currentBitmap = bitmapDecoder.loadBitmap(bitmapCache.get(currentUri.getPath()));
				}
				uiHandler.sendEmptyMessage(1);
				break;
			case 6:
				progressDialog.dismiss();
				loadingBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * -1 picks a random transition, 1 means the new image was the previous next neighbour, and 0
	 * means it was the previous previous neighbour or that next is a directory.
	 */
	protected int slideDirection = -1;

	private IImagePlayerCallback.Stub remoteCallback = new IImagePlayerCallback.Stub() {

		@Override
		public String getCurrentPath() throws RemoteException {
			return currentPath + "@" + statusTag;
		}

		@Override
		public void seekTo(int total) throws RemoteException {
			Message message = uiHandler.obtainMessage(3);
			message.arg1 = total;
			uiHandler.sendMessage(message);
			pendingRotation += total;
		}

		@Override
		public void openImage(String page, String previous, String next, String httpUrl, String previousUrl, String nextUrl)
				throws RemoteException {
			try {
				// A null path makes new File throw, which leaves currentUri null.
				currentUri = Uri.fromFile(new File(page));
			} catch (Exception e) {
				currentUri = null;
			}
			// Compares the new page with the neighbours stored by the previous call to choose the
			// slide direction before those neighbours are overwritten below.
			if (currentUri.equals(nextUri) || currentUri.equals(prevUri)) {
				slideDirection = !currentUri.equals(prevUri) ? 1 : 0;
			} else {
				slideDirection = -1;
			}
			if (next != null && new File(next).isDirectory()) {
				slideDirection = 0;
			}
			currentPath = page;
			try {
				prevUri = Uri.fromFile(new File(previous));
			} catch (Exception e) {
				prevUri = null;
			}
			try {
				nextUri = Uri.fromFile(new File(next));
			} catch (Exception e) {
				nextUri = null;
			}
			// Cancels the superseded tasks before starting new ones; a cancelled display task does
			// not post message 1, so a stale image cannot replace the new one.
			pathChanged = !pathChanged;
			if (nextFetchTask != null) {
				nextFetchTask.cancel();
				nextFetchTask = null;
			}
			if (displayTask != null) {
				displayTask.cancel();
				displayTask = null;
			}
			displayTask = new ImageDisplayTask(currentUri, httpUrl);
			executor.execute(displayTask);
			if (next != null) {
				nextFetchTask = new ImageFetchTask(nextUri, nextUrl);
				executor.execute(nextFetchTask);
			}
			if (prevFetchTask != null) {
				prevFetchTask.cancel();
				prevFetchTask = null;
			}
			if (previous != null) {
				prevFetchTask = new ImageFetchTask(prevUri, previousUrl);
				executor.execute(prevFetchTask);
			}
			// clean cache
			for (Map.Entry<String, ExpandableByteStream> entry : bitmapCache.entrySet()) {
				String path = entry.getKey();
				if (!path.equals(page) && !path.equals(previous) && !path.equals(next)) {
					bitmapCache.remove(path);
				}
			}
		}

		@Override
		public void onStarted() throws RemoteException {
			finish();
		}

		@Override
		public void stop() throws RemoteException {
			// The job reads the image from the cache or decodes the file, sets it as wallpaper,
			// saves a copy as theme.jpg at quality 95, and then opens the home screen. If either
			// the decode or the save fails, a toast is shown on the UI thread.
			if (!settingWallpaper) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						uiHandler.sendEmptyMessage(5);
						String filePath = currentUri.getPath();
						Bitmap bitmap = null;
						if (bitmapCache.get(currentUri.getPath()) != null) {
							bitmap = bitmapDecoder.loadBitmap(bitmapCache.get(currentUri.getPath()));
						} else {
							bitmap = BitmapFactory.decodeFile(filePath);
						}
						if (bitmap != null) {
							try {
								setWallpaper(bitmap);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							if (saveBitmap(HTTPImagePlayer.this, bitmap, "theme.jpg", 95)) {
								uiHandler.sendEmptyMessage(6);
								Intent home = new Intent(Intent.ACTION_MAIN);
								home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								home.addCategory(Intent.CATEGORY_HOME);
								try {
									startActivity(home);
								} catch (Exception e) {
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(HTTPImagePlayer.this, R.string.photo_error, Toast.LENGTH_LONG).show();
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(HTTPImagePlayer.this, R.string.photo_error, Toast.LENGTH_LONG).show();
								}
							});
						}
						settingWallpaper = false;
					}
				});
				settingWallpaper = true;
			}
		}

		@Override
		public void setRotation(float degree, float px, float py) throws RemoteException {
			// Forwards the three values to zoomTo on both views without storing them, unlike
			// setTranslation.
			if (currentView != null) {
				currentView.zoomTo(degree, px, py);
			}
			if (nextView != null) {
				nextView.zoomTo(degree, px, py);
			}
		}

		@Override
		public void play() throws RemoteException {
			autoPlaying = true;
		}

		@Override
		public void setTranslation(float scale, float x, float y) throws RemoteException {
			if (currentView != null) {
				currentView.zoomTo(scale, x, y);
			}
			if (nextView != null) {
				nextView.zoomTo(scale, x, y);
			}
			// Stored so that message 3 can restore this zoom after rotating.
			pendingScale = scale;
			pivotX = x;
			pivotY = y;
		}

		@Override
		public void notifyStatus(String activePhoto, String httpPath) throws RemoteException {
			// Clears the whole cache, then loads activePhoto only if it differs from the shown
			// path and DeviceIdentity.verifyStatus returns 0.
			bitmapCache.clear();
			if (!activePhoto.equals(currentPath)) {
				pathChanged = !pathChanged;
				currentPath = activePhoto;
				if (DeviceIdentity.verifyStatus(HTTPImagePlayer.this) == 0) {
					currentUri = Uri.parse("file://" + activePhoto);
					uiHandler.sendEmptyMessage(2);
					if (displayTask != null) {
						displayTask.cancel();
					}
					displayTask = new ImageDisplayTask(currentUri, httpPath);
					executor.execute(displayTask);
				}
			}
		}
	};

	@Override
	public void finish() {
		// Set first so that display tasks still running stop posting the loading message.
		finishing = true;
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		imageHolder.clear();
		if (nextFetchTask != null) {
			nextFetchTask.cancel();
			nextFetchTask = null;
		}
		if (displayTask != null) {
			displayTask.cancel();
			displayTask = null;
		}
		if (prevFetchTask != null) {
			prevFetchTask.cancel();
			prevFetchTask = null;
		}
		bitmapCache.clear();
		// shutdownNow interrupts worker threads that are still running, after the tasks have been
		// flagged as cancelled.
		executor.shutdownNow();
		currentView.release();
		nextView.release();
		super.finish();
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagebrowser);
		currentView = (MyImageView) findViewById(R.id.image_view);
		nextView = (MyImageView) findViewById(R.id.my_view_next);
		imageHolder = BitmapPool.getInstance();
		bitmapDecoder = BitmapLoader.getInstance();
		executor = Executors.newFixedThreadPool(3);
		loadingBar = (ProgressBar) findViewById(R.id.loading_view);
		bitmapCache.clear();
		// The current image comes from the intent data, and its neighbours and their HTTP sources
		// from the "prePath", "nextPath", "httpprePath", "httpnextPath" and "httpPath" extras. A
		// missing extra makes new File(null) throw, which leaves that Uri null.
		currentUri = getIntent().getData();
		Intent intent = getIntent();
		try {
			prevUri = Uri.fromFile(new File(intent.getStringExtra("prePath")));
		} catch (Exception e) {
			prevUri = null;
		}
		try {
			nextUri = Uri.fromFile(new File(intent.getStringExtra("nextPath")));
		} catch (Exception e) {
			nextUri = null;
		}
		if (prevUri != null) {
			prevFetchTask = new ImageFetchTask(prevUri, intent.getStringExtra("httpprePath"));
		}
		if (nextUri != null) {
			nextFetchTask = new ImageFetchTask(nextUri, intent.getStringExtra("httpnextPath"));
		}
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.end);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.start);
		// Set to a placeholder so that the first notifyStatus for a real path sees a change.
		currentPath = "a";
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		int state = ApStateUtil.getWifiApState(getApplicationContext());
		// isSpecialDevice is set only when ApStateUtil reports state 12 or 13.
		if (state == 13 || state == 12) {
			isSpecialDevice = true;
		}
		progressDialog = new ProgressDialog(HTTPImagePlayer.this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Prefetch tasks are created above but run only when there is a current image to show.
		if (currentUri != null) {
			uiHandler.sendEmptyMessage(2);
			displayTask = new ImageDisplayTask(currentUri, intent.getStringExtra("httpPath"));
			executor.execute(displayTask);
			if (nextFetchTask != null) {
				executor.execute(nextFetchTask);
			}
			if (prevFetchTask != null) {
				executor.execute(prevFetchTask);
			}
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// On connect, registers this activity's callback with the service; on disconnect,
			// clears it.
			remoteService = IRemoteControlService.Stub.asInterface(service);
			if (remoteService != null) {
				try {
					remoteService.setImagePlayerCallback(remoteCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (remoteService != null) {
				try {
					remoteService.clearImagePlayerCallback();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Produces currentBitmap for one Uri. It uses the cached bytes, otherwise HTTP, otherwise the
	 * local file, and posts message 1 unless it was cancelled.
	 */
	private class ImageDisplayTask implements Runnable {

		private Uri uri;

		private String httpUrl;

		private volatile boolean cancelled;

		private BufferedInputStream currentStream;

		ImageDisplayTask(Uri uri, String httpUrl) {
			this.uri = uri;
			this.httpUrl = httpUrl;
		}

		// Returns true when the image should be loaded from the local file instead.
		private boolean loadFromNetwork(String httpUrl) {
			// Responses over 2.5 MiB (2,621,440 bytes) are decoded downsampled; smaller ones, and
			// those whose length is unknown (negative), are buffered whole. Once a body has been
			// read, the method returns false even if the decode gave no bitmap, so the local file
			// is not tried.
			boolean error = false;
			Bitmap bitmap = null;
			HttpResponse response;
			InputStream iStream;
			BufferedInputStream bis;
			try {
				HttpGet httpRequest = new HttpGet(httpUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() != 200) {
					currentBitmap = null;
					return true;
				}
				iStream = response.getEntity().getContent();
				bis = new BufferedInputStream(iStream);
				if (response.getEntity().getContentLength() > 2.5f * 1024 * 1024) {
					// large images are decoded downsampled
					bitmap = downloadAndDecode(bis, httpUrl);
					if (cancelled && bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					if (!cancelled) {
						currentBitmap = bitmap;
					}
					return bitmap == null;
				}
				// The loop stops early on cancel; partial bytes are then neither decoded nor
				// cached.
				ExpandableByteStream imageBytes = new ExpandableByteStream(10 * 1024);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = bis.read(buffer)) != -1 && !cancelled) {
					imageBytes.write(buffer, 0, read);
				}
				if (!cancelled) {
					bitmap = bitmapDecoder.loadBitmap(imageBytes);
					if (bitmap != null) {
						bitmapCache.put(uri.getPath(), imageBytes);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (!cancelled) {
					currentBitmap = bitmap;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				if (!cancelled) {
					currentBitmap = bitmap;
				}
				return true;
			}
			try {
				bis.close();
				iStream.close();
				response.getEntity().consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!cancelled) {
				currentBitmap = bitmap;
			}
			return error;
		}

		/**
		 * Uses two requests. The first stream is used only to read the image size, and a second
		 * GET then decodes with a sample size. For example, 4000x3000 gives ceil(4000/1280)=4 and
		 * ceil(3000/1280)=3, so inSampleSize is 4 and the bitmap is about 1000x750. The result is
		 * re-encoded as JPEG 80 for the cache.
		 */
		private Bitmap downloadAndDecode(InputStream injectStream, String httpUrl) {
			Bitmap bitmap = null;
			try {
				HttpGet httpRequest = new HttpGet(httpUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inSampleSize = 1;

				BitmapFactory.decodeStream(injectStream, null, options);
				int scaleHeight = (int) Math.ceil(options.outHeight / ((float) 1280));
				int scaleWidth = (int) Math.ceil(options.outWidth / ((float) 1280));
				if (scaleHeight > 1 || scaleWidth > 1) {
					if (scaleHeight > scaleWidth) {
						options.inSampleSize = scaleHeight;
					} else {
						options.inSampleSize = scaleWidth;
					}
				}
				options.inJustDecodeBounds = false;
				injectStream.close();
				HttpResponse response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					// Kept in a field so that cancel() can close it and end a blocking decode.
					currentStream = new BufferedInputStream(response.getEntity().getContent());
					bitmap = BitmapFactory.decodeStream(currentStream, null, options);
					if (bitmap != null) {
						ExpandableByteStream imageBytes = new ExpandableByteStream(10 * 1024);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, imageBytes);
						bitmapCache.put(uri.getPath(), imageBytes);
					}
					currentStream.close();
					response.getEntity().consumeContent();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * Reads the file at currentUri's path and decodes it with BitmapLoader. If that fails or
		 * throws, it falls back to decodeFileSampled and caches a JPEG 80 re-encode instead of the
		 * raw bytes.
		 */
		private void loadLocalBitmap() {
			if (cancelled) {
				return;
			}
			try {
				FileInputStream iStream = null;
				Bitmap bitmap = null;
				ExpandableByteStream imageBytes = new ExpandableByteStream(10 * 1024);
				try {
					iStream = new FileInputStream(currentUri.getPath());
					BufferedInputStream bis = new BufferedInputStream(iStream);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = bis.read(buffer)) != -1 && !cancelled) {
						imageBytes.write(buffer, 0, read);
					}
					if (!cancelled) {
						bitmap = bitmapDecoder.loadBitmap(imageBytes);
						if (bitmap != null) {
							bitmapCache.put(uri.getPath(), imageBytes);
						}
					}
					bis.close();
				} catch (Exception e) {
				} finally {
					try {
						iStream.close();
					} catch (Exception e) {
					}
				}
				if (!cancelled) {
					if (bitmap == null) {
						bitmap = bitmapDecoder.decodeFileSampled(uri.getPath());
						if (bitmap != null) {
							imageBytes.reset();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, imageBytes);
							bitmapCache.put(uri.getPath(), imageBytes);
						}
					}
					currentBitmap = bitmap;
				}
			} catch (Exception e) {
			}
		}

		/**
		 * The volatile flag stops the read loops; closing currentStream ends a decode that is
		 * blocked on the network.
		 */
		void cancel() {
			this.cancelled = true;
			if (currentStream != null) {
				try {
					currentStream.close();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Returns at once if another image has been opened since the task was queued. A cached
		 * entry that fails to decode falls back to a sampled decode of the local file.
		 */
		@Override
		public void run() {
			if (!uri.equals(currentUri)) {
				return;
			} else {
				boolean error = false;
				decoding = true;
				HTTPImagePlayer.this.pendingScale = 1F;
				pendingRotation = 0;
				Bitmap bitmap = null;
				if (bitmapCache.get(uri.getPath()) != null) {
					bitmap = bitmapDecoder.loadBitmap(bitmapCache.get(uri.getPath()));
					if (bitmap == null) {
						if (!finishing && !progressDialog.isShowing()) {
							uiHandler.sendEmptyMessage(2);
						}
						bitmap = bitmapDecoder.decodeFileSampled(uri.getPath());
					}
					currentBitmap = bitmap;
				} else {
					if (!finishing && !progressDialog.isShowing()) {
						uiHandler.sendEmptyMessage(2);
					}
					boolean local = false;
					if (httpUrl != null) {
						// try http, then file
						error = loadFromNetwork(httpUrl);
						local = error;
					} else {
						local = true;
					}
					if (local) {
						loadLocalBitmap();
					}
				}
				decoding = false;
				if (!cancelled) {
					uiHandler.sendEmptyMessage(1);
				}
			}
		}

	}

	/**
	 * Prefetches the raw bytes of a neighbouring image into bitmapCache without decoding them. It
	 * does nothing if the path is already cached.
	 */
	private class ImageFetchTask implements Runnable {

		private Uri uri;

		private String httpUrl;

		ImageFetchTask(Uri uri, String httpUrl) {
			this.uri = uri;
			this.httpUrl = httpUrl;
		}

		private volatile boolean cancelled;

		void cancel() {
			this.cancelled = true;
		}

		// Returns true when the image should be loaded from the local file instead.
		private boolean downloadImage(String url) {
			// Returns true so that run falls back to the file on a non-200 status, on a body over
			// 2 MiB (2,097,152 bytes), or on any exception.
			HttpResponse response;
			InputStream iStream;
			BufferedInputStream bis;
			try {
				HttpGet httpRequest = new HttpGet(url);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() != 200) {
					return true;
				}
				iStream = response.getEntity().getContent();
				bis = new BufferedInputStream(iStream);
				if (response.getEntity().getContentLength() > 2 * 1024 * 1024) {
					return true;
				}
				ExpandableByteStream imageBytes = new ExpandableByteStream(10 * 1024);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = bis.read(buffer)) != -1 && !cancelled) {
					imageBytes.write(buffer, 0, read);
				}
				if (!cancelled) {
					bitmapCache.put(uri.getPath(), imageBytes);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			try {
				bis.close();
				iStream.close();
				response.getEntity().consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		private void loadFromFile() {
			if (cancelled) {
				return;
			}
			FileInputStream iStream = null;
			try {
				iStream = new FileInputStream(uri.getPath());
				// Files whose available() exceeds 2 MiB are skipped, so large neighbours are left
				// for the display task to download and downsample.
				if (iStream.available() <= 2 * 1024 * 1024) {
					BufferedInputStream bis = new BufferedInputStream(iStream);
					ExpandableByteStream imageBytes = new ExpandableByteStream(10 * 1024);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = bis.read(buffer)) != -1 && !cancelled) {
						imageBytes.write(buffer, 0, read);
					}
					if (!cancelled) {
						bitmapCache.put(uri.getPath(), imageBytes);
					}
					bis.close();
				}
			} catch (Exception e) {
			} finally {
				try {
					iStream.close();
				} catch (Exception e) {
				}
			}

		}

		@Override
		public void run() {
			if (bitmapCache.get(uri.getPath()) != null) {
				return;
			}
			// try http, then file
			if (httpUrl == null || downloadImage(httpUrl)) {
				loadFromFile();
			}
			bitmapCache.get(uri.getPath());
		}
	}

	@Override
	protected void onPause() {
		// Unbinding throws if the service is not bound, which is ignored; the callback is then
		// cleared so the service stops calling into a paused activity.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
		if (remoteService != null) {
			try {
				remoteService.clearImagePlayerCallback();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-registers at once when an earlier binding's interface is still held, then binds
		// CifsServer again; BIND_AUTO_CREATE starts the service if it is not running.
		if (remoteService != null) {
			try {
				remoteService.setImagePlayerCallback(remoteCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		bindService(new Intent(this, CifsServer.class), serviceConnection, Activity.BIND_AUTO_CREATE);
		VisitReporter.report(this);
		super.onResume();
	}

}
