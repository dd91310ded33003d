/*
 * Supplies fixed interface names for another device profile through InterfaceProvider: eth0 for
 * Wi-Fi, rmnet0 for mobile, bnep0 for Bluetooth, and three extra names.
 */
package com.zalletia.belnenex.server.utils;

class PassionDeviceInterfaces extends InterfaceProvider {

    @Override
    public String getWifiInterface() {
        return "eth0";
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
        // A new array is built on every call, so callers may change it freely.
        return new String[]{"U8220", "passion", "bravo"};
    }
}
