/*
 * Supplies fixed interface names for one device profile by overriding InterfaceProvider: tiwlan0
 * for Wi-Fi, rmnet0 for mobile, bnep0 for Bluetooth, and the extra name "dream".
 */
package com.zalletia.belnenex.server.utils;

class DreamDeviceInterfaces extends InterfaceProvider {

    @Override
    public String getWifiInterface() {
        return "tiwlan0";
    }

    @Override
    public String getMobileInterface() {
        return "rmnet0";
    }

    @Override
    public String getBluetoothInterface() {
        return "bnep0";
    }

    @Override
    public String[] getExtraInterfaces() {
        return new String[]{"dream"};
    }
}
