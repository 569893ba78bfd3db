// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: a banner ad (never served).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
