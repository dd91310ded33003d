package com.zalletia.belnenex.server;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.Queue;

public class BitmapPool {
    private static BitmapPool instance;
    private final Queue<Bitmap> bitmaps = new LinkedList<>();

    private BitmapPool() {
    }

    public static synchronized BitmapPool getInstance() {
        if (instance == null) {
            instance = new BitmapPool();
        }
        return instance;
    }

    public synchronized void push(Bitmap bitmap) {
        while (bitmaps.size() > 1) {
            Bitmap remove = bitmaps.poll();
            if (remove != null) {
                remove.recycle();
            }
        }
        bitmaps.add(bitmap);
    }

    public synchronized void clear() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
