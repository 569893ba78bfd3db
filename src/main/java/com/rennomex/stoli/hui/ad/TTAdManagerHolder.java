package com.rennomex.stoli.hui.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rennomex.stoli.hui.App;
import com.rennomex.stoli.hui.R;

/**
 * Starts the ad SDK once, with the app id from AdConfig, and hands out its manager.
 */
public class TTAdManagerHolder {

    /**
     * The flag is set before the SDK call, so a second init returns at once even if the first call
     * threw. The app id is passed only here.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init() {
        if (sInit) {
            return;
        }
        sInit = true;
        TTAdSdk.init(App.getContext(), new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .appName(App.getContext().getString(R.string.app_name))
                .build());
    }
}
