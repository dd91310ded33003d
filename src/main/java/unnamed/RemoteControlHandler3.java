/*
 * Turns touches and key presses on the view that shows a remote display into 8-byte binary records
 * and writes them to the socket that PointControlServer returns for the device's IP address.
 * Touches follow one of two paths, fixed when the object is built. In gesture mode,
 * handleTouchEvent sends raw touch records and uses a Handler to repeat move records while a
 * finger rests. Otherwise touchListener tracks taps, drags and two-finger scrolls itself and
 * passes events to mainDetector for flings, long presses and double taps. onEvent must attach the
 * listener before any touch arrives, and all senders fill the one shared buffer.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalletia.display.DisplayDevice;

import java.io.OutputStream;
import java.net.Socket;

/**
 * Touch state lives in public mutable fields that the anonymous listeners, the Handler and the
 * send methods read and write, so a change to one path's flags can change what the others send.
 */
@SuppressWarnings({"PointlessBooleanExpression", "UnusedDeclaration", "ConstantConditions"})
public class RemoteControlHandler3 extends DeviceHandler implements View.OnKeyListener {
    // Codes without an A are passed as the second byte of pointer records through
    // sendPointerEvent, and CODE_5 is also the default first byte. Codes with an A are the second
    // byte of touch records through sendTouchEvent.
    public static final byte CODE_0 = 0;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_5 = 5;
    public static final byte CODE_4 = 4;
    public static final byte CODE_8 = 8;
    public static final byte CODE_16 = 16;
    public static final int CODE_32 = 32;
    public static final int CODE_64 = 64;
    public static final byte CODE_11 = 11;
    public static final byte CODE_12 = 12;
    public static final byte CODE_0A = 0;
    public static final byte CODE_1A = 1;
    public static final byte CODE_2A = 2;
    public static final byte CODE_3A = 3;
    public static final byte CODE_4A = 4;
    public static final byte CODE_5A = 5;
    public static final byte CODE_6A = 6;
    public static final byte CODE_7A = 7;
    private final String logTag = "RemoteControlHandler";
    // The mask that sendMultiTouchEvent chose last; it keeps its old value when none of that
    // method's branches assigns one.
    public byte touchMask;
    public float zoomLevel;
    // The same value is used for both the x and the y coordinate when multi-touch moves are
    // rewritten.
    public float pinchCenter;
    public int viewHeight;
    public int viewWidth;
    public short sentX;
    public short sentY;
    public int bufferLength;
    public float downY;
    public float downX;
    public boolean hasMoved = false;
    public float secondDownX;
    public float secondDownY;
    // True from a second finger going down until a pointer lifts or a new gesture starts; onScroll
    // sends scroll records only while it is set, and it blocks drags and quick taps.
    public boolean scrollActive = false;
    public boolean pendingTap = false;
    // Set by the first single-finger move of a gesture; ACTION_UP then sends a CODE_0 release at
    // the lift point.
    public boolean dragActive = false;
    // Set when a second finger goes down, so that ACTION_UP can check for a two-finger tap.
    public boolean pinchPending = false;
    public boolean pointerMoved = false;
    public boolean multiTouchEnabled = false;
    public boolean sendPrimary = false;
    public boolean sendSecondary = false;
    public final float touchSlop = 40;
    public final long timeoutMillis = 600L;
    // Arrow-key flings for a fullscreen presentation while touch forwarding is off. A swipe must
    // cover more than 100 px, and its main-axis speed must exceed 1.3 times the cross-axis speed.
    // Example: x going from 200 to 350 with vx=1000 and vy=500 passes both checks (350>300,
    // 1000>650) and sends DPAD_LEFT.
    private GestureDetector.OnGestureListener flingListener = new GestureDetector.OnGestureListener() {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null &&
                    AirPlayCore.getInstance().isPptFullscreen(device) &&
                    !isTouchEnabled()) {
                // Rightward and downward swipes both map to DPAD_LEFT; leftward and upward swipes
                // both map to DPAD_RIGHT.
                if (((e2.getX() > e1.getX() + 100)) &&
                        Math.abs(velocityX) > Math.abs((velocityY * 1.3))) {
                    setQuality(KeyEvent.KEYCODE_DPAD_LEFT);
                    return true;
                }
                if (((e1.getX() > e2.getX() + 100)) &&
                        Math.abs(velocityX) > Math.abs((velocityY * 1.3))) {
                    setQuality(KeyEvent.KEYCODE_DPAD_RIGHT);
                    return true;
                }
                if (e2.getY() > e1.getY() + 100 &&
                        Math.abs(velocityY) > Math.abs(velocityX * 1.3)) {
                    setQuality(KeyEvent.KEYCODE_DPAD_LEFT);
                    return true;
                }
                if (e1.getY() > e2.getY() + 100 &&
                        Math.abs(velocityY) > Math.abs(velocityX * 1.3)) {
                    setQuality(KeyEvent.KEYCODE_DPAD_RIGHT);
                    return true;
                }
            }
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
    // First byte of every record written by sendPointerEvent.
    public byte pointerCode = CODE_5;
    // Factors from view pixels to a 1920x1080 space. They are recomputed on each touch that passes
    // the enabled and device_os checks, before the path is chosen, so both paths use fresh values.
    public float scaleX = 1;
    public float scaleY = 1;
    // The multi-touch move loop runs min(maxRepeats, maxPointers) times, which is once with these
    // defaults.
    public long maxRepeats = 1;
    public int maxPointers = 4;
    // Written as the last two bytes of every pointer and touch record. Only onScroll assigns it,
    // so records sent later still carry the last scroll distance.
    public short extraData = 0;
    private GestureDetector mainDetector;
    private GestureDetector.OnGestureListener mainGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        // Same direction mapping as flingListener, but with a 50 px threshold. It also does
        // nothing while touchInProgress is set, which happens after a second finger has gone down
        // in the current gesture.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) return false;
            if (isTouchInProgress()) return false;
            try {
                // Creates the writer once and reuses it afterwards; if getting the stream fails,
                // the error is logged and the fling is still checked below.
                if (keyWriter == null) {
                    OutputStream keyStream = PointControlServer.getInstance().getClient(device.ipAddr).getOutputStream();
                    keyWriter = new KeyEventWriter(keyStream);
                }
            } catch (Exception e) {
                Logger.d("belnenex", "Failed to write keyboard event to server.");
                e.printStackTrace();
            }
            if ((e2.getX() > e1.getX() + 50)) {
                if (Math.abs(velocityX) > Math.abs(velocityY * 1.3)) {
                    setQuality(KeyEvent.KEYCODE_DPAD_LEFT);
                    return true;
                }
            }
            if ((e1.getX() > e2.getX() + 50)) {
                if (Math.abs(velocityX) > Math.abs(velocityY * 1.3)) {
                    setQuality(KeyEvent.KEYCODE_DPAD_RIGHT);
                    return true;
                }
            }
            if (e2.getY() > e1.getY() + 50) {
                if (Math.abs(velocityY) > Math.abs(velocityX * 1.3)) {
                    setQuality(KeyEvent.KEYCODE_DPAD_LEFT);
                    return true;
                }
            }
            if (e1.getY() > e2.getY() + 50) {
                if (Math.abs(velocityY) > Math.abs(velocityX * 1.3)) {
                    setQuality(KeyEvent.KEYCODE_DPAD_RIGHT);
                    return true;
                }

            }

