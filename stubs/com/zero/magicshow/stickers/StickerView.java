package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicShow's sticker layer (the library is not served here): a view holding bitmap
 * stickers, each with its own matrix. It draws them, a touch drags the sticker under the finger, and
 * createBitmap renders them on a transparent bitmap of the view's size.
 */
public class StickerView extends View {
    public interface MyOnTouchListener { void onTouch(); }

    private static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) { this.bitmap = bitmap; }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private MyOnTouchListener myOnTouchListener;
    private boolean locked;
    private Sticker current;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a sticker centred in the view (at the top left while the view has no size). */
    void addSticker(Bitmap bitmap) {
        Sticker s = new Sticker(bitmap);
        if (getWidth() > 0) {
            s.matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
        stickers.add(s);
        invalidate();
    }

    public void setMyOnTouchListener(MyOnTouchListener listener) { myOnTouchListener = listener; }

    public void setLocked(boolean locked) {
        this.locked = locked;
        current = null;
    }

    public boolean isLocked() { return locked; }

    public boolean isNoneSticker() { return stickers.isEmpty(); }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public Bitmap createBitmap() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(out));
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas);
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker s : stickers) canvas.drawBitmap(s.bitmap, s.matrix, paint);
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            float[] p = {x, y};
            s.matrix.invert(inverse);
            inverse.mapPoints(p);
            if (p[0] >= 0 && p[1] >= 0 && p[0] < s.bitmap.getWidth() && p[1] < s.bitmap.getHeight()) return s;
        }
        return null;
    }

    /** Any touch on the layer is reported; one on a sticker is taken and drags it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = stickerAt(x, y);
                if (myOnTouchListener != null) myOnTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                return true;
        }
        lastX = x;
        lastY = y;
        return current != null;
    }
}
