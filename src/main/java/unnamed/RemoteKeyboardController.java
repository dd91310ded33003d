/*
 * Turns taps on an on-screen KeyboardView into remote key input over one of two outputs, chosen
 * once at construction from AirPlayCore's command mode. In connected mode, sendCommand builds
 * type/value commands, looks codes up in a key-code table and hands them to writeData. In local
 * mode, sendKeyEvent maps the code and builds an 8-byte key-event packet. The keyboard listener
 * drives the flow: onPress presses latched modifiers and the key, onKey handles special keys and
 * combos, and onRelease releases modifiers and key and then clears the latches. Modifier latches,
 * the layouts and the keyboard type are static, so all instances share them. Timed steps and
 * redraws go through a Handler whose message numbers each map to one fixed command or redraw.
 */
package unnamed;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnenex.pointcontrol.PopKeyboardView;
import com.zalletia.eairplay.R;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class RemoteKeyboardController
{
    /** 特殊按键功能常量 */
    public static final int KEY_ENTER = 13;
    /**
     * Negative codes come from the layout; sendKeyEvent rewrites KEY_ESCAPE, KEY_ESCAPE_ALT,
     * KEY_ENTER, KEY_BACKSPACE, KEY_TAB and the arrows to the values it sends, and passes other
     * codes through unchanged.
     */
    public static final int KEY_BACKSPACE = -5;
    public static final int KEY_ESCAPE = -255;
    /**
     * Also used as an index into keyCodeMap (148 maps to 48), so it must stay below the table size
     * of 255.
     */
    public static final int KEY_TAB = 148;
    /**
     * Arrow codes 123 to 126 are put in ignoredKeysList, so onPress and onRelease skip them and
     * onKey sends the whole press and release.
     */
    public static final int KEY_UP = 126;
    public static final int KEY_DOWN = 125;
    public static final int KEY_LEFT = 123;
    public static final int KEY_RIGHT = 124;
    public static final int KEY_NONE = 0;
    /**
     * Each toggle code flips its static latch in onKey; being negative, these codes fail the
     * primaryCode > 0 test in onPress and onRelease.
     */
    public static final int KEY_CTRL_TOGGLE = -59;
    public static final int KEY_ALT_TOGGLE = -58;
    public static final int KEY_SHIFT_TOGGLE = -56;
    /**
     * Absent from sendKeyEvent's switch, so it is sent unchanged, and it equals the value that
     * MOD_SHIFT is mapped to there.
     */
    public static final int KEY_SHIFT_SYM = 65505;
    public static final int KEY_META_TOGGLE = -55;
    /**
     * The MOD values are passed to sendKeyEvent as key codes and mapped there to modifier values;
     * onRelease uses the literals 8, 4, 2 and 1 for META, CTRL, ALT and SHIFT.
     */
    public static final int MOD_SHIFT = 1;
    public static final int MOD_ALT = 2;
    public static final int MOD_ALT_ALIAS = 2;
    public static final int MOD_CTRL = 4;
    public static final int MOD_META = 8;
    public static final int MOD_FN = 16;
    // ESC触发的远端组合键
    public static final int KEY_ESCAPE_ALT = -111;
    public static final int MODE_DEFAULT = 1;
    // 键盘类型常量（用于EditText切换布局）
    public static int keyboardType = MODE_DEFAULT;
    /**
     * toggleCase changes this layout's keys in place, and each new instance replaces the shared
     * layout.
     */
    public static Keyboard baseKeyboard;
    public static Keyboard currentKeyboard;
    /**
     * Latches are toggled in onKey, read in onPress to press modifiers and in onRelease to release
     * them, then cleared after any key pressed with a modifier, so each latch applies to one key.
     */
    public static boolean metaLatched;
    public static boolean altLatched;
    public static boolean ctrlLatched;
    public static boolean shiftLatched;
    /**
     * Set by key -513; the next onPress of any other key releases the modifier held for that
     * combo.
     */
    public static boolean commandPending;


    private InputMethodManager inputMethodManager;

    /**
     * May be null; the -3 key checks it before calling onCommand.
     */
    public RemoteKeyboardController.KeyCommandListener listener;

    private Context mContext;
    /**
     * Set by toggleCase, which also shifts letter key codes down by 32; the keyCodeMap lookups add
     * 32 back for codes above 64.
     */
    public boolean upperCase = false;
    public boolean ready = false;
    /**
     * Checked with contains in onPress and onRelease together with primaryCode > 0.
     */
    private ArrayList<Integer> ignoredKeysList = new ArrayList();
    /**
     * Indexed by character code; entries not set in initKeyCodeMap stay 0, and a code of 255 or
     * more would throw ArrayIndexOutOfBoundsException.
     */
    private int[] keyCodeMap = new int[255];

    private PopKeyboardView keyboardView;
    private ArrayList<Integer> specialKeyCodes = new ArrayList();

    private EditText editText;

    /**
     * Reused by every sendKeyEvent call, which restarts writeIndex at 0 and overwrites the first 8
     * bytes.
     */
    private byte[] packetBuffer = new byte[SOCKET_BUF_SIZE];
    private int writeIndex;
    private static final int SOCKET_BUF_SIZE = 72;

    /**
     * Set by onPress and read by onRelease's branch for ignored or non-positive codes.
     */
    private int lastPressedKey;
    private Socket socket;
    /**
     * Read once in the constructor; sendCommand returns when it is false and sendKeyEvent returns
     * when it is true, so a step that calls both sends through only one of them.
     */
    private boolean connected = false;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; delays
     * passed to it are milliseconds.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // Messages 15, 14 and 16 are the second redraws that the alt, meta and shift
                // refresh methods schedule 50 ms after their first.
                case 15: {
                    getKeyboardView(RemoteKeyboardController.this).invalidateKey(74);
                    return;
                }
                case 14: {
                    getKeyboardView(RemoteKeyboardController.this).invalidateKey(75);
                    return;
                }
                // Messages 5 to 10 are the steps of the -512 combo: presses of 55, 58, 4 and 46,
                // then releases of 4 and 46; messages 2 and 0 later release 58 and 55.
                case 8: {
                    sendCommand(2, 46);
                    return;
                }
                case 7: {
                    sendCommand(2, 4);
                    return;
                }
                case 6: {
                    sendCommand(2, 58);
                    return;
                }
                case 5: {
                    sendCommand(2, 55);
                    return;
                }
                case 9:
                    sendCommand(1, 4);
                    return;
                case 10:
                    sendCommand(1, 46);
                    return;
                case 4: {
                    // The key code is looked up when the message is handled, for example upperCase
                    // with arg1 65 gives 65 > 64, so keyCodeMap[97] is read, which is the entry
                    // for 'a', namely 0.
                    int code = message.arg1;
                    if (upperCase) {
                        if (code > 64) {
                            code = keyCodeMap[code + 32];
                        } else {
                            code = keyCodeMap[code];
                        }
                    } else {
                        code = keyCodeMap[code];
                    }
                    sendCommand(1, code);
                    return;
                }
                // Messages 0 to 3 release 55, 59, 58 and 56, the codes onPress presses for the
                // meta, ctrl, alt and shift latches; 11 and 12 repeat 2 and 0.
                case 3: {
                    sendCommand(1, 56);
                    return;
                }
                case 2:
                case 11: {
                    sendCommand(1, 58);
                    return;
                }
                case 1: {
                    sendCommand(1, 59);
                    return;
                }
                case 16: {
                    getKeyboardView(RemoteKeyboardController.this).invalidateKey(67);
                    return;
                }
                case 0:
                case 12: {
                    sendCommand(1, 55);
                    return;
                }
                // Only this case breaks instead of returning, so it alone reaches
                // super.handleMessage.
                case 13: {
                    RemoteKeyboardController.refreshAltKey(RemoteKeyboardController.this);
                    RemoteKeyboardController.refreshCtrlKey(RemoteKeyboardController.this);
                    RemoteKeyboardController.refreshShiftKey(RemoteKeyboardController.this);
                    RemoteKeyboardController.refreshMetaKey(RemoteKeyboardController.this);
                    break;
                }

            }

            super.handleMessage(message);
        }

    };

    /**
     * 键盘输入监听器，将按键转换为远端按键指令
     */
    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        public void swipeLeft() {
        }

        public void swipeUp() {
        }

        /**
         *@param   primaryCode 按键值
         */
        public void onKey(int primaryCode, int[] keyCodes) {
            // Ordinary printable codes fall to the end unhandled, because onPress and onRelease
            // already send them.
            switch (primaryCode) {
                // 切换应用：按住修饰键并发送Tab
                case -513:
                    // Holds a modifier across repeated taps of this key; onPress releases it when
                    // a different key is pressed.
                    commandPending = true;
                    if (connected) {
                        // With the modifier already held, only Tab is tapped again, so each
                        // further tap moves on one step.
                        if (metaLatched) {
                            sendCommand(2, 48);
                            sendCommand(1, 48);
                            return;
                        }
                        sendCommand(2, 55);
                        sendCommand(2, 48);
                        sendCommand(1, 48);
                    } else {
                        if (metaLatched) {
                            sendKeyEvent(KEY_TAB, true);
                            sendKeyEvent(KEY_TAB, false);
                            return;
                        }
                        // Local mode holds MOD_ALT, which sendKeyEvent maps to its alt value,
                        // while connected mode holds 55.
                        sendKeyEvent(MOD_ALT, true);
                        sendKeyEvent(KEY_TAB, true);
                        sendKeyEvent(KEY_TAB, false);
                    }
                    // Marks the modifier as held so the next tap of this key takes the Tab-only
                    // branch above.
                    metaLatched = true;
                    return;
                // 显示桌面的组合键
                case -512:
                    if (connected) {
                        // Queued through the handler so the steps go out in a fixed order a few
                        // milliseconds apart, ending with message 13 to redraw the latch keys at
                        // 15 ms.
                        handler.sendEmptyMessageDelayed(5, 2);
                        handler.sendEmptyMessageDelayed(6, 4);
                        handler.sendEmptyMessageDelayed(7, 5);
                        handler.sendEmptyMessageDelayed(8, 6);
                        handler.sendEmptyMessageDelayed(9, 8);
                        handler.sendEmptyMessageDelayed(10, 10);
                        handler.sendEmptyMessageDelayed(2, 12);
                        handler.sendEmptyMessageDelayed(0, 13);
                        handler.sendEmptyMessageDelayed(13, 15);
                        return;
                    }
                    // 100 is not in sendKeyEvent's switch, so it is sent unchanged between the
                    // meta press and release.
                    sendKeyEvent(MOD_META, true);
                    sendKeyEvent(100, true);
                    sendKeyEvent(100, false);
                    sendKeyEvent(MOD_META, false);
                    return;
                case KEY_META_TOGGLE:
                    // XOR with true flips the latch, and the refresh redraws that key to show its
                    // new state.
                    RemoteKeyboardController.metaLatched ^= true;
                    RemoteKeyboardController.refreshMetaKey(RemoteKeyboardController.this);
                    return;
                case KEY_SHIFT_TOGGLE:
                    RemoteKeyboardController.shiftLatched ^= true;
                    RemoteKeyboardController.refreshShiftKey(RemoteKeyboardController.this);
                    return;
                case KEY_CTRL_TOGGLE:
                    RemoteKeyboardController.ctrlLatched ^= true;
                    RemoteKeyboardController.refreshCtrlKey(RemoteKeyboardController.this);
                    return;
                case KEY_ALT_TOGGLE:
                    RemoteKeyboardController.altLatched ^= true;
                    RemoteKeyboardController.refreshAltKey(RemoteKeyboardController.this);
                    return;
                case KEY_BACKSPACE:
                    // Connected mode sends 51 as type 2 then type 1, the same press-then-release
                    // pairing used by sendKeyPress; local mode lets sendKeyEvent map -5.
                    if (connected) {
                        sendCommand(2, 51);
                        sendCommand(1, 51);
                    } else {
                        sendKeyEvent(primaryCode, true);
                        sendKeyEvent(primaryCode, false);
                    }
                    return;
                case -53: {
                    if (connected) {
                        sendCommand(2, 53);
                        sendCommand(1, 53);
                    } else {
                        // sendKeyEvent maps KEY_ESCAPE_ALT to the same value as KEY_ESCAPE.
                        sendKeyEvent(KEY_ESCAPE_ALT, true);
                        sendKeyEvent(KEY_ESCAPE_ALT, false);
                    }
                    return;
                }
                case KEY_TAB:
                    if (connected) {
                        sendCommand(2, 48);
                        sendCommand(1, 48);
                    } else {
                        // Local mode sends only the release here, since 148 is positive and not
                        // ignored, so onPress has already sent the press.
                        sendKeyEvent(primaryCode, false);
                    }
                    return;
                case KEY_UP:
                case KEY_DOWN:
                case KEY_LEFT:
                case KEY_RIGHT:
                    sendKeyPress(primaryCode);
                    return;
                case -3:
                    // Hides the keyboard, then passes the bound EditText, which may be null if
                    // none was bound.
                    hideView();
                    if (listener != null) {
                        listener.onCommand(primaryCode, editText);
                    }
                    return;
                case -1:
                    // toggleCase relabels keys in baseKeyboard, and setting it on the view again
                    // makes the view redraw them; connected mode also taps 57.
                    toggleCase();
                    getKeyboardView(RemoteKeyboardController.this).setKeyboard(baseKeyboard);
                    if (isConnected(RemoteKeyboardController.this)) {
                        sendCommand(2, 57);
                        sendCommand(1, 57);
                    }
                    return;

            }
            return;
        }

        /**
         *@param   primaryCode 按键码
         */
        public void onPress(int primaryCode) {
            // Ends a -513 hold: message 0 releases 55 in connected mode and the MOD_ALT release
            // acts in local mode, each call doing nothing in the other mode.
            if (commandPending && primaryCode != -513) {
                commandPending = false;
                handler.sendEmptyMessage(0);
                metaLatched = false;
                sendKeyEvent(MOD_ALT, false);
            }
            lastPressedKey = primaryCode;
            // Only positive codes outside ignoredKeysList are sent from here; arrows and special
            // keys are handled by onKey.
            if (!ignoredKeysList.contains(primaryCode) && primaryCode > 0) {
                if (metaLatched || ctrlLatched || altLatched || shiftLatched) {
                    Logger.debug("castapp", "onpress no commands key");

                    // Each latched modifier is pressed in both forms, and only the form matching
                    // the current mode is sent.
                    if (metaLatched) {
                        sendCommand(2, 55);
                        sendKeyEvent(MOD_META, true);
                    }
                    if (ctrlLatched) {
                        sendCommand(2, 59);
                        sendKeyEvent(MOD_CTRL, true);
                    }
                    if (altLatched) {
                        sendCommand(2, 58);
                        sendKeyEvent(MOD_ALT, true);
                    }
                    if (shiftLatched) {
                        sendCommand(2, 56);
                        sendKeyEvent(MOD_SHIFT, true);
                    }
                    if (connected) {
                        int mappedCode;
                        // Same lookup as handler message 4, for example the upper-case 'Q' code 81
                        // reads keyCodeMap[113], which holds 12.
                        if (upperCase) {
                            if (primaryCode > 64) {
                                mappedCode = keyCodeMap[primaryCode + 32];
                            } else {
                                mappedCode = keyCodeMap[primaryCode];
                            }
                        } else {
                            mappedCode = keyCodeMap[primaryCode];
                        }
                        sendCommand(2, mappedCode);
                    } else {
                        sendKeyEvent(primaryCode, true);
                    }
                } else if (isConnected(RemoteKeyboardController.this)) {
                    // Without latches, connected mode sends type 13 with the raw code and no table
                    // lookup; onRelease's sendKeyEvent does nothing in this mode.
                    sendCommand(13, primaryCode);
                } else {
                    // 输入时字母如果是大写，则需要发shift+primaryCode
                    if (upperCase) {
                        sendKeyEvent(KEY_SHIFT_SYM, true);
                    }
                    // 发送按键消息
                    sendKeyEvent(primaryCode, true);
                    if (upperCase) {
                        sendKeyEvent(KEY_SHIFT_SYM, false);
                    }
                }
            } else {
                // Ignored and non-positive keys show no preview popup.
                getKeyboardView(RemoteKeyboardController.this).setPreviewEnabled(false);
            }
            // Space (32) and any negative code also turn the preview off, even when the key was
            // sent above.
            if (primaryCode < 0 || primaryCode == 32) {
                getKeyboardView(RemoteKeyboardController.this).setPreviewEnabled(false);
            }
        }

        public void onRelease(int primaryCode) {
            if (!ignoredKeysList.contains(primaryCode) && primaryCode > 0) {
                // With no latch set, only local mode sends a release; the latches are not cleared
                // and no redraw is queued.
                if (!metaLatched && !ctrlLatched && !altLatched && !shiftLatched) {
                    sendKeyEvent(primaryCode, false);
                    return;
                }
                Logger.debug("castapp", "send cmds combine msg**************");
                //将key转换并加入到发送队列中
                if (metaLatched) {
                    // Connected releases are queued at 2, 4, 6 and 8 ms through messages 0 to 3,
                    // while local releases go out at once.
                    handler.sendEmptyMessageDelayed(0, 2);
                    sendKeyEvent(8, false);
                }

                if (ctrlLatched) {
                    handler.sendEmptyMessageDelayed(1, 4);
                    sendKeyEvent(4, false);
                }

                if (altLatched) {
                    handler.sendEmptyMessageDelayed(2, 6);
                    sendKeyEvent(2, false);
                }

                if (shiftLatched) {
                    handler.sendEmptyMessageDelayed(3, 8);
                    sendKeyEvent(1, false);
                }
                // The key release is queued at 10 ms, after the four modifier releases, and its
                // table lookup uses upperCase as it is when the message runs.
                if (connected) {
                    Message message = new Message();
                    message.what = 4;
                    message.arg1 = primaryCode;
                    handler.sendMessageDelayed(message, 10);
                } else {
                    sendKeyEvent(primaryCode, false);
                }
            } else {
                // Past this test, the branch acts only for key -1 with a positive lastPressedKey
                // and at least one latch set.
                if (primaryCode != -1 || lastPressedKey <= 0
                        || (!metaLatched && !ctrlLatched && !altLatched && !shiftLatched)) {
                    return;
                }
                Logger.debug("castapp", "send cmds combine msg**************");
                if (metaLatched) {
                    // Releases here go out at once without handler delays, and the key is sent raw
                    // as type 1.
                    sendCommand(1, 55);
                    sendKeyEvent(8, false);
                }

                if (ctrlLatched) {
                    sendCommand(1, 59);
                    sendKeyEvent(4, false);
                }

                if (altLatched) {
                    sendCommand(1, 58);
                    sendKeyEvent(2, false);
                }

                if (shiftLatched) {
                    sendCommand(1, 56);

                    sendKeyEvent(1, false);
                }
                if (connected) {
                    sendCommand(1, primaryCode);
                } else {
                    sendKeyEvent(primaryCode, false);
                }
            }
            //恢复修饰键的状态
            metaLatched = false;
            shiftLatched = false;
            altLatched = false;
            ctrlLatched = false;
            // Message 13 redraws the four latch keys so they show as released.
            handler.sendEmptyMessage(13);
        }

        public void swipeRight() {
        }

        public void swipeDown() {
        }

        public void onText(CharSequence text) {
        }
    };

    /**
     * int to bytes
     *
     * @param value
     * @return
     */
    public static byte[] intToBytes(int value) {
        // Big-endian: the most significant byte goes first, so 258 gives {0, 0, 1, 2}.
        byte[] bytes = new byte[4];
        // "&" 与(AND)，对两个整型操作数中对应位执行布尔代数,两个位都为1时输出1，否则0。
        bytes[3] = (byte) (0xff & value);
        bytes[2] = (byte) ((0xff00 & value) >> 8);
        bytes[1] = (byte) ((0xff0000 & value) >> 16);
        // 0xff000000 is a negative int literal, so the shift keeps the sign, but the byte cast
        // keeps only the low 8 bits; -1 gives 0xff in every byte.
        bytes[0] = (byte) ((0xff000000 & value) >> 24);
        return bytes;
    }

    // 键盘组合键监听器接口
    public interface KeyCommandListener {
        // 发送远端控制命令
        public void onCommand(int value, EditText editText);
    }

    public interface CommandCallback {
        // 发送远端控制命令
        public void onCommand(int value, EditText editText);
    }

    public void setCommandCallback(CommandCallback listener) {

    }


    /**
     * Must run on a thread with a Looper because the handler field binds to it; it also resets the
     * static latches shared with other instances.
     */
    public RemoteKeyboardController(Context context, PopKeyboardView keyboardView) {
        super();
        mContext = context;
        this.keyboardView = keyboardView;

        // 设置键盘XML布局设置
        baseKeyboard = new Keyboard(mContext, R.xml.keyboard);
        // currentKeyboard starts as the same object as baseKeyboard, so toggleCase's relabelling
        // shows through both.
        currentKeyboard = baseKeyboard;
        keyboardView.setKeyboard(baseKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);

        // 设置键盘监听动作
        keyboardView.setOnKeyboardActionListener(keyActionListener);
        keyboardView.setOnKeyboardActionListener(keyActionListener);

        // 屏蔽按键
        for (int i = 123; i < 127; i++) {
            // Adds the arrow codes 123 to 126, which onKey sends through sendKeyPress.
            ignoredKeysList.add(i);
        }
        ignoredKeysList.add(-1);
        ignoredKeysList.add(-3);
        ignoredKeysList.add(-5);
        ignoredKeysList.add(-53);
        ignoredKeysList.add(-55);
        ignoredKeysList.add(-56);
        ignoredKeysList.add(-56);
        ignoredKeysList.add(-61);
        ignoredKeysList.add(-59);

        // library中定义的用于远程控制的键值
        specialKeyCodes.add(-122);
        specialKeyCodes.add(-120);
        specialKeyCodes.add(-99);
        specialKeyCodes.add(-118);
        specialKeyCodes.add(-96);
        specialKeyCodes.add(-97);
        specialKeyCodes.add(-98);
        specialKeyCodes.add(-100);
        specialKeyCodes.add(-101);
        specialKeyCodes.add(-109);
        specialKeyCodes.add(-103);
        specialKeyCodes.add(KEY_ESCAPE_ALT);

        // The latches are static, so this clears them for every instance, not just the new one.
        metaLatched = false;
        shiftLatched = false;
        altLatched = false;
        ctrlLatched = false;
        commandPending = false;

        //初始化键值映射表
        initKeyCodeMap();
        // Snapshot of command mode; later changes in AirPlayCore do not switch this instance's
        // output path.
        connected = AirPlayCore.getInstance().isCommandMode();

    }

    public boolean isReady() {
        return ready;
    }

    /**
     * invalidateKey takes an index into the layout's key list, so 70 must match the ctrl key's
     * position in R.xml.keyboard.
     */
    private void invalidateCtrlKey() {
        keyboardView.invalidateKey(70);
    }

    public static void refreshCtrlKey(RemoteKeyboardController sendKeyExecutor) {
        sendKeyExecutor.invalidateCtrlKey();
    }

    public static void refreshShiftKey(RemoteKeyboardController sendKeyExecutor) {
        sendKeyExecutor.showShiftKeyRefresh();
    }

    /**
     * Redraws key index 55 now and index 67 after 50 ms through message 16.
     */
    private void showShiftKeyRefresh() {
        keyboardView.invalidateKey(55);
        handler.sendEmptyMessageDelayed(16, 50);
    }

    public static void refreshMetaKey(RemoteKeyboardController sendKeyExecutor) {
        sendKeyExecutor.showMetaKeyRefresh();
    }

    /**
     * Redraws key index 71 now and index 75 after 50 ms through message 14.
     */
    private void showMetaKeyRefresh() {
        keyboardView.invalidateKey(71);
        handler.sendEmptyMessageDelayed(14, 50);
    }

    public static void refreshAltKey(RemoteKeyboardController sendKeyExecutor) {
        sendKeyExecutor.showAltKeyRefresh();
    }

    /**
     * Redraws key index 72 now and index 74 after 50 ms through message 15.
     */
    private void showAltKeyRefresh() {
        keyboardView.invalidateKey(72);
        handler.sendEmptyMessageDelayed(15, 50);
    }

    /**
     * Flips upperCase and changes only single-letter labels, shifting codes[0] by 32, for example
     * 'q' 113 becomes 'Q' 81 and back.
     */
    private void toggleCase() {
        List<Keyboard.Key> list = baseKeyboard.getKeys();

        if (upperCase) {
            upperCase = false;
            for (Keyboard.Key key : list) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }

        } else {
            upperCase = true;
            for (Keyboard.Key key : list) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    /**
     * 初始化ASCII字符到远端键值码的映射表
     */
    private void initKeyCodeMap() {
        // Keys are character codes, plus KEY_TAB at 148; any character not listed reads the
        // default 0.
        keyCodeMap['a'] = 0;
        keyCodeMap['s'] = 1;
        keyCodeMap['d'] = 2;
        keyCodeMap['f'] = 3;
        keyCodeMap['h'] = 4;
        keyCodeMap['g'] = 5;
        keyCodeMap['z'] = 6;
        keyCodeMap['x'] = 7;
        keyCodeMap['c'] = 8;
        keyCodeMap['v'] = 9;
        keyCodeMap['b'] = 11;
        keyCodeMap['q'] = 12;
        keyCodeMap['w'] = 13;
        keyCodeMap['e'] = 14;
        keyCodeMap['r'] = 15;
        keyCodeMap['y'] = 16;
        keyCodeMap['t'] = 17;
        keyCodeMap['1'] = 18;
        keyCodeMap['2'] = 19;
        keyCodeMap['3'] = 20;
        keyCodeMap['4'] = 21;
        keyCodeMap['6'] = 22;
        keyCodeMap['5'] = 23;
        keyCodeMap['='] = 24;
        keyCodeMap['9'] = 25;
        keyCodeMap['7'] = 26;
        keyCodeMap['8'] = 28;
        keyCodeMap['0'] = 29;
        keyCodeMap[']'] = 30;
        keyCodeMap['o'] = 31;
        keyCodeMap['u'] = 32;
        keyCodeMap['['] = 33;
        keyCodeMap['i'] = 34;
        keyCodeMap['p'] = 35;
        keyCodeMap['l'] = 37;
        keyCodeMap['j'] = 38;
        keyCodeMap['k'] = 40;
        keyCodeMap[';'] = 41;
        keyCodeMap['\\'] = 42;
        keyCodeMap[','] = 43;
        keyCodeMap['n'] = 45;
        keyCodeMap['m'] = 46;
        keyCodeMap['.'] = 47;
        keyCodeMap[KEY_TAB] = 48;
        keyCodeMap[' '] = 49;
        keyCodeMap['\''] = 39;
        keyCodeMap['`'] = 50;
    }

    /**
     * 接口：EditText切换键盘适配类型
     */
    public void setKeyboardType(EditText edit, int type) {
        // Returns early only when the same EditText is given, ready is true and the type is
        // unchanged; equals is called on edit, so edit must not be null.
        if (edit.equals(editText) && isReady() && type == keyboardType) {
            return;
        }
        keyboardType = type;
        bindEditText(edit);

    }

    /**
     * 展示Keyboardview
     */
    public void showView() {
        // Both GONE and INVISIBLE are turned VISIBLE; a VISIBLE view is left untouched.
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Keyboardview
     */
    public void hideView() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 发送一个按键Down和Up消息
     */
    public void sendKey(int keyaction) {
        // Public entry to sendKeyPress for callers outside the listener.
        sendKeyPress(keyaction);
    }

    /**
     * Connected mode sends the raw code as type 2, then as type 1. Local mode
     * sends a press and a release, and sendKeyEvent maps the arrow codes.
     */
    private void sendKeyPress(int keyaction) {
        // For arrow codes, sendKeyEvent maps 123 to 126 to its own arrow values.
        if (connected) {
            sendCommand(2, keyaction);
            sendCommand(1, keyaction);
        } else {
            sendKeyEvent(keyaction, true);
            sendKeyEvent(keyaction, false);
        }
    }

    /**
     * 将Android硬件按键转换为远端键值并发送
     */
    public void sendHardwareKey(int keyCode, boolean isPress) {
        // Sends only in local mode, because sendKeyEvent returns when connected; BACK shares the
        // value KEY_BACKSPACE maps to, and ENTER and DPAD_CENTER share one value.
        int value;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                value = 65288;
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                value = 65505;
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                value = 65293;
                break;
            case KeyEvent.KEYCODE_F5:
                value = 65474;
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                value = 65365;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                value = 65366;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                value = 65362;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                value = 65364;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                value = 65361;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                value = 65363;
                break;
            default:
                value = 0;
                break;
        }
        // Unlisted key codes leave value at 0 and are dropped here.
        if (value != 0) {
            sendKeyEvent(value, isPress);
        }
    }

    /**
     * 发送远端键值码
     */
    private void sendCommand(int type, int value) {
        // Does nothing unless connected; the Point4 carries the type in x and the code in y, with
        // w and z set to 0.
        if (!connected) {
            return;
        }
        Point4 msg = new Point4();
        msg.setX(type);
        msg.setY(value);
        msg.setW(0);
        msg.setZ(0);
        writeData(msg);

    }

    /**
     * Stores the EditText later passed to the listener by key -3 and shows the keyboard.
     */
    private void bindEditText(EditText edit) {
        editText = edit;
        showView();
    }

    public static void dispatchCommand(RemoteKeyboardController sendKeyExecutor, int type, int code) {
        // These static wrappers let the anonymous handler and listener reach instance state, for
        // example getKeyboardView(RemoteKeyboardController.this).
        sendKeyExecutor.sendCommand(type, code);
    }

    public static boolean isConnected(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.connected;
    }

    public static EditText getEditText(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.editText;
    }

    public static PopKeyboardView getKeyboardView(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.keyboardView;
    }

    public static Handler getHandler(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.handler;
    }

    public static void toggleCaseFor(RemoteKeyboardController anRemoteKeyboardController) {
        anRemoteKeyboardController.toggleCase();
    }

    private static boolean isLetter(String character) {
        // Lower-cases the label first, so both cases count; labels longer than one character are
        // rejected.
        return character.length() <= 1 && "abcdefghijklmnopqrstuvwxyz".indexOf(character.toLowerCase()) > -1;
    }

    public static ArrayList getIgnoredKeys(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.ignoredKeysList;
    }

    public static int setLastPressedKey(RemoteKeyboardController keyexecutor, int key) {
        keyexecutor.lastPressedKey = key;
        // Returns the key it stores, so the call can be used as a value.
        return key;
    }

    public static int[] getKeyCodeMap(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.keyCodeMap;
    }


    public static int getLastPressedKey(RemoteKeyboardController sendKeyExecutor) {
        return sendKeyExecutor.lastPressedKey;
    }

    public static Keyboard getCurrentKeyboard() {
        return currentKeyboard;
    }

    public static void sendKeyPressFor(RemoteKeyboardController sendKeyExecutor, int keyaction) {
        sendKeyExecutor.sendKeyPress(keyaction);
    }

    public void writeData(Point4 imsg) {
        // Each int from toArray is packed big-endian at offset 4 * j of a 16-byte buffer, for
        // example j = 1 fills bytes 4 to 7 from buff1[0..3] through i % 4.
        int array[] = imsg.toArray();
        try {
            // With more than four values the index passes 15, and the resulting exception is
            // caught and logged below.
            byte[] buff = new byte[16];
            for (int j = 0; j < array.length; j++) {
                byte[] buff1 = intToBytes(array[j]);

                int i;
                for (i = j * 4;
                     i < 4 * (j + 1); i++) {
                    buff[i] = buff1[i % 4];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("castapp", "write data failed");
        }
    }

    public void sendKeyEvent(int keyCode, boolean isPress) {
        // Local mode only; connected mode sends keys through sendCommand.
        if (connected) {
            return;
        }
        int value = keyCode;
        switch (keyCode) {
            case KEY_ESCAPE:
            case KEY_ESCAPE_ALT:
                value = 65307;
                break;
            case KEY_ENTER:
                value = 65293;
                break;
            case MOD_ALT:
                value = 65513;
                break;
            case MOD_SHIFT:
                value = 65505;
                break;
            case KEY_UP:
                value = 65362;
                break;
            case KEY_DOWN:
                value = 65364;
                break;
            case KEY_LEFT:
                value = 65361;
                break;
            case KEY_RIGHT:
                value = 65363;
                break;
            case KEY_BACKSPACE:
                value = 65288;
                break;
            case MOD_CTRL:
                value = 65507;
                break;
            case MOD_META:
                value = 65515;
                break;
            case KEY_TAB:
                value = 65289;
                break;
            default:
                break;


        }

        // Layout: byte 0 is 4, byte 1 is 1 for press or 0 for release, bytes 2 and 3 are 0, and
        // bytes 4 to 7 hold the value big-endian, for example Enter 13 maps to 65293 and gives 0,
        // 0, 0xFF, 0x0D.
        writeIndex = 0;
        packetBuffer[writeIndex++] = 0x04;
        packetBuffer[writeIndex++] = (byte) (isPress ? 1 : 0);
        packetBuffer[writeIndex++] = 0;
        packetBuffer[writeIndex++] = 0;
        packetBuffer[writeIndex++] = (byte) ((value >> 24) & 0xff);
        packetBuffer[writeIndex++] = (byte) ((value >> 16) & 0xff);
        packetBuffer[writeIndex++] = (byte) ((value >> 8) & 0xff);
        packetBuffer[writeIndex++] = (byte) (value & 0xff);
    }


}