            return false;
        }

        // Sends CODE_3 then CODE_4 at the press point; sendPointerEvent scales both coordinates.
        @Override
        public void onLongPress(MotionEvent e) {
            if (e == null) return;
            sendPointerEvent((short) e.getX(), (short) e.getY(), CODE_3);
            sendPointerEvent((short) e.getX(), (short) e.getY(), CODE_4);

        }

        // Only mostly vertical movement counts (|distanceY| > 2·|distanceX|), and only while two
        // fingers are down. Always returns true, so the detector treats every scroll as handled.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) return false;

            final int action = e2.getActionMasked();
            final int metaState = e2.getMetaState();

            boolean multiTouch = (e1 != null && e1.getPointerCount() > 1);
            if (e2 != null && !multiTouch) {
                multiTouch = e2.getPointerCount() > 1;
            }

            // Example: distanceX=3 and distanceY=12.7 pass the check, so extraData becomes 12 and
            // stage index 1 gives mask CODE_16. distanceY=-8 gives extraData 8 with mask CODE_8.
            // Values between -1 and 1 send nothing.
            if (Math.abs(distanceY) > Math.abs(distanceX * 2)) {
                if (scrollActive) {
                    if (distanceY > 1) {
                        extraData = (short) distanceY;
                        sendMultiTouchEvent((short) e2.getX(), (short) e2.getY(), action, metaState, true, false, false, true, 1);
                    } else if (distanceY < -1) {
                        extraData = (short) Math.abs(distanceY);
                        sendMultiTouchEvent((short) e2.getX(), (short) e2.getY(), action, metaState, true, false, false, true, 0);
                    }
                }
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        // Sends code 5 at the tap point and sets doubleTapped. Until the next ACTION_DOWN clears
        // it, that flag stops drag records on move and the quick-tap records on lift.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            final int action = e.getActionMasked();
            final int metaState = e.getMetaState();

            sendPointerEvent((short) e.getX(), (short) e.getY(), (byte) 5);
            doubleTapped = true;
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };
    public long lastTouchTime = 0;
    public boolean doubleTapped = false;
    // Every non-null event reaches touchCallback first, even when forwarding is off. When touch is
    // disabled, the event goes to the fling detector only in gesture mode, and false is returned.
    // Devices with device_os 12 have their events consumed without anything being sent.
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent e) {

            if (e == null) {
                Logger.d(logTag, "onTouch e = null");
                return false;
            }

            if (touchCallback != null) touchCallback.onMotion(e);

            if (isTouchEnabled() == false) {
                Logger.d("belnenex", "touch is disabled ");
                if (isGestureMode()) flingDetector.onTouchEvent(e);
                return false;
            }

            if (device.device_os == 12) {
                return true;
            }

            final int action = e.getActionMasked();
            final int pointerId = e.getPointerId(e.getActionIndex());
            final int metaState = e.getMetaState();

            viewWidth = targetView.getMeasuredWidth();
            viewHeight = targetView.getMeasuredHeight();

            // Example: a view 960 px wide gives scaleX = 2.0, so a touch at x=300 is sent as 600.
            scaleX = 1920.0f / viewWidth;
            scaleY = 1080.0f / viewHeight;

            AirPlayCore.lastUpdateTime = System.currentTimeMillis();

            if (isGestureMode()) {

                return handleTouchEvent(e);

            } else {

                // Pointers other than ids 0 and 1 skip the state machine below and go straight to
                // the gesture detector.
                if (pointerId != 0 && pointerId != 1) {
                    return getGestureDetector().onTouchEvent(e);
                }

                switch (action) {

                    case MotionEvent.ACTION_MOVE: {
                        // Two or more fingers send records here only when multiTouchEnabled is
                        // set; otherwise only onScroll, through the detector, reacts to them.
                        if (e.getPointerCount() >= 2) {
                            if (multiTouchEnabled) {
                                final float cX = e.getX();
                                final float cY = e.getY();
                                // The event location is moved for the records sent here and put
                                // back at 291, so the gesture detector still sees the real
                                // coordinates.
                                e.setLocation(pinchCenter, pinchCenter);
                                for (int i = 0; i < maxRepeats && i < maxPointers; i++) {
                                    if (sendPrimary) {
                                        sendMultiTouchEvent((short)e.getX(), (short)e.getY(), action, metaState, true, false, false, true, 0);
                                        sendMultiTouchEvent((short)e.getX(), (short)e.getY(), action, metaState, false, false, false, false, 0);
                                    } else if (sendSecondary) {
                                        sendMultiTouchEvent((short)e.getX(), (short)e.getY(), action, metaState, true, false, false, true, 1);
                                        sendMultiTouchEvent((short)e.getX(), (short)e.getY(), action, metaState, false, false, false, false, 0);
                                    }
                                }
                                e.setLocation(cX, cY);
                            }
                        } else {

                            // On the first single-finger move, CODE_3 then CODE_1 are sent at the
                            // down point to start the drag. The second check then sends CODE_3 at
                            // the current point on that move and on every later one.
                            dragPending = true;
                            if (dragActive == false && scrollActive == false && doubleTapped == false) {
                                dragActive = true;
                                sendPointerEvent((short) downX, (short) downY, CODE_3);
                                sendPointerEvent((short) downX, (short) downY, CODE_1);
                            }
                            if (dragActive == true && scrollActive == false && doubleTapped == false) {

                                System.out.println("dragMode");
                                sendPointerEvent((short) e.getX(), (short) e.getY(), CODE_3);

                            }
                        }
                        break;
                    }
                    // A second finger ends any drag. CODE_0 is sent at the first finger's down
                    // point if a move has already happened, and the gesture switches to scroll
                    // mode. touchInProgress makes mainGestureListener ignore flings for the rest
                    // of the gesture.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        secondDownX = e.getX(1);
                        secondDownY = e.getY(1);
                        if (dragPending) {
                            sendPointerEvent((short) downX, (short) downY, CODE_0);
                        }

                        scrollActive = true;
                        pendingTap = false;
                        setTouchInProgress(true);

                        dragActive = false;

                        pinchPending = true;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        scrollActive = false;
                        break;
                    }
                    // A quick tap needs the lift within 200 ms of the down, less than 10 px of
                    // movement on each axis, and no scroll, drag or double tap. Example: down at
                    // (100,100) and up 150 ms later at (105,97) sends CODE_3 then CODE_5 at
                    // (105,97).
                    case MotionEvent.ACTION_UP: {
                        final long currentTime = System.currentTimeMillis();
                        if(currentTime < lastTouchTime + 200 && !scrollActive && !dragActive && !doubleTapped){
                            if(Math.abs(e.getX() - downX) < 10 && Math.abs(e.getY() - downY) < 10){
                                sendPointerEvent((short) e.getX(), (short) e.getY(), CODE_3);
                                sendPointerEvent((short) e.getX(), (short) e.getY(), CODE_5);

                                // After a tap, a latched meta key is released by sending key value
                                // 0xffe9 as a release and clearing the latch.
                                if(RemoteKeyboardController.metaLatched) {
                                    sendKeyEvent(0xffe9, false);
                                    RemoteKeyboardController.metaLatched = false;
                                }
                            }
                        }

                        if (dragActive) {
                            sendPointerEvent((short) e.getX(), (short) e.getY(), CODE_0);
                            dragActive = false;
                        }
                        scrollActive = false;


                        // A two-finger tap counts when the last lifting finger ends within 10 px
                        // of either finger's down point. Example: downs at (100,200) and (300,400)
                        // send CODE_3 then CODE_4 at (200,300).
                        if (pinchPending) {
                            if ((Math.abs(e.getX() - downX) < 10 && Math.abs(e.getY() - downY) < 10) || (Math.abs(e.getX() - secondDownX) < 10 && Math.abs(e.getY() - secondDownY) < 10)) {
                                // two-finger tap: press and release at the midpoint of both fingers
                                float tempX = (downX + secondDownX) / 2;
                                float tempY = (downY + secondDownY) / 2;
                                sendPointerEvent((short) (tempX), (short) (tempY), CODE_3);
                                sendPointerEvent((short) (tempX), (short) (tempY), CODE_4);
                                pinchPending = false;
                            }
                        }
                        break;
                    }
                    // Resets all per-gesture state so that flags from the previous gesture cannot
                    // affect this one.
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchTime = System.currentTimeMillis();
                        scrollActive = false;
                        pendingTap = false;
                        downX = e.getX();
                        downY = e.getY();

                        doubleTapped = false;
                        dragActive = false;
                        setDragPending(false);
                        setTouchInProgress(false);

                        pinchPending = false;
                        Logger.d(logTag, String.format("onTouch x = %f y= %f touchenbale= %d", e.getX(), e.getY(), isTouchEnabled() ? 1 : 0));

                        break;

                    }
                    default:
                        break;
                }
                // Every event on this path also goes to mainDetector after the state updates
                // above, so long press, double tap, fling and scroll callbacks can fire.
                return getGestureDetector().onTouchEvent(e);
            }
        }
    };
    private boolean touchEnabled;
    // Only the first 8 bytes are written per record; the pointer and touch senders overwrite those
    // bytes each time.
    public byte[] buffer = new byte[72];
    private Context context;
    private DisplayDevice device;
    private View targetView;
    private AirPlayCore.MotionListener touchCallback;
    // Created by the first fling in mainGestureListener and kept afterwards.
    private KeyEventWriter keyWriter;
    private byte touchCode = CODE_2;
    private boolean dragPending = false;
    private GestureDetector flingDetector;
    private boolean touchInProgress = false;
    private boolean useGestureMode = false;
    // Counts repeat messages handled since the last gesture-mode event; handleTouchEvent resets it
    // to 0.
    private int messageCount = 0;
    // Repeats move records while a finger rests in gesture mode. After 8 handled messages, further
    // messages are dropped and not rescheduled, so the repeat chain stops. Example: a finger
    // resting after a move is repeated every 500 ms for 8 repeats, then goes quiet until the next
    // event.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getMessageCount() < 8) {
                incrementMessageCount();
            } else {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (!isLongPressPending()) {
                        return;
                    }
                    // falls through: a held first finger keeps repeating like message 2
                case 2:
                    sendTouchEvent((short) downX, (short) downY, CODE_4A);
                    // The message is rescheduled with its own what value, so a chain started as
                    // message 1 checks longPressPending again on each repeat.
                    handler.sendEmptyMessageDelayed(msg.what, 500);
                    break;
                // Repeats the second finger's last position; ACTION_POINTER_UP and ACTION_UP
                // cancel it.
                case 3:
                    sendTouchEvent((short) secondDownX, (short) secondDownY, CODE_5A);
                    handler.sendEmptyMessageDelayed(3, 500);
                    break;
            }
        }
    };
    public boolean reserved = false;
    // True from a gesture-mode ACTION_DOWN until any move, pointer change or lift; message 1
    // repeats only while it is set.
    private boolean longPressPending = false;

    public GestureDetector getGestureDetector() {
        return this.mainDetector;
    }

    private int getMessageCount() {
        return messageCount;
    }

    // Gesture mode is decided once here from isWin8Up and never changes afterwards. Long press is
    // enabled so onLongPress can fire, and touch forwarding starts on.
    public RemoteControlHandler3(Context context, DisplayDevice display) {
        this.context = context;
        device = display;
        mainDetector = new GestureDetector(context, mainGestureListener);
        mainDetector.setOnDoubleTapListener(doubleTapListener);
        mainDetector.setIsLongpressEnabled(true);
        useGestureMode = device.isWin8Up == 1;
        flingDetector = new GestureDetector(context, flingListener);
        touchEnabled = true;
    }

    private boolean isTouchEnabled() {
        return touchEnabled;
    }

    private boolean isGestureMode() {
        return useGestureMode;
    }

    // A key record is 8 bytes: 0x04, a press flag (1 for press, 0 for release), two zero bytes,
    // then the key value as a big-endian int. Example: 0xff51 pressed gives 04 01 00 00 00 00 FF
    // 51. When isXiapuDevice is true, nothing is sent.
    private void sendKeyEvent(final int keyValue, boolean isPress) {
        if (AirPlayConfig.instance.isXiapuDevice()) {
            Logger.d("RemoteControlHandler", "cancel key event");
        } else {
            bufferLength = 0;
            // Set payload type
            buffer[bufferLength++] = 0x04;

            // Set up a key event
            buffer[bufferLength++] = (byte) (isPress ? 0x01 : 0x0);
            buffer[bufferLength++] = 0;
            buffer[bufferLength++] = 0;

            buffer[bufferLength++] = (byte) ((keyValue >> 24) & 0xFF);
            buffer[bufferLength++] = (byte) ((keyValue >> 16) & 0xFF);
            buffer[bufferLength++] = (byte) ((keyValue >> 8) & 0xFF);
            buffer[bufferLength++] = (byte) ((keyValue >> 0) & 0xFF);
            // Unlike the pointer senders, this does not check the socket for null; any exception
            // here is printed and the key is dropped.
            try {
                OutputStream keyStream = PointControlServer.getInstance().getClient(device.ipAddr).getOutputStream();
                keyStream.write(buffer, 0, bufferLength);
                keyStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isTouchInProgress() {
        return touchInProgress;
    }

    // Stores the given value and returns it; true marks that a second finger went down in the
    // current gesture.
    private boolean setTouchInProgress(boolean readyForAnotherTouch) {
        return this.touchInProgress = readyForAnotherTouch;
    }

    private boolean isLongPressPending() {
        return longPressPending;
    }

    // Gesture-mode path: each action becomes one touch record with the touchCode header. Pointer
    // down and up report the position at pointer index 1. Every event resets messageCount, is also
    // fed to flingDetector, and is consumed by returning true.
    private boolean handleTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();

        messageCount = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Clears repeats left from the previous gesture before message 1 is scheduled 500
                // ms ahead.
                handler.removeCallbacksAndMessages(null);
                longPressPending = true;
                handler.sendEmptyMessageDelayed(1, 500);
                downX = e.getX();
                downY = e.getY();
                sendTouchEvent((short) e.getX(), (short) e.getY(), CODE_0A);

                break;

            }
            case MotionEvent.ACTION_MOVE: {
                longPressPending = false;
                downX = e.getX();
                downY = e.getY();
                // Each move replaces pending messages 1 and 2 with a new message 2, so repeats
                // start only once the finger has been still for 500 ms.
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 500);
                sendTouchEvent((short) e.getX(), (short) e.getY(), CODE_4A);

                // With exactly two pointers, the second finger's position is sent and repeated as
                // well.
                if (e.getPointerCount() == 2) {
                    sendTouchEvent((short) e.getX(1), (short) e.getY(1), CODE_5A);
                    secondDownX = e.getX(1);
                    secondDownY = e.getY(1);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 500);
                }
                break;

            }
            case MotionEvent.ACTION_POINTER_DOWN:
                longPressPending = false;
                sendTouchEvent((short) e.getX(1), (short) e.getY(1), CODE_2A);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                longPressPending = false;
                handler.removeMessages(3);
                sendTouchEvent((short) e.getX(1), (short) e.getY(1), CODE_3A);
                break;
            case MotionEvent.ACTION_UP:
                longPressPending = false;
                // Lifting the last finger cancels all repeat chains before the final record is
                // sent.
                handler.removeCallbacksAndMessages(null);
                sendTouchEvent((short) e.getX(), (short) e.getY(), CODE_1A);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        flingDetector.onTouchEvent(e);
        return true;
    }

    private boolean setDragPending(boolean dragPending) {
        return this.dragPending = dragPending;
    }

    private int incrementMessageCount() {
        return messageCount++;
    }

    // Sends only a press of the F7 mapping, with no matching release.
    @Override
    public void disconnect() {
        injectKey(KeyEvent.KEYCODE_F7, true);
    }

    // Sends a press then a release through injectKey; the fling listeners use it for arrow keys.
    @Override
    public void setQuality(int key) {
        Logger.d("belnenex", "inject key event: " + key);
        injectKey(key, true);
        injectKey(key, false);
    }

    // Clears the stored view; the touch listener reads its size, so onEvent has to set it again
    // before touches are handled.
    @Override
    public void startStream(VideoView3 renderSettings) {
        targetView = null;
    }

    // Attaches touchListener to the render view and stores the callback that receives every raw
    // touch event.
    @Override
    public void onEvent(VideoView3 renderSettings, AirPlayCore.MotionListener callback) {
        targetView = renderSettings.getView();
        targetView.setLongClickable(true);
        targetView.setFocusableInTouchMode(true);
        targetView.setOnTouchListener(touchListener);
        touchCallback = callback;
    }

    // Turns touch forwarding on or off; when off, events only reach the callback and, in gesture
    // mode, the fling detector.
    @Override
    public void setMute(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public void setResolution(int resolution) {

    }

    // Maps Android key codes to key values; unmapped codes send nothing.
    public void injectKey(int keyCode, boolean state) {
        // BACK and ESCAPE map to different values, while DPAD_CENTER and ENTER share one.
        int keyValue = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyValue = 0xff08;
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                keyValue = 0xff1b;
                break;
            case KeyEvent.KEYCODE_F5:
                keyValue = 0xffc2;
                break;
            case KeyEvent.KEYCODE_F7:
                keyValue = 0xffc4;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                keyValue = 0xff52;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyValue = 0xff54;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyValue = 0xff51;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyValue = 0xff53;
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                keyValue = 0xFFE1;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                keyValue = 0xff0d;
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                keyValue = 0xff55;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                keyValue = 0xff56;
                break;
            case KeyEvent.KEYCODE_ENTER:
                keyValue = 0xff0d;
                break;
        }
        if (keyValue != 0)
            sendKeyEvent(keyValue, state);
    }

    // A pointer record is the pointerCode byte, the given code byte, then big-endian 16-bit x, y
    // and extraData. The method is synchronized, so two callers of this method cannot interleave
    // writes to the buffer.
    public synchronized void sendPointerEvent(short x, short y, byte pointer) {
        // Negative coordinates are clamped to 0. x *= scaleX casts the float product back to
        // short, dropping the fraction: with scaleX 2.0, x=301 becomes 602.
        if (x < 0)
            x = 0;
        else
            x *= scaleX;

        if (y < 0)
            y = 0;
        else
            y *= scaleY;


        buffer[0] = pointerCode;
        buffer[1] = pointer;

        // Example: x=600 (0x0258) gives bytes 0x02 and 0x58.
        buffer[2] = (byte) ((x >> 8) & 0xff);
        buffer[3] = (byte) ((x >> 0) & 0xff);

        buffer[4] = (byte) ((y >> 8) & 0xff);
        buffer[5] = (byte) ((y >> 0) & 0xff);

        buffer[6] = (byte) ((extraData >> 8) & 0xff);
        buffer[7] = (byte) ((extraData >> 0) & 0xff);

        try {
            OutputStream pointStream = null;
            // If no client socket exists for the device's address, the record is silently skipped.
            Socket socket = PointControlServer.getInstance().getClient(device.ipAddr);

            if (socket != null) {
                pointStream = socket.getOutputStream();
            }

            if (pointStream != null) {
                pointStream.write(buffer, 0, 8);
                pointStream.flush();
            }

        } catch (Exception e) {
            Logger.d("belnenex", "Failed to write pointer event to server.");
            e.printStackTrace();
        }
    }

    // Uses the same mapping as injectKey without ESCAPE and F7. ACTION_DOWN sends a press and any
    // other action sends a release. It returns false, so the view still handles the key itself.
    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

        boolean state = event.getAction() == android.view.KeyEvent.ACTION_DOWN;
        int keyValue = 0;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyValue = 0xff08;
                break;
            case KeyEvent.KEYCODE_F5:
                keyValue = 0xffc2;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                keyValue = 0xff52;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyValue = 0xff54;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyValue = 0xff51;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyValue = 0xff53;
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                keyValue = 0xFFE1;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                keyValue = 0xff0d;
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                keyValue = 0xff55;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                keyValue = 0xff56;
                break;
            case KeyEvent.KEYCODE_ENTER:
                keyValue = 0xff0d;
                break;
        }

        if (keyValue != 0)
            sendKeyEvent(keyValue, state);

        return false;
    }

    // Chooses a mask and sends it as the pointer code. The flags are checked in a fixed order:
    // reset, then stage1, then ptBit1Bit2 with stageIndex 0–3 giving CODE_8, CODE_16, CODE_32 and
    // CODE_64. Example: (true,false,false,true,1) gives CODE_16. The action is read only in the
    // last branch, and the method always returns true.
    public boolean sendMultiTouchEvent(short x, short y, int action, int metaState,
                                       boolean allPrimed, boolean reset, boolean stage1, boolean ptBit1Bit2, int stageIndex) {

        if (allPrimed && reset) {
            touchMask = CODE_4;
        } else if (allPrimed && stage1) {
            touchMask = CODE_2;
        } else if (allPrimed && ptBit1Bit2) {
            if (stageIndex == 0) {
                touchMask = CODE_8;
            } else if (stageIndex == 1) {
                touchMask = CODE_16;
            } else if (stageIndex == 2) {
                touchMask = CODE_32;
            } else if (stageIndex == 3) {
                touchMask = CODE_64;
            }
        } else {
            // With allPrimed set and no other flag, down, move and up give CODE_1 and any other
            // action gives CODE_0; without allPrimed the mask is always CODE_0.
            if (allPrimed) {
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                    touchMask = CODE_1;
                } else {
                    touchMask = CODE_0;
                }
            } else {
                touchMask = CODE_0;
            }
        }

        sendPointerEvent(x, y, touchMask);
        return true;
    }

    // Same scaling and 8-byte layout as sendPointerEvent, but the first byte is touchCode and a
    // missing socket is logged.
    public synchronized void sendTouchEvent(short x, short y, byte pointer) {
        Logger.d("belnenex", "TouchMask  =  " + pointer);
        if (x < 0)
            x = 0;
        else
            x *= scaleX;

        if (y < 0)
            y = 0;
        else
            y *= scaleY;


        buffer[0] = touchCode;
        buffer[1] = pointer;

        buffer[2] = (byte) ((x >> 8) & 0xff);
        buffer[3] = (byte) ((x >> 0) & 0xff);

        buffer[4] = (byte) ((y >> 8) & 0xff);
        buffer[5] = (byte) ((y >> 0) & 0xff);

        buffer[6] = (byte) ((extraData >> 8) & 0xff);
        buffer[7] = (byte) ((extraData >> 0) & 0xff);

        try {
            OutputStream pointStream = null;
            Socket socket = PointControlServer.getInstance().getClient(device.ipAddr);
            if (socket != null) {
                pointStream = socket.getOutputStream();
            } else {
                Logger.d("belnenex", "touch socket is null");
            }
            if (pointStream != null) {
                pointStream.write(buffer, 0, 8);
                pointStream.flush();
            }

        } catch (Exception e) {
            Logger.e(logTag, "Failed to write pointer event to server.");
            e.printStackTrace();
        }

    }
}
