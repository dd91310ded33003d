/*
 * Holds one device's registration details as mutable fields. The string getters return a fixed
 * fallback when a field is null or empty, so every string getter except getDeviceId returns a
 * non-null value.
 */
package com.zalletia.registration;

public class RegisterBean {

    private String series;//设备系列号
    private String mmseries;//设备详细系列号
    private String mac;
    private String chipmsg;
    private String APPMode;
    private String APPURL;
    private String dkeys;
    private int status;
    private int type;
    private String deviceId;
    private int level;
    private int count;


    /**
     * A null or empty mode or URL comes back as "", while the other string fields fall back to
     * "00" or "0".
     */
    public String getAPPMode() {
        return isEmpty(APPMode) ? "" : APPMode;
    }

    public String getAPPURL() {
        return isEmpty(APPURL) ? "" : APPURL;
    }

    public String getChipmsg() {
        return isEmpty(chipmsg) ? "00" : chipmsg;
    }

    public int getCount() {
        return count;
    }

    public String getDkeys() {
        return isEmpty(dkeys) ? "00" : dkeys;
    }

    public String getMac() {

        return isEmpty(mac) ? "00" : mac;
    }

    /**
     * Only this field falls back to a single "0"; series, mac, chipmsg and dkeys use "00".
     */
    public String getMmseries() {
        return isEmpty(mmseries) ? "0" : mmseries;
    }

    public int getType() {
        return type;
    }

    /**
     * No fallback here: an unset deviceId is returned as null.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public int getLevel() {
        return level;
    }

    public String getSeries() {
        return isEmpty(series) ? "00" : series;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The string getters use this check; a null or zero-length value counts as empty, but a string
     * of spaces does not.
     */
    public boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public void setAPPMode(String APPMode) {
        this.APPMode = APPMode;
    }

    public void setAPPURL(String APPURL) {
        this.APPURL = APPURL;
    }

    public void setChipmsg(String chipmsg) {
        this.chipmsg = chipmsg;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDkeys(String dkeys) {
        this.dkeys = dkeys;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMmseries(String mmseries) {
        this.mmseries = mmseries;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getter fallbacks, so unset values show as null; status,
        // type, deviceId, level and count are left out.
        return "RegisterBean [series=" + series + ", mmseries=" + mmseries + ", mac=" + mac + ", chipmsg=" + chipmsg
                + ", APPMode=" + APPMode + ", APPURL=" + APPURL + ", dkeys=" + dkeys + "]";
    }
}
