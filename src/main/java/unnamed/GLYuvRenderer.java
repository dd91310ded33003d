package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws video for ESGLSurfaceView in one of two ways. Render type 1: I420 planes handed in with
 * updateYuvFrame are uploaded as three luminance textures and converted to RGB in the shader.
 * Render type 2: a decoder draws into the Surface this renderer creates (a SurfaceTexture on an
 * external texture), which is shown as it is. Each new frame asks the view for a render.
 */
public class GLYuvRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public interface RenderRequestListener {
        void onRequestRender();
    }

    public interface SurfaceListener {
        void onSurfaceCreated(Surface surface);

        void onSurfaceChanged(Surface surface, int width, int height);
    }

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    private static final String YUV_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D yTex;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform sampler2D vTex;\n"
            + "void main() {\n"
            + "  float y = 1.164 * (texture2D(yTex, vTexCoord).r - 0.0625);\n"
            + "  float u = texture2D(uTex, vTexCoord).r - 0.5;\n"
            + "  float v = texture2D(vTex, vTexCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";

    private static final String OES_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTex;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTex, vTexCoord);\n"
            + "}\n";

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer texBuffer = floatBuffer(TEX_COORDS);
    private RenderRequestListener renderRequestListener;
    private SurfaceListener surfaceListener;
    private volatile int renderType = 2;

    private int yuvProgram;
    private int oesProgram;
    private final int[] yuvTextures = new int[3];
    private int oesTexture;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private final Object frameLock = new Object();
    private int frameWidth;
    private int frameHeight;
    private int[] strides = new int[3];
    private ByteBuffer[] planes = new ByteBuffer[3];
    private boolean frameDirty;

    public GLYuvRenderer(Context context) {
    }

    public void setRenderRequestListener(RenderRequestListener listener) {
        this.renderRequestListener = listener;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * Copies one I420 frame (plane strides ys, us, vs) to be uploaded on the next draw.
     */
    public void updateYuvFrame(int width, int height, int ys, int us, int vs, byte[] y, byte[] u, byte[] v) {
        synchronized (frameLock) {
            frameWidth = width;
            frameHeight = height;
            strides = new int[]{ys, us, vs};
            byte[][] src = {y, u, v};
            for (int i = 0; i < 3; i++) {
                if (planes[i] == null || planes[i].capacity() < src[i].length) {
                    planes[i] = ByteBuffer.allocateDirect(src[i].length);
                }
                planes[i].clear();
                planes[i].put(src[i]);
                planes[i].flip();
            }
            frameDirty = true;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        yuvProgram = buildProgram(VERTEX_SHADER, YUV_SHADER);
        oesProgram = buildProgram(VERTEX_SHADER, OES_SHADER);
        GLES20.glGenTextures(3, yuvTextures, 0);
        for (int texture : yuvTextures) {
            setupTexture(GLES20.GL_TEXTURE_2D, texture);
        }
        int[] oes = new int[1];
        GLES20.glGenTextures(1, oes, 0);
        oesTexture = oes[0];
        setupTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);

        if (surface != null) {
            surface.release();
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceTexture.setDefaultBufferSize(width, height);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(surface, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (renderType == 1) {
            drawYuv();
        } else {
            surfaceTexture.updateTexImage();
            GLES20.glUseProgram(oesProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(oesProgram, "sTex"), 0);
            drawQuad(oesProgram);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (renderRequestListener != null) {
            renderRequestListener.onRequestRender();
        }
    }

    private void drawYuv() {
        GLES20.glUseProgram(yuvProgram);
        String[] names = {"yTex", "uTex", "vTex"};
        float crop;
        synchronized (frameLock) {
            if (planes[0] == null) {
                return;
            }
            crop = (float) frameWidth / strides[0];
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            for (int i = 0; i < 3; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
                if (frameDirty) {
                    // The texture is as wide as the stride; the padding columns sit past the right edge.
                    int h = i == 0 ? frameHeight : (frameHeight + 1) / 2;
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, strides[i], h, 0,
                            GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                }
                GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, names[i]), i);
            }
            frameDirty = false;
        }
        texBuffer.put(2, crop).put(6, crop);
        drawQuad(yuvProgram);
        texBuffer.put(2, 1f).put(6, 1f);
    }

    private void drawQuad(int program) {
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static void setupTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error("GLYuvRenderer", "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
