package com.zero.magicshow.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicCameraView;

/**
 * Stand-in for MagicShow's camera engine (the library is not served here). There is no camera: it
 * keeps the filter, beauty level, flash and facing, and a capture is a plain grey frame of the view's size.
 */
public class MagicEngine {
    private final MagicCameraView view;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private int beautyLevel;
    private boolean flashOn;
    private boolean frontCamera;

    private MagicEngine(MagicCameraView view) {
        this.view = view;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView view) {
            return new MagicEngine(view);
        }
    }

    public void setFilter(MagicFilterType type) { filterType = type; }

    public MagicFilterType getFilterType() { return filterType; }

    public void setBeautyLevel(int level) { beautyLevel = level; }

    public void turnLightOn() { flashOn = true; }

    public void turnLightOff() { flashOn = false; }

    public boolean isFlashOn() { return flashOn; }

    public void switchCamera() { frontCamera = !frontCamera; }

    public boolean isFrontCamera() { return frontCamera; }

    /** No camera to focus. */
    public void autoFocus() {
    }

    /** Delivers the frame on the main thread, posted to the view. */
    public void savePicture(MagicCameraView.TakePhotoListener listener) {
        view.post(() -> {
            int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            listener.onTakePhoto(frame, w, h);
        });
    }
}
