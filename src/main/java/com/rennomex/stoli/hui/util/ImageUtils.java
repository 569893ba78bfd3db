package com.rennomex.stoli.hui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;

import com.rennomex.stoli.hui.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Draws the overlay over the base, stretched to the base's size, into a new bitmap.
     */
    public static Bitmap combineBitmap(Bitmap base, Bitmap overlay) {
        // The result is always the base's size in ARGB_8888, whatever size the overlay is.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        // A null source rect means the whole overlay, and the filter flag smooths the stretch. For
        // example, a 10x10 overlay on a 100x50 base is scaled 10 times across and 5 times down.
        canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * width by height.
     */
    public static Bitmap getBitmapBySimpleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This decode reads bounds only: it fills outWidth and outHeight without loading pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 400x300 file: asking for 100x100 gives sample 2 (200x150), and 100x75 gives 4
        // (100x75). Asking for 500x10 gives 1, since the file is already narrower than 500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into the app's picture folder and tells the media scanner.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        // The name is the current time in milliseconds, so two saves in the same millisecond use
        // the same file.
        File file = new File(App.getContext().getImgPath(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller the write failed, and in that case the media scanner is not
            // told.
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }
}
