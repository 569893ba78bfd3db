// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: its entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    /** Nothing to start: no ad is served. */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
