/*
 * Process-wide static state shared by the ad classes. AdActivity reads and bumps the switch and
 * the two counters, and AdManager and TTAdManagerHolder read the code ids through the getters.
 * Each setter stores its id as given.
 */
package com.rennomex.stoli.hui.ad;

/**
 * Ad switches and ids from the config server. Ads stay off until the server turns them on; the
 * ids are "" until set.
 */
public class AdConfig {

    /**
     * Every ad entry point in AdActivity checks this first, so nothing loads until something sets
     * it to false.
     */
    public static boolean adDisable = true;
    /**
     * Shared by all AdActivity screens for the whole process. It is incremented before the modulus
     * test, so clicks 5, 10, 15 and so on trigger the video.
     */
    public static int showVideoCount;
    public static int showDialogAdCount;

    private static String adAppId = "";
    private static String splashCodeId = "";
    private static String videoCodeId = "";
    private static String dialogCodeId = "";
    private static String bannerCodeId = "";

    public static String getAdAppId() {
        return adAppId;
    }

    public static void setAdAppId(String id) {
        adAppId = id;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setSplashCodeId(String id) {
        splashCodeId = id;
    }

    public static String getVideoCodeId() {
        return videoCodeId;
    }

    public static void setVideoCodeId(String id) {
        videoCodeId = id;
    }

    public static String getDialogCodeId() {
        return dialogCodeId;
    }

    public static void setDialogCodeId(String id) {
        dialogCodeId = id;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static void setBannerCodeId(String id) {
        bannerCodeId = id;
    }
}
