package com.zalletia.display;

/**
 * The messages an AuthHandler reads from its client: a device asks to cast, leaves, or the client
 * reports that the device was allowed or denied.
 */
public interface DisPlayDeviceListener {
    void onDeviceConnected(DisplayDevice device);

    void onDeviceDisconnected(DisplayDevice device);

    void onDeviceAllowed(DisplayDevice device);

    void onDeviceDenyed(DisplayDevice device);
}
