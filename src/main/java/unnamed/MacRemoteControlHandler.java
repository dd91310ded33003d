/*
 * Turns touch gestures on a view into fixed-size remote events and writes them to a socket for a
 * display device. Each event is a Point4 carrying a code and a value. It is encoded as four
 * big-endian ints and written to the client socket that PointControlServer holds for the device's
 * address. onEvent must attach the touch listener before any touch is handled. That listener feeds
 * each event to a scale detector, a gesture detector and its own action switch. The switch and the
 * gesture callbacks share the dragging flag and the last coordinates. Vertical flings are posted
 * to a Handler, which replays them as repeated scroll events.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zalletia.display.DisplayDevice;

import java.net.Socket;

public class MacRemoteControlHandler extends DeviceHandler {

    private static final int SWIPE_VELOCITY_THRESHOLD = 200;

    private static final int SWIPE_DISTANCE_THRESHOLD = 120;

    private static final int VERTICAL_FLING_DISTANCE_THRESHOLD = 250;

    private static final int SCROLL_DISTANCE_THRESHOLD = 60;

    /**
     * Fling velocity units per replayed wheel step. For example, a fling with velocityY -1200
     * gives 1200 / 50 = 24 steps.
     */
    private static final int SCROLL_AMOUNT_PER_WHEEL = 50;

    private int startOffset;
    private int scrollOffset;
    private int screenWidth;
    private int screenHeight;
    private float lastX;
    private float lastY;
    private long downTime;
    private boolean dragging;

    private AirPlayCore.MotionListener remoteCallback;

    private int remoteMode;
    /**
     * Handles only what == 1, the fling message posted by onFling. arg1 gives both the number of
     * steps and their direction, and every step sends the same fixed value.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int carry;
            if (msg.what == 1) {
                carry = msg.arg1;
                int count = Math.abs(carry) / SCROLL_AMOUNT_PER_WHEEL;
                // Only the sign of the velocity survives; each step carries a constant magnitude.
                carry = carry > 0 ? 0x1A : -0x1A;

                // a vertical fling is replayed as a series of fixed wheel steps
                for (int i = 0; i < count; i++) {
                    dispatchRemoteEvent(14, carry);
                    dispatchRemoteEvent(10, carry);

                }
            }
            super.handleMessage(msg);
        }
    };
    private final String tag = "RemoteControlHandlerMACOSX";
    private boolean touchEnabled;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Single-tap and double-tap callbacks; onSingleTapConfirmed arrives only once the double-tap
     * timeout has passed without a second tap.
     */
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (e.getPointerCount() == 1) {
                dispatchRemoteEvent(4, 0x100);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            dispatchRemoteEvent(4, 0x100);
            dispatchRemoteEvent(5, 0x200);
            dispatchRemoteEvent(4, 0x200);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public void onScaleEnd(ScaleGestureDetector arg0) {

        }

        @Override
        public boolean onScale(ScaleGestureDetector arg0) {
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector arg0) {
            return true;
        }
    };

    private Context context;

    private DisplayDevice device;

    private View targetView;

    /**
     * gestureListener is declared further down, but field initializers run before this body, so it
     * is already set here.
     */
    public MacRemoteControlHandler(Context context, DisplayDevice displayDevice) {
        this.context = context;
        this.device = displayDevice;
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        touchEnabled = true;
    }

    /**
     * Code goes in X and value in Y, with W and Z zeroed; the packet is sent at once on the
     * calling thread.
     */
    private void dispatchRemoteEvent(int key, int value) {

        Point4 point4 = new Point4();

        point4.setX(key);
        point4.setY(value);
        point4.setW(0);
        point4.setZ(0);

        sendPacket(point4);
    }

    @Override
    public void disconnect() {
        dispatchRemoteEvent(1, 65476);
    }

    @Override
    public void setQuality(int key) {
        // Only the six listed keys send anything, in two groups that each map to one value; any
        // other key returns before a packet is built.
        int value = 0;
        switch (key) {
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                value = 123;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                value = 124;
                break;
            default:
                return;
        }
        dispatchRemoteEvent(2, value);
        dispatchRemoteEvent(1, value);
        return;
    }

    @Override
    public void startStream(VideoView3 renderSettings) {
        // Drops the view reference; touches arriving after this would reach the listener with no
        // view to measure.
        targetView = null;
    }

    @Override
    public void onEvent(VideoView3 renderSettings, AirPlayCore.MotionListener callback) {
        // The view must accept touch for the listener to receive the full down, move and up
        // sequence.
        targetView = renderSettings.getView();
        targetView.setLongClickable(true);
        targetView.setFocusableInTouchMode(true);
        targetView.setOnTouchListener(touchListener);
        remoteCallback = callback;
    }

    @Override
    public void setMute(boolean isMute) {
        // The passed value becomes touchEnabled as given; when false, the touch listener forwards
        // to the callback and then stops.
        touchEnabled = isMute;
    }

    @Override
    public void setResolution(int mode) {
        // Only mode 1 is tested, in ACTION_DOWN, where it starts a drag on every press.
        remoteMode = mode;
        Logger.debug(tag, "set mac remote mode : " + mode);
    }

    /**
     * Most significant byte first. For example, 256 becomes 00 00 01 00, and -1 becomes FF FF FF
     * FF because the shift keeps the sign and the mask keeps the low 8 bits.
     */
    public static byte[] toBigEndianBytes(int value) {
        byte[] buffer = new byte[4];
        buffer[0] = (byte) (value >> 24 & 255);
        buffer[1] = (byte) (value >> 16 & 255);
        buffer[2] = (byte) (value >> 8 & 255);
        buffer[3] = (byte) (value & 255);

        return buffer;
    }

    private View.OnTouchListener idleTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {
                return false;
            }
            // The callback sees every event, even while touch is disabled.
            if (remoteCallback != null) {
                remoteCallback.onMotion(event);
            }
            if (!touchEnabled) {
                Logger.debug("belnenex", "touch is disabled ");
                return false;
            }
            // Width and height are read again on each event, so a view resize is picked up.
            startOffset = 0;
            scrollOffset = 0;
            screenWidth = targetView.getWidth();
            screenHeight = targetView.getHeight();
            boolean flag = scaleDetector.onTouchEvent(event);
            // The gesture detector is called before the OR, so both detectors always see the
            // event.
            flag = gestureDetector.onTouchEvent(event) || flag;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // positions are sent scaled to a 0..11000 range
                    int posX = (int) ((event.getX() * 11000) / screenWidth);
                    // For example, a touch at x 540 on a 1080-wide view sends 540 * 11000 / 1080 =
                    // 5500.
                    int posY = (int) ((event.getY() * 11000) / screenHeight);
                    dispatchRemoteEvent(8, posX);
                    dispatchRemoteEvent(9, posY);

                    // A pending latch from the keyboard controller is flushed with the first touch
                    // and then cleared.
                    if (RemoteKeyboardController.metaLatched) {
                        dispatchRemoteEvent(1, 55);
                        RemoteKeyboardController.metaLatched = false;
                    }

                    if (remoteMode == 1) {
                        dragging = true;
                        lastX = event.getX();
                        lastY = event.getY();
                        dispatchRemoteEvent(5, 0x100);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // Relative deltas go only while dragging or with three fingers down. lastX and
                    // lastY are updated afterwards, so each delta covers one event: lastX 100 and
                    // x 130 send 30.
                    if (dragging || event.getPointerCount() == 3) {
                        dispatchRemoteEvent(6, (int) (event.getX() - lastX));
                        dispatchRemoteEvent(7, (int) (event.getY() - lastY));
                    }

                    int posX = (int) ((event.getX() * 11000) / screenWidth);
                    int posY = (int) ((event.getY() * 11000) / screenHeight);
                    dispatchRemoteEvent(8, posX);
                    dispatchRemoteEvent(9, posY);

                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        Logger.debug("belnenex", "action up....");
                        dispatchRemoteEvent(4, 0x100);
                    }
                    dragging = false;
                    break;
                }
                // A second finger starts the timing of a possible two-finger tap; a third finger
                // starts a drag.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (event.getPointerCount() == 2) {
                        downTime = event.getEventTime();
                    } else if (event.getPointerCount() == 3) {
                        dragging = true;
                        dispatchRemoteEvent(5, 0x100);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    Logger.debug("belnenex", "twoginget down time = " + downTime + " ,event time = " + event.getEventTime());
                    // a short two-finger tap is sent as a right click
                    if (event.getEventTime() - downTime < 200 && event.getPointerCount() == 2) {
                        Logger.debug("belnenex", "right click");
                        dispatchRemoteEvent(5, 0x101);
                        dispatchRemoteEvent(4, 0x101);
                    }

                    if (event.getPointerCount() == 3) {
                        dispatchRemoteEvent(4, 0x100);
                        dragging = false;
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            return flag;
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Only a single-finger move that has drifted more than 60 px vertically from the
            // gesture start scrolls. distanceX and distanceY are the deltas since the previous
            // scroll callback.
            if (Math.abs(e2.getY() - e1.getY()) > SCROLL_DISTANCE_THRESHOLD
                    && e1.getPointerCount() == 1
                    && e2.getPointerCount() == 1) {
                dispatchRemoteEvent(14, (int) distanceX);
                dispatchRemoteEvent(10, (int) distanceY);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            Logger.debug("belnenex", "getx = " + x + " ,get Y = " + y);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (event == null) {
                return;
            }

            // A long press starts a drag; later moves send deltas, and ACTION_UP ends it with code
            // 4.
            dragging = true;
            lastX = event.getX();
            lastY = event.getY();

            dispatchRemoteEvent(5, 256);
            Logger.debug("belnenex", "onLongPress......");
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent endMotionEvent,
                               float velocityX, float velocityY) {
            if (event == null || endMotionEvent == null) {
                return false;
            }
            // Horizontal swipes need more than 120 px of travel and more than 200 px/s. The left
            // and right branches exclude each other and send different value pairs.
            if ((event.getX() - endMotionEvent.getX()) > SWIPE_DISTANCE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                Logger.debug("belnenex", "left swipe");
                dispatchRemoteEvent(2, 0x7C);
                dispatchRemoteEvent(1, 0x7C);
            } else if ((endMotionEvent.getX() - event.getX()) > SWIPE_DISTANCE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                Logger.debug("belnenex", "right swipe");
                dispatchRemoteEvent(2, 0x7B);
                dispatchRemoteEvent(1, 0x7B);
            }
            // The vertical test is separate from the horizontal one, so a diagonal fling can
            // trigger both.
            if (Math.abs(event.getY() - endMotionEvent.getY()) > VERTICAL_FLING_DISTANCE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                Message msg = new Message();
                msg.what = 1;
                // An upward fling has negative velocityY, so the negation makes arg1 positive for
                // upward flings.
                msg.arg1 = -(int) velocityY;
                handler.sendMessage(msg);
            }
            Logger.debug("belnenex", "on fling.............");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (event == null) {
                return false;
            }
            if (event.getPointerCount() == 1) {
                dispatchRemoteEvent(5, 256);
            }
            return true;
        }

    };


    public void sendPacket(Point4 point) {
        int[] data = point.toArray();
        try {
            // 16 bytes hold four ints; int i fills bytes i*4 to i*4+3, and j % 4 picks the
            // matching byte of its encoding.
            byte[] message = new byte[16];
            for (int i = 0; i < data.length; i++) {
                byte[] elementBuffer = toBigEndianBytes(data[i]);
                for (int j = i * 4; j < (i + 1) * 4; j++) {
                    message[j] = elementBuffer[j % 4];
                }
            }
            Socket socket = PointControlServer.getInstance()
                    .getClient(device.ipAddr);
            // With no client connected for the device, the packet is silently dropped.
            if (socket != null) {
                socket.getOutputStream().write(message);
                socket.getOutputStream().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("belnenex", "write data failed");
        }
    }

}
