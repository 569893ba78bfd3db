/*
 * Describes the crop presets. Each one pairs an icon resource with a flag for whether the aspect
 * ratio is fixed and, if it is, its X and Y ratio parts. Instances are immutable and can only be
 * built inside the class, so getModels() is the only source of presets, and it returns a new list
 * on each call.
 */
package com.zero.magicshow.crop.model;

import com.zero.magicshow.R;

import java.util.ArrayList;
import java.util.List;

public class CropModel {

    private final int icon;
    private final boolean fixAspectRatio;
    private final int aspectRatioX;
    private final int aspectRatioY;

    /**
     * Used for the free-form preset; both ratio parts are left at 0.
     */
    private CropModel(int icon, boolean fixAspectRatio) {
        this(icon, fixAspectRatio, 0, 0);
    }

    private CropModel(int icon, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.icon = icon;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    /**
     * The adapter shows presets in this order, so index 0, the free-form entry, is the one it
     * selects by default.
     */
    public static List<CropModel> getModels() {
        List<CropModel> result = new ArrayList<>();
        result.add(new CropModel(R.drawable.ic_crop_custom, false));
        // Ratios are stored unreduced: 10:10 and 8:16 give the same shapes as 1:1 and 1:2.
        result.add(new CropModel(R.drawable.ic_crop_square, true, 10, 10));
        result.add(new CropModel(R.drawable.ic_crop_portrait, true, 8, 16));
        result.add(new CropModel(R.drawable.ic_crop_landscape, true, 16, 8));
        result.add(new CropModel(R.drawable.ic_crop_23, true, 3, 2));
        result.add(new CropModel(R.drawable.ic_crop_32, true, 2, 3));
        result.add(new CropModel(R.drawable.ic_crop_34, true, 4, 3));
        result.add(new CropModel(R.drawable.ic_crop_35, true, 5, 3));
        result.add(new CropModel(R.drawable.ic_crop_45, true, 5, 4));
        return result;
    }
}
