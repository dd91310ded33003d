package com.zalletia.emedia.mediarenderer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletia.emedia.IMediaCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.MediaManager;

/**
 * Shows one image URI and acts as the media callback's binder: open() swaps the image, stop() closes it.
 */
public class ImagePlayer extends Activity implements IMediaCallback {
    private MediaManager connectionManager;
    private ImageView imageView;
    private TextView titleView;
    private volatile String currentUrl;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.connectionManager = MediaManager.getInstance(getApplicationContext());
        if (this.connectionManager.getMediaCallback() != null) {
            this.connectionManager.getMediaCallback().setBinder(this);
        }
        getWindow().setFlags(1024 | 128, 1024 | 128);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        this.imageView = new ImageView(this);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(this.imageView, new FrameLayout.LayoutParams(-1, -1));
        this.titleView = new TextView(this);
        this.titleView.setTextColor(0xffffffff);
        root.addView(this.titleView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        setContentView(root);
        Uri uri = getIntent().getData();
        open(uri == null ? null : uri.toString(), getIntent().getStringExtra("file_title"), null);
        if (this.connectionManager.getPlayerListener() != null) {
            this.connectionManager.getPlayerListener().play();
        }
    }

    /** Loads the image off the UI thread, scaled down to the screen, and shows it with the title. */
    public void open(final String url, final String title, String albumArtUri) {
        if (url == null)
            return;
        this.currentUrl = url;
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = read(url);
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, o);
                    int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                    o.inSampleSize = 1;
                    while (max > 0 && Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= max)
                        o.inSampleSize *= 2;
                    o.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
                } catch (Exception e) {
                    Log.e("ImagePlayer", "load " + url + ": " + e);
                }
                final Bitmap shown = bitmap;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!url.equals(currentUrl) || isFinishing())
                            return;
                        titleView.setText(title);
                        if (shown != null)
                            imageView.setImageBitmap(shown);
                    }
                });
            }
        }).start();
    }

    private byte[] read(String url) throws Exception {
        InputStream in;
        HttpURLConnection conn = null;
        if (url.startsWith("http")) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            in = conn.getInputStream();
        } else {
            in = getContentResolver().openInputStream(Uri.parse(url));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
            if (conn != null)
                conn.disconnect();
        }
    }

    public String getType() {
        return "image";
    }

    public String getDuration() {
        return "00:00:00";
    }

    public String getPosition() {
        return "00:00:00";
    }

    public void play() {
    }

    public void pause() {
    }

    public void seek(String target) {
    }

    public void setPlayMode(String mode) {
    }

    public void stop() {
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    /** Unbinds only while the callback still points at this player, as the other players do. */
    public void finish() {
        if (this.connectionManager.getMediaCallback() != null
                && this.connectionManager.getMediaCallback().getBinder() == this) {
            if (this.connectionManager.getPlayerListener() != null) {
                this.connectionManager.getPlayerListener().stop();
            }
            this.connectionManager.getMediaCallback().setBinder(null);
        }
        super.finish();
    }
}
