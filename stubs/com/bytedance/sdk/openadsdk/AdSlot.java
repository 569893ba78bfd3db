// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served: an ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    /** No request is ever sent, so the slot keeps nothing. */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
