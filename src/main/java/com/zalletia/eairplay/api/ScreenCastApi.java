/*
 * Facade singleton that starts both the AirPlay and DLNA services and forwards settings calls to
 * shared singletons. init must run first: the other methods, except setPinview, use the mContext
 * it stores, which stays null until then.
 */
package com.zalletia.eairplay.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalletia.emedia.api.DlnaApi;

import unnamed.AirPlayConfig;
import unnamed.RegisterManager;
import unnamed.AirPlayCore;

public class ScreenCastApi {
    private static ScreenCastApi mInstance;
    private Context mContext;

    public static ScreenCastApi getInstance() {
        if (mInstance == null) {
            // Locks on AirPlayAPI.class, the same monitor AirPlayAPI.getInstance uses.
            synchronized (AirPlayAPI.class) {
                if (mInstance == null) {
                    mInstance = new ScreenCastApi();
                }
            }
        }

        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // On first use this triggers the full AirPlayImpl startup before DLNA is started.
        AirPlayAPI airPlayAPI = AirPlayAPI.getInstance(context);
        airPlayAPI.startService();
        DlnaApi dlnaApi = DlnaApi.getInstance(context);
        dlnaApi.startService();
    }


    public boolean  isActivated() {
        return AirPlayConfig.getInstance(mContext).isAirplayActivated();
    }


    /**
     * 设置服务名称
     */
    public void setDeviceName(String name) {
        AirPlayConfig.getInstance(mContext).setServiceName(name);
        // Same action the settings screen sends after a rename, so receivers react to either path.
        Intent intent = new Intent("com.belnenex.action.DEVICE_NAME_CHANGED");
        mContext.sendBroadcast(intent);
    }

    public void setPinview(View pinview, RelativeLayout.LayoutParams lp) {
        AirPlayCore.getInstance().setSurfaceView(pinview, lp);
    }

    public void startRegister() {
        RegisterManager.getInstance(mContext).startRegisterDefault();
    }
}
