/*
 * Forwards touches on a video view to a remote device as text messages over TCP, and sends quality
 * values through a client socket looked up by the device's IP. onEvent attaches the touch listener
 * and starts a handler thread that connects to port 8121. Touch coordinates are scaled to
 * 1280x720, move events are throttled, and each message is queued on that thread for writing.
 * startStream quits the thread and closes the socket, so touches are not delivered until onEvent
 * runs again.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalletia.display.DisplayDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class RemoteControlHandler2 extends DeviceHandler implements View.OnKeyListener {

    private final String tag = "RemoteControlHandlerAndroid";
    private Context context;
    private boolean active = false;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int viewWidth;
    private int viewHeight;

    private Socket socket;
    private Handler handler;
    private HandlerThread handlerThread;
    private long lastMoveTime = 0;
    private AirPlayCore.MotionListener presenter;

    private DisplayDevice device;

    private View touchView;

    public RemoteControlHandler2(Context context, DisplayDevice device) {
        super();
        this.context = context;
        this.device = device;
    }

    /**
     * Connects with a five-second timeout and disables Nagle so small touch messages go out at
     * once. Any IOException, including an unknown host, gives null instead of an exception.
     */
    private Socket openSocket(String remoteIp, int remotePort) {
        Socket socket = null;
        try {
            socket = new Socket();
            InetAddress address = InetAddress.getByName(remoteIp);
            socket.connect(new InetSocketAddress(address, remotePort), 5000);
            socket.setTcpNoDelay(true);
            Logger.debug(tag, "Connect port  success!!! " + remoteIp + " " + remotePort);
            return socket;
        } catch (IOException e) {
            // failure is logged below
        }
        Logger.debug(tag, "Connect port  failed!!! " + remoteIp + " " + remotePort);
        return null;
    }

    private boolean sendTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // throttle move events
        if (action == MotionEvent.ACTION_MOVE) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastMoveTime < 55)
                return false;
            else
                lastMoveTime = currentTime;
        }
        // The message is a header line, an action-code line, then each pointer as ={x,y} inside
        // brackets, ending with a blank line. For example, one pointer at (100, 50) with scale 2
        // gives [={200.0,100.0}].
        StringBuilder sb = new StringBuilder();
        sb.append("MIRRORTOUCHEVENT").append("\r\n");
        sb.append(action).append("\r\n");
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("={");
            sb.append(event.getX(i) * scaleX);
            sb.append(",");
            sb.append(event.getY(i) * scaleY);
            sb.append("}");
        }
        sb.append("]").append("\r\n\r\n");
        final StringBuilder msg = sb;
        // Writing runs on the handler thread, so the UI thread never blocks on the socket. A null
        // socket, as before the connection opens, drops the message silently.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    try {
                        socket.getOutputStream().write(msg.toString().getBytes());
                        socket.getOutputStream().flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }
    @Override
    public void disconnect() {

    }

    @Override
    public void setQuality(int quality) {
        // Sends through the server's client socket for this device, not the touch socket, under a
        // KEYEVENT header. Nothing is sent if no client is registered.
        Socket socket = PointControlServer.getInstance().getClient(device.ipAddr);
        String msg = "KEYEVENT" + "\r\n" + quality + "\r\n\r\n";
        if (socket != null) {
            try {
                socket.getOutputStream().write(msg.getBytes());
                socket.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setResolution(int resolution) {

    }

    @Override
    public void startStream(VideoView3 videoView) {
        Logger.info(tag, "detachView");
        // Pending posts are discarded with the thread, so queued touch messages are never written.
        if (handlerThread != null) {
            handlerThread.quit();
            handler.removeCallbacksAndMessages(null);
            handlerThread = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    @Override
    public void onEvent(VideoView3 videoView, AirPlayCore.MotionListener presenter) {
        Logger.info(tag, "attachView");

        touchView = videoView.getView();
        touchView.requestFocus();
        touchView.setLongClickable(true);
        touchView.setFocusableInTouchMode(true);
        touchView.setOnTouchListener(touchListener);
        this.presenter = presenter;
        viewWidth = touchView.getWidth();
        viewHeight = touchView.getHeight();

        // The socket opens on this background thread, since Android forbids network calls on the
        // main thread. The null check keeps an existing connection.
        handlerThread = new HandlerThread("groupcontrol");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socket == null) {
                    socket = openSocket(device.ipAddr, 8121);
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (presenter != null)
                presenter.onMotion(motionEvent);

            // map view coordinates onto a 1280x720 surface
            viewWidth = touchView.getWidth();
            viewHeight = touchView.getHeight();
            scaleX = 1280.0f / viewWidth;
            scaleY = 720.0f / viewHeight;
            AirPlayCore.lastUpdateTime = System.currentTimeMillis();
            sendTouchEvent(motionEvent);

            // Returning true consumes every touch, even those dropped by throttling.
            return true;
        }
    };
    @Override
    public void setMute(boolean isMute) {
        this.active = isMute;
    }

}
