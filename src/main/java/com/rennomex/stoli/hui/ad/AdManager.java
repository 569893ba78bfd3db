/*
 * Keeps one manager for the whole app, bound to whichever activity called setActivity last, and
 * loads ads through the SDK manager from TTAdManagerHolder. A full-screen ad is either shown as
 * soon as it loads or, for the video, kept in mVideoAd for the next showFullVideoAd. Any onEnd
 * callback runs once the shown ad closes or the load fails, so callers always get control back.
 * Banners fill a given container, or clear and hide it on failure.
 */
package com.rennomex.stoli.hui.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Loads the full-screen (video, dialog) and banner ads for the activity last set.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    /**
     * Callers must call setActivity before any load or show, because both createAdNative and
     * showFullScreenVideoAd use mActivity.
     */
    private static final AdManager INSTANCE = new AdManager();

    private Activity mActivity;
    /** A video ad loaded ahead, shown by the next showFullVideoAd. */
    private TTFullScreenVideoAd mVideoAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdManager setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public void loadFullVideoAd(boolean showWhenLoaded) {
        loadFullScreenAd(AdConfig.getVideoCodeId(), showWhenLoaded, null);
    }

    /** Shows the video ad loaded ahead, or loads one; onEnd runs when it closes or there is none. */
    void showFullVideoAd(Runnable onEnd) {
        TTFullScreenVideoAd ad = mVideoAd;
        // The slot is cleared before use, so each preloaded ad is shown at most once and the next
        // call loads a fresh one.
        mVideoAd = null;
        if (ad == null) {
            loadFullScreenAd(AdConfig.getVideoCodeId(), true, onEnd);
        } else {
            show(ad, onEnd);
        }
    }

    /** Loads a full-screen ad, then shows it or keeps it as the video ad. */
    void loadFullScreenAd(String codeId, boolean showWhenLoaded, Runnable onEnd) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(1080, 1920).build();
        TTAdManagerHolder.get().createAdNative(mActivity).loadFullScreenVideoAd(adSlot,
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "full-screen ad: " + code + " " + message);
                        // onEnd also runs on failure, so a caller waiting for adCloseCallBack is
                        // not left hanging when no ad is available.
                        end(onEnd);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        if (showWhenLoaded) {
                            show(ad, onEnd);
                        } else {
                            // No show and no onEnd call here. A later preload replaces any ad
                            // still waiting.
                            mVideoAd = ad;
                        }
                    }
                });
    }

    private void show(TTFullScreenVideoAd ad, Runnable onEnd) {
        // This listener is what later calls onEnd for an ad that was actually shown.
        ad.setFullScreenVideoAdInteractionListener(() -> end(onEnd));
        ad.showFullScreenVideoAd(mActivity);
    }

    /**
     * onEnd may be null, as for a preload or the dialog ad, which pass null.
     */
    private static void end(Runnable onEnd) {
        if (onEnd != null) {
            onEnd.run();
        }
    }

    public void showBannerBottom(FrameLayout container) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId()).setImageAcceptedSize(600, 90).build();
        TTAdManagerHolder.get().createAdNative(mActivity).loadBannerExpressAd(adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "banner: " + code + " " + message);
                        // On failure the container is emptied and collapsed, so no stale banner or
                        // blank strip stays on screen.
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty list goes through the same failure path, with code 0.
                        if (ads == null || ads.isEmpty()) {
                            onError(0, "empty");
                            return;
                        }
                        container.removeAllViews();
                        // Only the first returned ad is used; any others are ignored.
                        container.addView(ads.get(0).getExpressAdView());
                        container.setVisibility(View.VISIBLE);
                    }
                });
    }
}
