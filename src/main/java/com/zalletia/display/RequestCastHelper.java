/*
 * Asks the user to allow or refuse a screen-mirroring request and blocks the requesting thread
 * until an answer comes or the 10-second wait ends. requestMirror puts an AuthBean in a shared
 * list and broadcasts ACTION_SHOW_REQUEST. The receiver registered by init matches the allow or
 * refuse broadcast to the bean by client IP and releases its latch. init must run first, because
 * RequestMirror needs mContext to send the broadcast.
 */
package com.zalletia.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import unnamed.Logger;
import unnamed.ConcurrentUtil;

public class RequestCastHelper {
  private final String TAG = "RequestCastHelper";
  private static final String ACTION_ALLOW_SCREENCAST = "com.zalletia.belnenex.allow.screencast";
  private static final String ACTION_REFUSE_SCREENCAST = "com.zalletia.belnenex.refuse.screencast";
  public static final String ACTION_SHOW_REQUEST = "com.zalletia.belnenex.show.request.alert";
  private Context mContext;
  private ArrayList<AuthBean> mAuthBeanList = new ArrayList<>();
  private static RequestCastHelper instance;

  public static RequestCastHelper getInstance() {
    if (instance == null) {
      instance = new RequestCastHelper();
    }
    return instance;
  }

  public void init(Context context) {
    this.mContext = context;
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_ALLOW_SCREENCAST);
    intentFilter.addAction(ACTION_REFUSE_SCREENCAST);
    context.registerReceiver(broadcastReceiver, intentFilter);
  }

  /**
   * Both actions read the IP from the "allow_clientIp" extra; a broadcast whose IP has no pending
   * request is ignored.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String receiverAction = intent.getAction();
      Logger.log(TAG, "onReceive: " + receiverAction);
      //判断具体动作
      if (ACTION_ALLOW_SCREENCAST.equals(receiverAction)) {
        String allowPath = intent.getStringExtra("allow_clientIp");
        AuthBean authBead = getAuthBean(allowPath);
        if (authBead == null) {
          return;
        }
        authBead.RequestDone(true);
      } else if (ACTION_REFUSE_SCREENCAST.equals(receiverAction)) {
        String allowPath = intent.getStringExtra("allow_clientIp");
        AuthBean authBead = getAuthBean(allowPath);
        if (authBead == null) {
          return;
        }
        authBead.RequestDone(false);
      }
    }
  };

  /**
   * Returns the first pending request for the IP, so with two requests from one IP the older one
   * is answered first.
   */
  private AuthBean getAuthBean(String clientIp) {
    for (AuthBean authBean : mAuthBeanList) {
      if (authBean.getIp().equals(clientIp)) {
        return authBean;
      }
    }
    return null;
  }

  public boolean requestMirror(String sourceIp, String name) {
    AuthBean bean = new AuthBean(sourceIp, name);
    return bean.RequestMirror();
  }

  public class AuthBean {
    private String ip;
    private String name;
    private boolean allow;
    private CountDownLatch latch = new CountDownLatch(1);

    public AuthBean(String ip, String name) {
      this.ip = ip;
      this.name = name;
    }

    /**
     * Stores the answer before counting down, so the waiting thread reads the new value once its
     * await returns.
     */
    public void RequestDone(boolean allow) {
      this.allow = allow;
      latch.countDown();
      mAuthBeanList.remove(this);
    }

    public boolean RequestMirror() {
      mAuthBeanList.add(AuthBean.this);
      Intent intent = new Intent(ACTION_SHOW_REQUEST);
      intent.putExtra("clientIp", ip);
      intent.putExtra("clientName", name);
      intent.putExtra("clientType", 10);
      mContext.sendBroadcast(intent);
      Logger.log(TAG, "RequestMirror: " + ip);
      // Must not run on the main thread: the receiver is delivered there, so blocking it would
      // hold back the answer until the wait ends.
      boolean timeout = ConcurrentUtil.awaitTimedOut(latch, 10000L);
      if (timeout) {
        Logger.log(TAG, "request cast Message timeout");
        mAuthBeanList.remove(AuthBean.this);
        return false;
      }
      return allow;
    }

    public String getIp() {
      return ip;
    }
  }
}
