/*
 * Supplies fixed interface names for a third device profile through InterfaceProvider: tiwlan0 for
 * Wi-Fi, ppp0 for mobile, bnep0 for Bluetooth, and the extra name "sholes".
 */
package com.zalletia.belnenex.server.utils;

class SholesDeviceInterfaces extends InterfaceProvider {

    @Override
    public String getWifiInterface() {
        return "tiwlan0";
    }

    @Override
    public String getMobileInterface() {
        return "ppp0";
    }

    @Override
    public String getBluetoothInterface() {
        return "bnep0";
    }

    @Override
    public String[] getExtraInterfaces() {
        return new String[]{"sholes"};
    }
}
