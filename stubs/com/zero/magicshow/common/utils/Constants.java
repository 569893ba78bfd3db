package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

/** Stand-in for MagicShow's constants (the library is not served here): the filters offered, NONE first. */
public class Constants {
    public static final MagicFilterType[] FILTER_TYPES = MagicFilterType.values();
}
