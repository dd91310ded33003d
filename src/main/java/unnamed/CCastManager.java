/*
 * Connects an external cast service app to the local display manager. attachCCast binds the
 * service, and onServiceConnected registers castCallback. Through that callback the service asks
 * whether a sender may connect (isSupported), announces a session (setSource), reports its video
 * size (setRange) and ends it (release). A started session is registered with AirPlayCore as a
 * DisplayDevice and arms a 12-second blank timeout on the main looper, which stops the session
 * unless a video size report cancels it first. In lite mode, accepting a sender blocks for up to
 * 12 seconds on an AuthHelper screen prompt, and video sizes are passed on to the registered
 * VideoSizeListeners.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.Surface;

import com.zalletia.display.AuthHelper;
import com.zalletia.display.AuthListener;
import com.zalletia.display.DisplayDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CCastManager {
  private static CCastManager instance;
  private final String tag = "CCastHelper";
  private ICCastService castService;
  private Context context;
  /**
   * Result slot that the AuthListener callbacks in acceptPlayUrl write and that is read after the
   * latch wait; it is a field, so overlapping accept requests share it.
   */
  private boolean allowed = false;
  private final int sessionType = 1;
  /**
   * Milliseconds a started session may go without a video size report before timeoutHandler stops
   * it; 12000 gives the sender 12 seconds.
   */
  private int blankTimeout = 12000;
  /**
   * Uptime of the last blank-timeout stop; isSupported refuses any request that arrives within
   * 1000 ms after it.
   */
  private long lastSessionTime = 0;
  /**
   * Message what 1 carries a session handle, boxed as a Long by setSource, and fires on the main
   * thread to stop that session and record the stop time.
   */
  private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        Logger.warn(tag, "ccast video blanck timeout!!!!!");
        lastSessionTime = SystemClock.uptimeMillis();
        long handle = ((Long) msg.obj).longValue();
        stopCastSession(handle);
      }
    }
  };
  /**
   * Notified in insertion order from setRange; addListener keeps nulls and duplicates out.
   */
  private List<VideoSizeListener> listeners = new ArrayList<VideoSizeListener>();
  private AllShareAppCallback castCallback = new AllShareAppCallback.AllShareAppCallbackStub() {
    @Override
    public void release(long handle) throws RemoteException {
      // Without multi-cast support setSource registered no device, so there is nothing to look up
      // or remove.
      if (!AirPlayCore.getInstance().isMultiCcastSupported()) {
        Logger.warn(tag, "Platform not support multi ccast!!!");
        return;
      }

      // The lookup uses the handle that setSource stored in the device, so only sessions started
      // through setSource are found.
      DisplayDevice ccastDev = AirPlayCore.getInstance().findDeviceByHandle(handle);
      Logger.info(tag, "onCastSessionEnded " + handle + " device: " + ccastDev);
      if (ccastDev != null) {
        AirPlayCore.getInstance().deviceSendA(ccastDev);
        AirPlayCore.getInstance().removeDeviceFromManager(ccastDev);
      }
    }

    @Override
    public void setRange(long handle, int width, int height) throws RemoteException {
      Logger.info(tag, "onCastSessionSetVideoSize " + width + " x " + height);
      // A size report means frames are arriving, so pending blank timeouts are dropped;
      // removeMessages(1) clears them for every session, not only this handle.
      timeoutHandler.removeMessages(1);
      for (VideoSizeListener videoSizeListener : listeners) {
        videoSizeListener.onVideoSizeChanged(handle, width, height);
      }
    }

    @Override
    public void setSource(long handler, String deviceIP) throws RemoteException {
      // Same platform gate as release; when it fails, no device is registered and no blank timeout
      // is armed.
      if (!AirPlayCore.getInstance().isMultiCcastSupported()) {
        Logger.warn(tag, "Platform not support multi ccast!!!");
        return;
      }

      // The sender is known only by its IP, so the IP also serves as the device name, and the
      // handle links later release calls back to this device.
      DisplayDevice ccastDev = new DisplayDevice();
      ccastDev.ipAddr = deviceIP;
      ccastDev.deviceName = deviceIP;
      ccastDev.handle = handler;
      ccastDev.device_os = 13;
      AirPlayCore.getInstance().selectDevice(ccastDev);
      AirPlayCore.getInstance().addManagedDevice(ccastDev);

      // Arms the blank timeout: unless setRange arrives within blankTimeout ms, timeoutHandler
      // stops this handle's session.
      Message msg = new Message();
      msg.what = 1;
      msg.obj = handler;
      timeoutHandler.sendMessageDelayed(msg, blankTimeout);
      Logger.info(tag, "onCastSessionStarted " + deviceIP + " h " + handler);
    }

    @Override
    public boolean isSupported(String deviceIP) throws RemoteException {
      Logger.info(tag, "onCastSessionAccept " + deviceIP);
      // A stop at uptime 50000 refuses requests up to 51000 inclusive, because the difference must
      // exceed 1000.
      if (SystemClock.uptimeMillis() - lastSessionTime <= 1000) return false;

      return acceptPlayUrl(deviceIP);
    }

    @Override
    public void notifyReady() throws RemoteException {
      Logger.info(tag, "onCastInvalidSystemTime");
    }
  };

  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      try {
        castService = ICCastService.Stub.asInterface(iBinder);
        // The service delivers session events through this callback only after registration.
        castService.registerCallback(castCallback);
        Logger.info(tag, "CCast service connected.");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // Clearing the field lets a later attachCCast bind again and turns stopCastSession and
      // setCastSurface into no-ops until then.
      castService = null;
      Logger.info(tag, "CCast service disconnected.");
    }
  };

  /**
   * Lazily creates the singleton under a lock on ConnectionManager.class; only the first caller's
   * Context is kept, and later arguments are ignored.
   */
  public static CCastManager getInstance(Context context) {
    if (instance == null) {
      synchronized (ConnectionManager.class) {
        if (instance == null) {
          instance = new CCastManager(context);
        }
      }
    }
    return instance;
  }

  private CCastManager(Context context) {
    this.context = context;
  }

  /**
   * Skips hidden mode and a missing cast app. BIND_AUTO_CREATE starts the service if needed, and
   * the connection arrives later in onServiceConnected, so repeat calls made before then bind
   * again.
   */
  public void attachCCast() {
    if (DeviceInfo3.isHiddenMode(context)) return;
    if (!PackageUtil.isInstalled(context, "com.allshare.chromcast.castapp")) return;

    try {
      if (castService == null) {
        Intent intent = new Intent();
        intent.setClassName("com.allshare.chromcast.castapp", "com.allshare.chromcast.app.AllShareAppService");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Logger.info("acme", "attachCCast.........");
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.info("acme", "attachCCast failed.");
    }
  }

  /**
   * Acts only while connected. It unbinds, stops the service and then clears castService itself,
   * because Android does not call onServiceDisconnected for a deliberate unbind.
   */
  public void detachCCast() {
    if (DeviceInfo3.isHiddenMode(context)) return;
    if (!PackageUtil.isInstalled(context, "com.allshare.chromcast.castapp")) return;

    try {
      if (castService != null) {
        Logger.info("acme", "detachCCast.........");
        context.unbindService(serviceConnection);
        Intent intent = new Intent();
        intent.setClassName("com.allshare.chromcast.castapp", "com.allshare.chromcast.app.AllShareAppService");
        context.stopService(intent);
        castService = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stopCastSession(long sessionHandler) {
    // Reading the field once keeps a disconnect that runs between the check and the call from
    // causing a null dereference.
    ICCastService service = castService;
    if (service != null) {
      try {
        service.stopSession(sessionHandler);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  public void setCastSurface(long sessionHandler, Surface surface) {
    if (castService != null) {
      try {
        Logger.info(tag, "setCastSessionSurface " + surface);
        castService.setSurface(sessionHandler, surface);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  public void addListener(VideoSizeListener videoSizeListener) {
    if (videoSizeListener == null) return;

    if (!listeners.contains(videoSizeListener)) listeners.add(videoSizeListener);
  }

  public void removeListener(VideoSizeListener videoSizeListener) {
    if (videoSizeListener == null) return;

    if (listeners.contains(videoSizeListener)) listeners.remove(videoSizeListener);
  }

  /**
   * Returns false when AirPlayCore reports no support and true outside lite mode. In lite mode it
   * asks AuthHelper for screen permission and blocks the calling thread until a callback arrives
   * or 12 s pass.
   */
  public boolean acceptPlayUrl(String deviceIP) {
    if (!AirPlayCore.getInstance().isSupported()) {
      Logger.info(tag, "canAllowPlayUrl dlna deny: " + deviceIP + " - ");
      return false;
    }

    boolean liteMode = LiteModeHelper.isEnabled(context);
    Logger.info(tag, "onCastSessionAccept : " + deviceIP + " - " + liteMode);

    if (!liteMode) return true;

    // A count of one lets whichever callback fires first release the wait; each callback writes
    // allowed before countDown, so the read after the wait sees that value.
    CountDownLatch latch = new CountDownLatch(1);
    DisplayDevice device = new DisplayDevice();
    device.deviceName = deviceIP;
    device.ipAddr = deviceIP;
    AuthHelper.getInstance().acquireScreen(device, new AuthListener() {
      @Override
      public void onAllowAcquireScreen() {
        Logger.info(tag, "onAllowAcquireScreen");
        CCastManager.this.allowed = true;
        latch.countDown();
      }

      @Override
      public void onDenyAcquireScreen() {
        Logger.info(tag, "onDenyAcquireScreen");
        CCastManager.this.allowed = false;
        latch.countDown();
      }

      @Override
      public void onTimeoutAcquireScreen() {
        CCastManager.this.allowed = false;
        Logger.info(tag, "onTimeoutAcquireScreen");
        latch.countDown();
      }
    });

    // When no callback arrives within 12000 ms, the request is treated as denied.
    if (ConcurrentUtil.awaitTimedOut(latch, 12000L)) {
      Logger.info(tag, "requestAllowPlayUrl Message timeout");
      allowed = false;
    }

    return allowed;
  }

  /**
   * Receives the width and height reported for a session, keyed by the same handle used with
   * setCastSurface and stopCastSession.
   */
  public interface VideoSizeListener {
    void onVideoSizeChanged(long sessionHandler, int videoWidth, int videoHeight);
  }
}
