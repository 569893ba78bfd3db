package com.rennomex.stoli.hui.ad;

import android.os.Handler;
import android.os.Looper;

import com.rennomex.stoli.hui.base.BaseActivity;

/**
 * Base for screens that show ads. With ads off nothing is shown, and showVideoAd calls
 * adCloseCallBack at once.
 */
public abstract class AdActivity extends BaseActivity {

    /** Every this many clicks, showVideoAdDelay shows the video ad. */
    private static final int VIDEO_EVERY_CLICKS = 5;
    /**
     * Wait after the counted click before showing the video ad; by then the screen may be
     * finishing or destroyed, so that is checked again before showing.
     */
    private static final long VIDEO_DELAY_MS = 500;
    private static final int DIALOG_AD_LIMIT = 2;

    /** Shows the video ad; adCloseCallBack runs when it closes, there is none, or ads are off. */
    public void showVideoAd() {
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }
        AdManager.getInstance().setActivity(this).showFullVideoAd(this::adCloseCallBack);
    }

    /** Counts a click, and shows the video ad shortly after every VIDEO_EVERY_CLICKS-th one. */
    public void showVideoAdDelay() {
        // The count is static, shared by all screens, and rises only while ads are on. With the
        // count at 4, the next click makes 5 and shows the ad, and clicks 6 to 9 do not.
        if (AdConfig.adDisable || ++AdConfig.showVideoCount % VIDEO_EVERY_CLICKS != 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                showVideoAd();
            }
        }, VIDEO_DELAY_MS);
    }

    /** Shows the dialog ad, at most DIALOG_AD_LIMIT times per app start. */
    public void loadDialogAd() {
        if (AdConfig.adDisable || AdConfig.showDialogAdCount >= DIALOG_AD_LIMIT) {
            return;
        }
        // This is counted before the load starts, so a load that fails still uses up one of the
        // DIALOG_AD_LIMIT shows.
        AdConfig.showDialogAdCount++;
        AdManager.getInstance().setActivity(this).loadFullScreenAd(AdConfig.getDialogCodeId(), true, null);
    }

    /** Called once the video ad is over (or was not shown). */
    protected void adCloseCallBack() {
    }
}
