// Stand-in for RxHttp's global settings (the RxHttp library is not served here). No response
// cache is reproduced, every request goes to the network, so the cache settings are ignored.
package rxhttp;

import java.io.File;

import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    public static void setCache(File dir, long maxSize, CacheMode mode) {
    }

    public static void setExcludeCacheKeys(String... keys) {
    }
}
