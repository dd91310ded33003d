/*
 * Shared constants for the server: a protocol header, bit flags and masks, numeric codes, ports,
 * buffer and packet sizes, file paths, an intent action and bundle keys. Every member is static
 * and final; only defaultFlags is computed, once, when the class is first loaded, so a later
 * change in DeviceUtils.supportsExtendedFlags() has no effect on it.
 */
package com.zalletia.belnenex.server.utils;

public class Constants {

    /**
     * Magic header bytes "EPIC".
     */
    public static final byte[] magicBytes = new byte[]{'E', 'P', 'I', 'C'};

    /**
     * Both choices hold 0xBF plus sizeY, giving 0x4000BF; the extended choice also sets sizeX,
     * giving 0x6000BF. These are the same bits as flagO through flagT, flagV, sizeX and sizeY,
     * with flagU and flagW left clear.
     */
    public static final int defaultFlags = DeviceUtils.supportsExtendedFlags() ? 0x01 | 0x02 | 0x04 | 0x08 | 0x10 | 0x20 | 0x80 | 0x200000 | 0x400000 : 0x01 | 0x02 | 0x04 | 0x08 | 0x10 | 0x20 | 0x80 | 0x400000;

    public static final String cacheDirPath = "/.esharecache/720p/";

    public static final int portC = 2012;
    public static final int portD = 8121;

    /**
     * The letters do not follow the values in order, e.g. valueJ is 2 while valueK is 1, so look a
     * value up by its number, not by its letter.
     */
    public static final int valueI = 0;
    public static final int valueJ = 2;
    public static final int valueK = 1;
    public static final int valueL = 26;
    public static final int valueM = 3;
    public static final int valueN = 4;
    public static final int valueO = 5;
    public static final int valueP = 24;
    public static final int valueQ = 6;
    public static final int valueR = 7;
    public static final int valueS = 21;
    public static final int valueT = 8;
    public static final int valueU = 22;
    public static final int valueV = 9;
    public static final int valueW = 10;
    public static final int valueX = 11;
    public static final int valueY = 12;
    public static final int valueZ = 13;


    public final static String needOpenKey = "needOpen";
    public final static String showProgressKey = "showProgress";

    public final static String namePrefix = "BelneNex-";
    public static final int bufferSize = 16384;
    /**
     * packetSize stays 50 bytes below mtuSize.
     */
    public static final int packetSize = 1400;
    public static final int mtuSize = 1450;

    /**
     * 0xBE31 is port 48689.
     */
    public static final int discoveryPort = 0xBE31;
    public static final String broadcastAddress = "255.255.255.255";
    public static final String registrationAction = "com.belnenex.check.registion";

    public static final String settingsPath = "/system/ecloud/eeshare_settings.xml";

    public static final int flagO = 0x00000001;
    public static final int flagP = 0x00000002;
    public static final int flagQ = 0x00000004;
    public static final int flagR = 0x00000008;

    public static final int flagS = 0x00000010;
    public static final int flagT = 0x00000020;
    public static final int flagU = 0x00000040;
    public static final int flagV = 0x00000080;

    public static final int flagW = 0x00000100;

    public static final int sizeX = 0x00200000;
    public static final int sizeY = 0x00400000;

    /**
     * maskZ covers the low six bits, which are exactly flagO through flagT.
     */
    public static final int maskZ = 0x0000003F;

    public static final int typeA = 0x0000000e;
    public static final int typeB = 0x0000000f;
    public static final int typeC = 0x00000017;
    public static final int typeD = 0x00000019;

    /**
     * typeE through typeI are consecutive, 16 to 20.
     */
    public static final int typeE = 0x00000010;
    public static final int typeF = 0x00000011;
    public static final int typeG = 0x00000012;
    public static final int typeH = 0x00000013;
    public static final int typeI = 0x00000014;

    public static final int typeK = 0x00000006;
}
