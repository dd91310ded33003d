package com.belnenex.esmc;

import com.belnenex.esmc.models.DeviceAccessInfo;
import com.belnenex.esmc.models.DeviceHeartbeat;

/*
 * Stand-in for the cloud management SDK's callback (the maker's ESMC library, not served by a
 * registry): the events the web cast service listens to.
 */
public interface ESMCCallback {
    void onAuthSuccess(String token);

    void onAuthFailure(String error, int code);

    void onAssignRequestSuccess(DeviceAccessInfo info);

    void onAssignRequestFail(int code, String msg);

    void onAssignRequestNetworkFail();

    void onHeartbeatRequestSuccess(DeviceHeartbeat heartbeat);

    void onHeartbeatRequestFail(int code, String msg);

    void onHeartbeatRequestNetworkFail();

    void onException(Exception e, boolean fatal);

    void onNetworkErr();
}
