/*
 * A full-screen image viewer that a bound remote-control service drives through a binder callback,
 * telling it which image to show, how to rotate or zoom it, and when to set it as wallpaper. Each
 * open request cancels the running loads, starts an ImageLoadTask for the current file and
 * PreloadTasks for its neighbours on a cached thread pool, and keeps only those paths in
 * byteCache. Worker threads and binder calls store results in shared volatile fields and post
 * numbered messages to the UI handler, which alone touches the views. The handler cross-animates
 * between two stacked MyImageViews, and getCurrentPath reports through the suffix whether the
 * requested image is on screen yet.
 */
package com.zalletia.belnenex.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.BitmapLoader;
import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.VisitReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApStateUtil;

@SuppressLint("HandlerLeak")
public class ImageBrowser extends Activity {
	/**
	 * Ends each transition holding the current bitmap; nextImageView holds the old one while it
	 * slides out.
	 */
	private MyImageView imageView; 
	private volatile Uri currentUri;
	private Uri prevUri,nextUri; 
	/**
	 * Last zoom set by setTranslation; case 3 reapplies it to a rotated bitmap, and 1 means no
	 * zoom is pending.
	 */
	private volatile float scale = 1F; 
	private volatile float pivotX,pivotY;
	/**
	 * Degrees requested by seekTo since the running load started; applied only when the first
	 * image is displayed.
	 */
	private volatile int pendingRotation; 
	/**
	 * True while ImageLoadTask decodes; rotation messages are ignored meanwhile so they never
	 * touch a bitmap being replaced.
	 */
	private volatile boolean loading; 
	private Bitmap bitmap;
	private BitmapPool bitmapHolder; 
	private BitmapLoader decoder; 
	private ExecutorService executor; 
	private ProgressDialog progressDialog; 
	private ProgressBar loadingView; 
	/**
	 * Encoded image bytes keyed by file path, written by executor threads and pruned from binder
	 * threads, hence a concurrent map.
	 */
	private Map<String,byte[]> byteCache = new ConcurrentHashMap<String,byte[]>(4);
	private static final int MSG_LOADED = 1;  
	private boolean hotspotEnabled; 
	private MyImageView nextImageView; 
	/**
	 * False until the first image is displayed; selects the modal dialog over the small progress
	 * bar and skips the transition for that first image.
	 */
	private boolean firstShown ;  
	private Animation outAnimation,inAnimation;  
	/**
	 * Empty while an image is loading and "$" once it is shown; getCurrentPath appends it so the
	 * remote side can tell the two states apart.
	 */
	private String suffix ="";
	private boolean directionToggle;
	private PreloadTask prevTask,nextTask;
	private ImageLoadTask currentTask;
	private String currentPath;
	private IRemoteControlService service;
	/**
	 * Set by the remote play(); the next displayed image uses the start/end animations at 1000 ms,
	 * and the flag is then cleared.
	 */
	private boolean playing;

