package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Stand-in for MagicShow's sticker helper (the library is not served here): adds a drawable as a sticker. */
public class StickerUtils {
    public static void addSticker(StickerView view, int drawableResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), drawableResId);
        if (bitmap == null) {
            // Not a bitmap resource (e.g. a vector): draw the drawable at its own size.
            Drawable d = view.getContext().getDrawable(drawableResId);
            bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            d.draw(new Canvas(bitmap));
        }
        view.addSticker(bitmap);
    }
}
