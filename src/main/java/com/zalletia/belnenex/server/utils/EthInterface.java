/*
 * Reports fixed interface names for a wired setup: eth0 in the Wi-Fi slot, none for Bluetooth or
 * mobile, and one extra named "generic".
 */
package com.zalletia.belnenex.server.utils;

class EthInterface extends InterfaceProvider {

	@Override
	public String getWifiInterface() {
		return "eth0";
	}

	@Override
	public String getBluetoothInterface() {
		return null;
	}

	@Override
	public String getMobileInterface() {
		return null;
	}

	@Override
	public String[] getExtraInterfaces() {
		String[] strArr = new String[1];
		strArr[0] = "generic";
		return strArr;
	}

}
