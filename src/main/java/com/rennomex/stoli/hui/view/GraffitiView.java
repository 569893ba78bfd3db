/*
 * A touch-driven paint layer: each down or move draws a segment from the last point into an
 * offscreen bitmap, which onDraw then blits. One paint is reconfigured per segment from the
 * current mode, either a brush in the chosen colour and width or a CLEAR eraser. painted records
 * whether any brush stroke was made since the last reset, and getPaintBit hands the layer out for
 * merging.
 */
package com.rennomex.stoli.hui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The painting layer over the picture: strokes go into a bitmap of the view's size, drawn with
 * the brush colour and width, or cleared with the eraser's width.
 */
public class GraffitiView extends View {

    /**
     * CLEAR makes drawn pixels fully transparent, which is how erasing reveals what lies under
     * this view.
     */
    private static final PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private int color = Color.RED;
    private float graffitiWidth = 12;
    private float eraserWidth = 30;
    private boolean eraser;
    /**
     * Set by brush strokes only. Erasing never clears it, so isPaint stays true after a stroke is
     * wiped out until reset is called.
     */
    private boolean painted;
    private float lastX, lastY;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public Bitmap getPaintBit() {
        // Sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height, which
        // getWidth() returns before layout.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        // A size change replaces the layer with a new, empty bitmap, and strokes on the old one
        // are not carried over.
        if (paintBit == null || paintBit.getWidth() != width || paintBit.getHeight() != height) {
            paintBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
        }
        return paintBit;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Makes sure paintCanvas exists and matches the current size before drawing.
            getPaintBit();
            paint.setColor(color);
            paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
            // Both the width and the transfer mode are set on every segment, so switching modes
            // between strokes takes effect at once.
            paint.setXfermode(eraser ? CLEAR : null);
            // On ACTION_DOWN, lastX and lastY equal x and y, so this draws a zero-length line that
            // the round cap turns into a dot.
            paintCanvas.drawLine(lastX, lastY, x, y, paint);
            painted |= !eraser;
            lastX = x;
            lastY = y;
            invalidate();
        }
        // Always consumes the event. Without this the view would not receive the following MOVE
        // events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }

    public void reset() {
        if (paintBit != null) {
            // Clears the pixels but keeps the bitmap, so its size stays as it was.
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        painted = false;
        invalidate();
    }

    public boolean isPaint() {
        return painted;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float graffitiWidth) {
        this.graffitiWidth = graffitiWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }
}
