package com.zero.magicshow.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;
import com.zero.magicshow.common.base.MagicBaseView;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

/**
 * Stand-in for MagicShow's GL image view (the library is not served here). It shows and keeps its
 * bitmap and keeps the chosen filter type; there is no renderer, so filters are not drawn.
 */
public class MagicImageView extends AppCompatImageView {
    private Bitmap bitmap;
    private MagicFilterType filterType = MagicFilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() { return bitmap; }

    /** No GL surface to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    public void setGLScaleType(MagicBaseView.ScaleType type) {
        setScaleType(ScaleType.valueOf(type.name()));
    }

    public void setFilter(MagicFilterType type) { filterType = type; }

    public MagicFilterType getFilterType() { return filterType; }

    /** Ends the filter choice, keeping the chosen filter. */
    public void commit() { refreshDisplay(); }

    /** Ends the filter choice, going back to no filter. */
    public void restore() {
        filterType = MagicFilterType.NONE;
        refreshDisplay();
    }

    public void refreshDisplay() { invalidate(); }
}