	/**
	 * Runs on the UI thread; message 1 shows the loaded bitmap, 2 shows a loading indicator, 3
	 * rotates, 4 decodes from the cache, and 6 hides the indicators.
	 */
	private Handler handler = new Handler() { 
	    @Override
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {
	        case MSG_LOADED:
				if (bitmap != null) {
					bitmapHolder.push(bitmap);
					if (firstShown) {
						int animType = -1; 
						while(true){
							// Picks 0..9 at random; a neighbour navigation overrides it so the
							// slide follows the direction, e.g. the field 0 (came from the
							// previous image) becomes 1, a rightward slide.
							animType = (int)(Math.random()*10);
							if (ImageBrowser.this.animType == 0) {
								animType = 1;
							} else if (ImageBrowser.this.animType == 1) {
								animType = 0;
							}
							// Playback overrides every choice with the resource-based start/end
							// pair (type 10).
							if (playing) {
								animType = 10;
								break;
							}
							break;
						}
						// Types 0 to 7 slide the old view out by one view size along x, y or a
						// diagonal while the new view enters from the opposite side; 8 to 10 load
						// the transitions from resources.
						if (animType == 0) {
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType == 1) {
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType == 2){
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType == 3){
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType==4){
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType==5){
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType==6){
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						} else if (animType==7){
							outAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f);
							inAnimation = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
						}  else if (animType == 8) {
							outAnimation = AnimationUtils.loadAnimation(ImageBrowser.this,
									R.anim.out1);
							inAnimation = AnimationUtils.loadAnimation(ImageBrowser.this,
									R.anim.in1);
						} else if (animType == 9){
							outAnimation = AnimationUtils.loadAnimation(ImageBrowser.this,
									R.anim.out2);
							inAnimation = AnimationUtils.loadAnimation(ImageBrowser.this,
									R.anim.in2);
						} else if (animType == 10) {
							outAnimation = AnimationUtils.loadAnimation(ImageBrowser.this,
									R.anim.end);
							inAnimation = AnimationUtils.loadAnimation(ImageBrowser.this,
									R.anim.start);
						}
						int duration = 400;
						if (playing) duration =1000;
						outAnimation.setDuration(duration);
						inAnimation.setDuration(duration);
						// The old image stays visible on nextImageView while imageView is hidden
						// and given the new bitmap, so nothing flashes before the slide starts.
						nextImageView.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.GONE);
						imageView.setBitmap(bitmap);
						// The incoming animation starts only when the outgoing one starts; when it
						// ends, nextImageView takes the new bitmap so the next transition starts
						// from it, and the end of the outgoing animation swaps visibility back.
						outAnimation.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								inAnimation.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {}
									@Override
									public void onAnimationRepeat(
											Animation animation) {}
									@Override
									public void onAnimationEnd(Animation animation) {
										nextImageView.setBitmap(bitmap);
									}
								});
								imageView.startAnimation(inAnimation);
							}
							@Override
							public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								nextImageView.setVisibility(View.GONE);
								imageView.setVisibility(View.VISIBLE);
							}
						});
						nextImageView.startAnimation(outAnimation);
					} else {
						// First image: no transition, both views get the bitmap, and any rotation
						// requested during that first load is posted as a type 3 message.
						progressDialog.dismiss();
						imageView.setVisibility(View.VISIBLE);
						nextImageView.setVisibility(View.GONE);
						imageView.setBitmap(bitmap);
						nextImageView.setBitmap(bitmap);
						if (pendingRotation != 0) {
							Message rotMsg = obtainMessage(3);
							rotMsg.arg1 = pendingRotation;
							handler.sendMessage(rotMsg);
						}
						pendingRotation = 0;
						firstShown = true;
					}		        	
					// Marks the image as displayed for getCurrentPath, and ends the one-shot
					// playback transition.
					suffix = "$";
					playing = false;
				}
				// After finish() the dialog has already been dismissed, so it is not touched
				// again.
				if(!finished)progressDialog.dismiss();
				loadingView.setVisibility(View.GONE); 
				break;
			// Shows loading progress, with the label taken from the part of the file name after
			// its last "$", e.g. "x$photo.jpg" shows "photo.jpg".
			case 2:
				String filename = new File(currentUri.getPath()).getName();
				if(filename.indexOf("$")>-1){
					filename = filename.substring(filename.lastIndexOf("$")+1);
				}
				suffix = "";
				if(!firstShown){
					progressDialog.setMessage(getString(R.string.loading)+filename);
					progressDialog.show();
				}else{
					loadingView.setVisibility(View.VISIBLE);
				}
				break;
			// Rotates the current bitmap by msg.arg1 degrees into a new bitmap, recycles the old
			// one, and puts the result in both views and the pool.
			case 3: 
				if (bitmap != null && !loading ) {
					int degree = msg.arg1;
					Matrix mat = new Matrix();
					mat.postRotate(degree);
					Bitmap bmp = bitmap;
					bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
					// A rotation of 0 gives back the same bitmap, so there is nothing to replace.
					if (bitmap == bmp) break;
					bmp.recycle();
					bitmapHolder.push(bitmap);
					imageView.setBitmap(bitmap);
					nextImageView.setBitmap(bitmap);
					// The new bitmap resets the views' zoom, so the remembered zoom is reapplied
					// and then cleared.
					if (scale != 1F) {
						// Reapply the zoom last set by setTranslation to the rotated bitmap
						if (imageView != null) imageView.zoomTo(scale, pivotX, pivotY);
						if (nextImageView != null) nextImageView.zoomTo(scale, pivotX, pivotY);
					}
					scale = 1F;
				}
				break;
			// Decodes the current image straight from byteCache, if present, and then shows it
			// through the loaded message.
			case 4:
				if(byteCache.get(currentUri.getPath())!=null){
					bitmap = decoder.decodeBytes(byteCache.get(currentUri.getPath()));
				}
				handler.sendEmptyMessage(MSG_LOADED);
				break; 
			// Hides both loading indicators; stop() sends this after the wallpaper image has been
			// saved.
			case 6: 
				progressDialog.dismiss();
				loadingView.setVisibility(View.GONE);
				break;
	        }  
	    };
	};
	private volatile boolean finished; 
	protected int animType = -1;
	/**
	 * Writes bmp as JPEG into the app's private file fileName; quality is clamped to 1..100 (150
	 * becomes 100, 0 becomes 1), and any failure returns false after logging.
	 */
	private boolean saveJpeg(Activity activity, Bitmap bmp, String fileName, int quality) {
		quality = quality > 100 ? 100 : (quality < 1 ? 1 : quality); 
		try {
			FileOutputStream os = activity.openFileOutput(fileName, MODE_PRIVATE);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
			os.flush();
			os.close();
			return true;
		} catch (Exception ex) {
			if (ex.getMessage() != null) Log.w("Common.LOGCAT_TAG", ex.getMessage()); else ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets finished first so in-flight tasks and handler messages stop showing the dialog, then
	 * cancels all three tasks, drops cached bytes and pooled bitmaps, and interrupts the worker
	 * threads before the views are released.
	 */
	@Override
	public void finish() {
		finished = true;
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		loadingView.setVisibility(View.GONE); 
		bitmapHolder.clear();
		if(nextTask!=null){
			nextTask.cancel();
			nextTask = null;
		}
		if(currentTask!=null){
			currentTask.cancel();
			currentTask = null;
		}
		if(prevTask!=null){
			prevTask.cancel();
			prevTask = null;
		}
		byteCache.clear();
		executor.shutdownNow();
		imageView.release(); 
		nextImageView.release(); 
		super.finish();
		System.gc();
	}


	/**
	 * Takes the current image from the intent data and its neighbours from the "prePath" and
	 * "nextPath" extras; the main load is queued before the two preloads.
	 */
	@Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagebrowser);
        imageView = (MyImageView)findViewById(R.id.image_view);
        nextImageView = (MyImageView)findViewById(R.id.my_view_next); 
        bitmapHolder = BitmapPool.getInstance();
		decoder = BitmapLoader.getInstance();
		executor = Executors.newCachedThreadPool();
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		byteCache.clear();
		currentUri = getIntent().getData();
		// A missing extra makes new File throw, which leaves that neighbour null and skips its
		// preload.
		try {
			prevUri = Uri.fromFile(new File(getIntent().getStringExtra("prePath")));
		} catch (Exception e) {
			prevUri = null;
		}		
		try {
			nextUri = Uri.fromFile(new File(getIntent().getStringExtra("nextPath")));
		} catch (Exception e) {
			nextUri = null;
		}
		if(prevUri!=null) prevTask = new PreloadTask(prevUri);
		if(nextUri!=null) nextTask = new PreloadTask(nextUri);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.end);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.start);
		// Any real path differs from "a", so the first notifyStatus call always counts as a
		// change.
		currentPath = "a";
		android.net.wifi.WifiManager manager = (android.net.wifi.WifiManager) getSystemService(WIFI_SERVICE);
		int ipAddress = ApStateUtil.getWifiApState(getApplicationContext());
		// hotspotEnabled is set only when the access-point state reported by ApStateUtil is 12 or
		// 13.
		if(ipAddress==13||ipAddress==12) hotspotEnabled = true;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		if(currentUri!=null){
			handler.sendEmptyMessage(2);
			executor.execute(new ImageLoadTask(currentUri));
			if(nextTask!=null) executor.execute(nextTask);
			if(prevTask!=null) executor.execute(prevTask);
		}
		
    };
    /**
     * Reads a neighbour file into byteCache in the background so a later ImageLoadTask for it can
     * decode from memory.
     */
    private class PreloadTask implements Runnable{
    	private Uri uri; 
    	private volatile boolean cancelled; 
    	void cancel(){
    		cancelled = true; 
    	}
    	PreloadTask(Uri uri){ 
    		this.uri = uri; 
    	}
		@Override
		public void run() {
			// A path already cached, for example by an earlier preload, is not read again.
			if(byteCache.get(uri.getPath())!=null) return;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(uri.getPath());
				int length = fis.available();
				// Files reporting more than 2097152 bytes (2 MiB) are not preloaded; the main load
				// still reads them when opened.
				if(length>2097152) return;
				ByteArrayOutputStream baos = new ByteArrayOutputStream(10240);
				byte[] buffer = new byte[4096];
				int offset = 0;
				while ((offset = fis.read(buffer)) !=-1) {
					if(cancelled) break;
					baos.write(buffer, 0, offset);
				}
				// A cancelled read leaves the cache untouched, so partial files are never stored.
				if(!cancelled)
				byteCache.put(uri.getPath(), baos.toByteArray());
			} catch (Exception e) {
			}finally{
				try {
					fis.close();
				} catch (Exception e2) {
				}
			}
			byteCache.get(uri.getPath());
		}
    }
    
    /**
     * Loads one image into the bitmap field, preferring cached bytes, and posts the loaded message
     * unless cancelled.
     */
    private class ImageLoadTask implements Runnable{
    	private Uri uri; 
    	private volatile boolean cancelled; 
    	void cancel(){
    		cancelled = true; 
    	}
    	ImageLoadTask(Uri uri){ 
    		this.uri = uri; 
    	}
		@Override
		public void run() { 
			// A newer open request has already changed currentUri, so this stale task exits
			// without touching shared state.
			if(!uri.equals(currentUri)){
				return;
			}
			loading = true; 
			scale = 1F; 
			pendingRotation = 0;
			// Cached bytes that fail to decode fall back to a sampled decode straight from the
			// file, with loading progress shown first.
			if(byteCache.get(uri.getPath())!=null){
				Bitmap tmp = decoder.decodeBytes(byteCache.get(uri.getPath()));
				if(tmp==null){
					if (!finished && !progressDialog.isShowing()) {
						handler.sendEmptyMessage(2);
					}
					tmp = decoder.decodeFileSampled(uri.getPath());
				}
				bitmap = tmp;
			}else{
				if (!finished && !progressDialog.isShowing()) {
					handler.sendEmptyMessage(2);
				}
				FileInputStream fis = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream(10240);
					Bitmap tmp = null;
					try {
						fis = new FileInputStream(currentUri.getPath());
						byte[] buffer = new byte[4096];
						int offset = 0;
						while ((offset = fis.read(buffer))!=-1) {
							if(cancelled) break;
							baos.write(buffer, 0, offset);
						}
						// Raw bytes are cached only if they decoded, so the cache never holds data
						// that decodeBytes rejects.
						if(!cancelled){
							byte[] bits = baos.toByteArray();
							tmp = decoder.decodeBytes(bits);
							if(tmp!=null){
								byteCache.put(uri.getPath(), bits);
							}
						}
					} catch (Exception e) {
					}finally{
						try {
							fis.close();
						} catch (Exception e2) {
						}
					}
					if(!cancelled){
						// When a full decode fails, the sampled bitmap is cached as JPEG at
						// quality 80, so a later decodeBytes on these smaller bytes works.
						if(tmp==null){
							tmp = decoder.decodeFileSampled(uri.getPath());
							if(tmp!=null){
								baos.reset();
								tmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
								byteCache.put(uri.getPath(), baos.toByteArray());
							}
						}
						bitmap = tmp;
					}
				} catch (Exception e) {
				}
			}
			loading = false; 
			// A cancelled task posts nothing, leaving the display to the task that replaced it.
			if(!cancelled){
				handler.sendEmptyMessage(MSG_LOADED); 
			}
		} 
    }
    
    /**
     * Registers the callback once the service binds and unregisters it when the connection drops.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
    	@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IRemoteControlService.Stub.asInterface(binder);
			if(service!=null){
				try {
					service.setImagePlayerCallback(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(service!=null) {
				try {
					service.clearImagePlayerCallback();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
   	};
    /**
     * Binder entry points called by the service on binder threads; each forwards UI work to the
     * handler or to a worker.
     */
    private IImagePlayerCallback.Stub callback = new  IImagePlayerCallback.Stub() {
		
		// Posts a rotation by degree and adds it to pendingRotation, so a rotation that arrives
		// before the first image is shown is applied once it appears.
		@Override
		public void seekTo(int degree) throws RemoteException {
			Message msg = handler.obtainMessage(3);
			msg.arg1 = degree;
			handler.sendMessage(msg);
			pendingRotation +=degree;
		}
		
		@Override
		public void play() throws RemoteException {
			playing = true;
		}
		
		// The direction is decided before prevUri and nextUri are overwritten: opening the old
		// previous gives 0, the old next gives 1, anything else -1.
		@Override
		public void openImage(final String currentImagePath, final String prePath,final  String nextPath,final String previousImagePath1,
				final String nextImagePath1, final String prePath2) throws RemoteException {
			try {
				currentUri = Uri.fromFile(new File(currentImagePath));
			} catch (Exception e) {
				currentUri = null;
			}
			if (currentUri.equals(nextUri) || currentUri.equals(prevUri)) {
				animType = currentUri.equals(prevUri) ? 0 :1;
			} else {
				animType =-1;
			}
			currentPath = currentImagePath;
			try {
				prevUri = Uri.fromFile(new File(prePath));
			} catch (Exception e) {
				prevUri = null;
			}		
			try {
				nextUri = Uri.fromFile(new File(nextPath));
			} catch (Exception e) {
				nextUri = null;
			}
			directionToggle = !directionToggle;
			// Old tasks are cancelled before new ones are queued, and the current image is queued
			// ahead of both preloads.
			if(nextTask !=null) {
				nextTask.cancel();
				nextTask = null;
			}
			if(currentTask!=null){
				currentTask.cancel();
				currentTask = null;
			}
			currentTask = new ImageLoadTask(currentUri);
			executor.execute(currentTask);
			if(nextPath!=null) {
				nextTask = new PreloadTask(nextUri);
				executor.execute(nextTask);
			}
			if(prevTask!=null) {
				prevTask.cancel();
				prevTask = null;
			}
			if(prePath!=null) {
				prevTask = new PreloadTask(prevUri);
				executor.execute(prevTask);
			}
			// Drops cached bytes for every path other than the current image and its two
			// neighbours, which bounds the cache to about three images.
			Iterator<Map.Entry<String, byte[]>> iterator = byteCache.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, byte[]> entry = iterator
						.next();
				String key = entry.getKey();
				if (!key.equals(currentImagePath)
						&& !key.equals(prePath)
						&& !key.equals(nextPath)) {
					byteCache.remove(key);
				}
			}
		}
		
		// The service signals that the viewer should close.
		@Override
		public void onStarted() throws RemoteException {
			finish();
		}
		
		// On a worker thread, decodes the current image from the cache or the file, sets it as
		// wallpaper, saves it as "theme.jpg" at quality 95, and goes to the home screen; a failed
		// decode or save shows a toast on the UI thread.
		@Override
		public void stop() throws RemoteException {
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(5);
					String path = currentUri.getPath();
					Bitmap bit = null;
					if(byteCache.get(currentUri.getPath())!=null){
						bit = decoder.decodeBytes(byteCache.get(currentUri.getPath()));
					}else{
						bit = BitmapFactory.decodeFile(path);
					}
					if (bit != null) {
						try {
							setWallpaper(bit);
						} catch (IOException e) {
							e.printStackTrace();
						} 
						if (saveJpeg(ImageBrowser.this, bit, "theme.jpg", 95)) {
							handler.sendEmptyMessage(6);
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addCategory(Intent.CATEGORY_HOME);  
							try {
								startActivity(intent);
							} catch (Exception e) {} 
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ImageBrowser.this, R.string.photo_error,
											Toast.LENGTH_LONG).show();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ImageBrowser.this, R.string.photo_error,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
		
		// Zooms both views and records the zoom, so a later rotation can restore it.
		@Override
		public void setTranslation(float scale, float pivotX, float pivotY)
				throws RemoteException {
			if (imageView != null) imageView.zoomTo(scale, pivotX, pivotY);
			if (nextImageView != null) nextImageView.zoomTo(scale, pivotX, pivotY);

			ImageBrowser.this.scale = scale; 
			ImageBrowser.this.pivotX = pivotX;   
			ImageBrowser.this.pivotY = pivotY;  	
			
		}
		
		// Zooms both views like setTranslation but does not record the zoom, so rotation will not
		// reapply it.
		@Override
		public void setRotation(float scale, float pivotX, float pivotY)
				throws RemoteException {
			if (imageView != null) imageView.zoomTo(scale, pivotX, pivotY);
			if (nextImageView != null) nextImageView.zoomTo(scale, pivotX, pivotY);
		}
		
		// Clears the whole byte cache; a changed path loads that image only when
		// DeviceIdentity.verifyStatus returns 0, with no preload and no directional transition.
		@Override
		public void notifyStatus(String currentImagePath, String cacheRootPath)
				throws RemoteException {
			byteCache.clear();
			if(!currentImagePath.equals(currentPath)){
				directionToggle = !directionToggle;
				currentPath = currentImagePath;
				int status = DeviceIdentity.verifyStatus(ImageBrowser.this);
				if(status == 0){
					currentUri = Uri.parse("file://"+currentImagePath);
					handler.sendEmptyMessage(2);
					if(currentTask!=null) currentTask.cancel();
					currentTask = new ImageLoadTask(currentUri);
					executor.execute(currentTask);
				}	
			}
		}

		// Returns the path and the suffix joined by "@", e.g. "/p/a.jpg@$" once shown and
		// "/p/a.jpg@" while loading.
		@Override
		public String getCurrentPath() throws RemoteException {
			return currentPath+"@"+suffix;
		}

	};
	/**
	 * Re-registers the callback on an existing connection and then binds to CifsServer, so the
	 * service can drive the viewer while it is in the foreground.
	 */
	@Override
	protected void onResume() {
		if(service!=null){
			try {
				service.setImagePlayerCallback(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		bindService(new Intent(this,CifsServer.class), serviceConnection , 1);
		VisitReporter.report(this);
		super.onResume();
	}
	
	/**
	 * Unbinds and unregisters the callback; an unbind error when the service is not bound is
	 * ignored.
	 */
	@Override
	protected void onPause() {
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
		if(service!=null) {
			try {
				service.clearImagePlayerCallback();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

}
