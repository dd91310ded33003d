/*
 * Copies frames drawn into an input Surface onto an output Surface given to the constructor, paced
 * to a fixed frame rate. The constructor sets up EGL with a root context on a pbuffer and a second
 * context that shares with it on a window surface for the output. It then creates the renderer's
 * texture and wraps it in a SurfaceTexture whose Surface callers get from getInputSurface.
 * onFrameAvailable flags new frames, and renderLoop blocks its caller until stopCapture: it
 * latches frames with updateTexImage, draws and swaps at most once per interval, then tears down
 * every EGL object it created. setCallback must come before renderLoop, because the loop calls the
 * callback without a null check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders frames arriving on an input surface to an output surface at a fixed frame rate.
 */
@SuppressLint(value = {"NewApi"})
public class EncodeDecodeSurface implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "EncodeDecodeSurface";

    private static final boolean DEBUG = false;

    // width of the video
    private int width;
    // height of the video
    private int height;

    // onFrameDone runs on the thread executing renderLoop, once after each swapped frame.
    public interface FrameCallback {

        void onFrame(Bitmap bmp);

        void onFrameDone();
    }

    private final int state = 0;
    private int counter;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private TextureRenderer renderer;
    private FrameCallback callback;
    private long currentTime;
    private long lastFrameTime = 0;
    // Derived from frameRate in setFrameRate by integer division, so it is truncated.
    private int frameIntervalMs;  // time unit: millisec.
    private int frameRate;

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT, sharedContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE, windowSurface = EGL14.EGL_NO_SURFACE;

    // Starts true, so the first consumeFrame calls updateTexImage even before any frame
    // notification has arrived.
    private boolean frameAvailable = true;
    // Volatile so that a stopCapture call from another thread is seen by the loop in renderLoop.
    private volatile boolean running;
    private Surface inputSurface;
    private SurfaceTexture surfaceTexture;

    // The order matters: makeCurrent needs the surfaces and context from initEgl, and setupTexture
    // needs a current context so that the renderer and its texture belong to the root context. A
    // framerate of 0 throws ArithmeticException in setFrameRate.
    public EncodeDecodeSurface(Surface surfaceEncoder, int width, int height, final int framerate) {

        this.width = width;
        this.height = height;

        setFrameRate(framerate);

        initEgl(surfaceEncoder);
        makeCurrent();
        setupTexture();
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Reads and clears the pending EGL error; any code other than EGL_SUCCESS becomes a
    // RuntimeException carrying msg and the code in hex.
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    // The texture is created in the root context, and sharedContext shares objects with it, so
    // renderLoop can sample the texture while the window surface is current. setDefaultBufferSize
    // makes producers' buffers width×height, and the listener is what sets frameAvailable.
    private void setupTexture() {

        // create texture
        renderer = new TextureRenderer(width, height);
        renderer.init();
        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
        inputSurface = new Surface(surfaceTexture);

    }

    // For example, 30 fps gives 1000/30 = 33 ms, which truncates to about 30.3 frames per second
    // in practice.
    private void setFrameRate(int fr) {
        this.frameRate = fr;
        this.frameIntervalMs = 1000 / frameRate;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    private void initEgl(Surface surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }

        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        int version[] = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        int config_attribs[] = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];

        // This config must support pbuffers; it backs both the root context and the pbuffer
        // surface, and only the first match is kept.
        if (!EGL14.eglChooseConfig(eglDisplay, config_attribs, 0, configs, 0, 1, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        int version2 = 2; //OpenGL Es version 2.0.
        int config_attribs2[];
        EGLConfig surface_egl_config;
        // The window surface and the shared context use this config instead, which asks for ES2
        // rendering but no pbuffer support.
        surface_egl_config = chooseConfig(version2);
        config_attribs2 = new int[]{
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };
        int context_attrib_list[] = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };
        // The root rendering context has no share context; the second one shares with it.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0],
                EGL14.EGL_NO_CONTEXT, context_attrib_list, 0);
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        // Passing eglContext as the share context lets this context see textures created in the
        // root context.
        sharedContext = EGL14.eglCreateContext(eglDisplay, surface_egl_config,
                eglContext, config_attribs2, 0);
        checkEglError("eglCreateContext");
        if (sharedContext == null) {
            throw new RuntimeException("null context2");
        }

        int surfaceAttribs[] = {
            EGL14.EGL_WIDTH, width,
            EGL14.EGL_HEIGHT, height,
            EGL14.EGL_NONE
        };

        pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (pbufferSurface == null) {
            throw new RuntimeException("surface was null");
        }

        int surface_attribs[] = {
            EGL14.EGL_NONE
        };

        // Rendering to this surface, followed by eglSwapBuffers, is how frames reach the Surface
        // passed to the constructor.
        windowSurface = EGL14.eglCreateWindowSurface(eglDisplay, surface_egl_config, surface, surface_attribs, 0);
        checkEglError("eglCreateWindowSurface");
        if (windowSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    /**
     * Finds an RGBA8888 EGLConfig for the given GLES version.
     *
     * @return the config, or null if none was found
     */
    private EGLConfig chooseConfig(int glVersion) {
        int renderableType = glVersion >= 3
                ? EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR
                : EGL14.EGL_OPENGL_ES2_BIT;

        int attribList[] = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, renderableType,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Log.w(TAG, "unable to find RGB8888 / " + glVersion + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        // Binds the pbuffer and the root context, which gives GL setup a current context without
        // touching the output surface.
        if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Makes our EGL context and surface current.
     *
     * @param obj 0 -> eglSurface/pbuffer, 1 -> eglWindowSurface
     */
    public void switchContext(int obj) {
        // Any non-zero value selects the window surface with the shared context.
        if (obj == 0) {
            if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        } else {
            if (!EGL14.eglMakeCurrent(eglDisplay, windowSurface, windowSurface, sharedContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }
    }

    /**
     *
     * @return true if a new frame was consumed, false otherwise
     */
    public boolean consumeFrame() {

        if (frameAvailable) {
            // The flag is cleared before the update, so a frame that arrives during updateTexImage
            // sets it again and is latched on the next call.
            frameAvailable = false;
            surfaceTexture.updateTexImage();
            return true;
        }
        return false;
    }

    public void drawFrame() {
        // render using GPU
        renderer.draw();
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    // get notified if a frame is available.
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        frameAvailable = true;
    }

    public void setPresentationTime(long nsecs) {
        // Attaches a timestamp in nanoseconds to the next frame swapped on the window surface;
        // renderLoop itself never sets one.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, windowSurface, nsecs);
        checkEglError("eglPresentationTimeANDROID");
    }

    /**
     * Calls eglSwapBuffers. Use this to "publish" the current frame.
     *
     * @return false on failure
     */
    public boolean swapBuffers() {
        boolean result = EGL14.eglSwapBuffers(eglDisplay, windowSurface);
        checkEglError("eglSwapBuffers");
        return result;
    }

    public void stopCapture() {
        running = false;
        // The loop finishes its current iteration, which may include a 10 ms sleep, before it
        // exits and releases EGL.
        Log.d("belnenex", "stop capture..." + this);
    }

    public void renderLoop() {
        running = true;

        // a loop for frame forwarding.
        while (running) {
            // The window surface and shared context are rebound on each pass, so a makeCurrent
            // made elsewhere cannot leave the loop drawing into the pbuffer.
            switchContext(1);
            // The result is ignored: when no new frame has arrived, the next draw repeats the
            // texture content already latched.
            consumeFrame();
            currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastFrameTime;
            // On the first pass lastFrameTime is 0, so elapsedTime is the whole epoch time and a
            // frame is drawn immediately.
            if (elapsedTime >= frameIntervalMs) {
                drawFrame(); // gpu draw
                swapBuffers();  // gpu send.
                callback.onFrameDone();
                lastFrameTime = currentTime;
            } else {
                // Example: with a 33 ms interval and 20 ms elapsed, schedule is 13, so the loop
                // sleeps 10 ms and checks again.
                long schedule = frameIntervalMs - elapsedTime;
                if (schedule > 0 && schedule < frameIntervalMs) {
                    sleep(10);
                }
            }
        }
        // The surfaces are unbound first so they can be destroyed, and the display is terminated
        // last. This runs on the thread that ran the loop.
        if (renderer != null) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglDestroySurface(eglDisplay, windowSurface);
            EGL14.eglDestroyContext(eglDisplay, sharedContext);
            EGL14.eglTerminate(eglDisplay);
        }
    }

}
