// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: its constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
