/*
 * Shared constants for the mirroring server: intent action strings, the control and data port
 * numbers, video encoding settings, and integer codes for states, message types and roles.
 * "video/avc" is the MIME type Android's media APIs use for H.264.
 */
package com.belnenex.tvmirror.server;

public class MirrorConstants {

    // 服务端配置
    public static final int MAX_CLIENTS = 4;

    public static final String BUTTON_CLICK_ACTION    = "com.belnenex.mirror.ButtonClick";
    public static final String START_MIRROR_ACTION    = "com.belnenex.mirror.startmirror";
    public static final String STOP_MIRROR_ACTION     = "com.belnenex.mirror.stopmirror";

    public static final int    CONTROL_PORT           = 51030;
    public static final int    DATA_PORT              = 51040;
    /**
     * A delay given in milliseconds.
     */
    public static final int    RETRY_INTERVAL_MS      = 100;
    public static final String MIME_TYPE_AVC          = "video/avc";
    public static final int    FRAME_RATE             = 15;
    public static final int    I_FRAME_INTERVAL       = 10;
    /**
     * 4 * 1024 * 1024 evaluates to 4194304.
     */
    public static final int    BIT_RATE               = 4 * 1024 * 1024;

    // 状态机常量
    public static final int STATE_IDLE      = 0;
    public static final int STATE_RUNNING   = 1;

    // 消息类型
    public static final int MSG_CONNECT     = 0x100;
    public static final int MSG_DISCONNECT  = 0x101;
    public static final int MSG_START_STREAM = 0x102;
    public static final int MSG_STOP_STREAM  = 0x103;
    public static final int MSG_PAUSE     = 0x104;
    public static final int MSG_RESUME    = 0x105;

    public static final int MAX_RETRY_COUNT = 6;

    public static final int MSG_INPUT_EVENT = 0x200;
    public static final int MSG_TOUCH_EVENT = 0x201;
    public static final int MSG_KEY_EVENT = 0x202;

    // 角色常量
    public static final int ROLE_NONE     = 0;
    public static final int ROLE_SENDER   = 1;
    public static final int ROLE_RECEIVER = 2;
    public static final int ROLE_RELAY    = 3;
}
