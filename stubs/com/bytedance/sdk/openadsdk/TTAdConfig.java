// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: its start settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /** Nothing is sent anywhere, so the settings are not kept. */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
