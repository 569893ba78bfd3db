package com.zero.magicshow.core.filter.utils;

/** Stand-in for MagicShow's filter list (the library is not served here): the filter names only. */
public enum MagicFilterType {
    NONE, FAIRYTALE, SUNRISE, SUNSET, WHITECAT, BLACKCAT, SKINWHITEN, ROMANCE, SAKURA
}
