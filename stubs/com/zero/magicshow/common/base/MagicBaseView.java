package com.zero.magicshow.common.base;

/** Stand-in for MagicShow's GL base view (the library is not served here): only its scale types. */
public class MagicBaseView {
    public enum ScaleType { FIT_XY, CENTER_INSIDE, CENTER_CROP }
}
