/*
 * Draws one line of text onto a new ARGB bitmap filled with a background color, and can compress
 * that bitmap to JPEG bytes in memory. renderTextToJpeg builds on renderText and frees the bitmap
 * once it is compressed, so its caller gets only the bytes, while renderText's caller owns the
 * bitmap it returns. A private helper writes such bytes to a file path.
 */
package com.zalletia.belnenex.server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TextBitmapRenderer {

    /**
     * render text to bitmap
     * 
     * @param text text string
     * @param color color of text
     * @param backgroundColor background color of the bitmap
     * @param fontFaqmiliy font name
     * @param fontSize font size
     * @param width bitmap width
     * @param height bitmap height
     * @param aglin text align
     * @return ceated bitmpa
     */
    public static Bitmap renderText(String text, int color, int backgroundColor, String fontFaqmiliy,
            int fontSize, int width, int height, Paint.Align aglin) {
        // Width and height must be positive, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        TextPaint paint = new TextPaint();
        Typeface font = Typeface.create(fontFaqmiliy, Typeface.NORMAL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(font);
        paint.setTextSize(fontSize);
        paint.setTextAlign(aglin);
        // Text wider than the bitmap is cut at the end and closed with an ellipsis, so the line
        // fits in width pixels.
        CharSequence charText = TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END);
        // The anchor follows the alignment: LEFT starts at 0, RIGHT ends at width, and CENTER is
        // centered on width / 2, so a 300-pixel bitmap centers text at x = 150.
        int x = aglin == Paint.Align.LEFT ? 0 : (aglin == Paint.Align.RIGHT ? width : width / 2);
        // height / 2 is the baseline, so letters sit above the vertical middle: at height 100 they
        // rise from y = 50.
        canvas.drawText(charText, 0, charText.length(), x, height / 2, paint);
        return bitmap;
    }

    /**
     * create text bitmap, save it to eemeory
     * 
     * @param text text string
     * @param color color of text
     * @param backgroundColor background color of the bitmap
     * @param fontFaqmiliy font name
     * @param fontSize font size
     * @param width bitmap width
     * @param height bitmap height
     * @param align text align
     * @return jpeg content
     */
    public static byte[] renderTextToJpeg(String text, int color, int backgroundColor, String fontFaqmiliy, int fontSize,
            int width, int height, Paint.Align align) {
        Bitmap bitmap = renderText(text, color, backgroundColor, fontFaqmiliy, fontSize, width, height,
                align);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency in the background color is lost; quality
        // is 90 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        // The bitmap is freed right away because only the compressed bytes leave the method.
        bitmap.recycle();
        return bos.toByteArray();
    }

    /**
     * write bytes to a file
     * 
     * @param path target file path
     * @param jpeg content to write
     * @return false if the file can't be opened, true otherwise
     */
    private static boolean writeBytesToFile(String path, byte[] jpeg) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            fos.write(jpeg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    // Flush and close are in separate try blocks, so a failed flush still lets
                    // close run.
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
