package com.zero.magicshow.stickers;

import android.graphics.BitmapFactory;

/** Stand-in for MagicShow's sticker helper (the library is not served here): adds a bitmap resource as a sticker. */
public class StickerUtils {
    public static void addSticker(StickerView view, int drawableResId) {
        view.addSticker(BitmapFactory.decodeResource(view.getResources(), drawableResId));
    }
}
