package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * Stand-in for MagicShow's GL camera preview (the library is not served here). No camera and no
 * renderer: a plain SurfaceView that reports itself created once it is attached.
 */
public class MagicCameraView extends SurfaceView {
    public interface CreatedListener { void onCreated(); }

    public interface TakePhotoListener { void onTakePhoto(Bitmap bitmap, int width, int height); }

    private CreatedListener createdListener;
    private boolean created;

    public MagicCameraView(Context context) {
        super(context);
    }

    public void setCreatedListener(CreatedListener listener) {
        createdListener = listener;
        if (isAttachedToWindow()) post(this::notifyCreated);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::notifyCreated);
    }

    private void notifyCreated() {
        if (createdListener != null && !created) {
            created = true;
            createdListener.onCreated();
        }
    }
}
