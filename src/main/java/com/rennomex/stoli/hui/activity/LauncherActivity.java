/*
 * Full-screen launch screen that fetches an ad configuration from the server, waits one second,
 * and then either shows a splash ad or moves straight to MainActivity. queryAdMethod first turns
 * ads off and turns them back on only when the reply is code 200 and carries an appName key with
 * status "1". Failed requests are retried through initAdConfig, which is limited by loadCount. The
 * static AdConfig fields are the state shared by the requests, showMain and loadSplashAd. The ad
 * error, timeout, skip and countdown-end callbacks all lead to goToMainActivity, which starts
 * MainActivity and finishes this screen with no transition animation.
 */
package com.rennomex.stoli.hui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rennomex.stoli.hui.BuildConfig;
import com.rennomex.stoli.hui.R;
import com.rennomex.stoli.hui.ad.AdConfig;
import com.rennomex.stoli.hui.ad.TTAdManagerHolder;
import com.rennomex.stoli.hui.base.BaseActivity;
import com.rennomex.stoli.hui.entity.AdConfigModel;
import com.rennomex.stoli.hui.entity.ApiConfig;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled by LauncherActivity_ViewBinding and set back to null by unbind, so code that runs
     * late null-checks it.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;

    private static final String TAG = "LauncherActivity";

    /**
     * Passed as the load timeout to loadSplashAd; when it runs out, the SDK calls onTimeout, which
     * moves on to the main screen.
     */
    private static final int AD_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate, because
        // requestWindowFeature throws once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * 若是被带到前台的已有任务，直接结束，避免重复启动。
     */
    @Override
    protected void init() {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The per-launch AdConfig counters are reset only on a fresh launch, after the
        // brought-to-front check has returned early for an existing task.
        AdConfig.showVideoCount = 0;
        AdConfig.showDialogAdCount = 0;
        queryAdMethod();
    }

    /**
     * Starts analytics with the channel string resource; it is called only on the path where ads
     * are enabled.
     */
    private void initUmeng() {
        UMConfigure.init(this, ApiConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Suppressing the transition after every finish also covers the early finish in init, so the
     * screen closes without an exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showMain() {
        // new Handler() uses the current thread's looper, and this runs on the main thread because
        // the responses are delivered through RxLife.toMain. The adDisable flag is read when the
        // one-second delay ends, not when showMain is called.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                //初始化采用sdk，在其他地方使用，必须全局初始化一次，在第一个activity里，其他地方只需要createAdNative就可
                TTAdManagerHolder.init();
                loadSplashAd();
            } else {
                goToMainActivity();
            }
        }, 1000);

    }

    /**
     * Shared retry counter for both requests. It starts at 1: the first failure raises it to 2 and
     * calls initAdConfig, the next raises it to 3 and calls initAdConfig again, and a third
     * failure sees 3 > 2 and calls showMain. That allows at most three requests.
     */
    private int loadCount = 1;

    private void queryAdMethod() {
        // Ads start off so that an error, a non-200 code, a null obj or a missing status all leave
        // them disabled.
        AdConfig.adDisable = true;
        // Sends the application id as the form key; RxLife.toMain delivers the result on the main
        // thread and ties the subscription to this activity's lifecycle.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", BuildConfig.APPLICATION_ID)
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Example: code 200 with obj {appName: a, status: "1", …} stores the app
                        // id and the four code ids taken from the reply keys and sets adDisable to
                        // false; any other reply keeps ads off.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                if (obj.containsKey("appName")) {
                                    if ("1".equals(obj.get("status"))) {
                                        AdConfig.setAdAppId(obj.get("appName"));
                                        AdConfig.setSplashCodeId(obj.get("huawei"));
                                        AdConfig.setVideoCodeId(obj.get("vivo"));
                                        AdConfig.setDialogCodeId(obj.get("xiaomi"));
                                        AdConfig.setBannerCodeId(obj.get("oppo"));
                                        AdConfig.adDisable = false;
                                    }
                                }

                            }
                        }
                        // Runs after every reply, successful or not, so navigation always
                        // continues once a response arrives.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }

                    }

                    // Left empty because onNext and onError drive the navigation.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initAdConfig() {
        // The key is whatever app id AdConfig holds at this moment, because this path is reached
        // after a failed query, before the reply could set it.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                // Ads end up disabled only when the entry under the channel string
                                // equals "1.1", ignoring case. Example: "1.1" turns ads off, while
                                // "1.0" or a missing entry (null, which equalsIgnoreCase treats as
                                // no match) turns them on. A non-200 code or null obj leaves the
                                // earlier value in place.
                                AdConfig.adDisable = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                            }
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadSplashAd() {
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        //step3:创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // String.valueOf turns a null message into the text "null", because Log.d does not
                // accept a null message.
                Log.d(TAG, String.valueOf(s));
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad ends the callback here, with no view added and no listeners set.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // If there is no ad view, the container is no longer bound, or the activity is
                // already finishing, the ad is skipped and the main screen opens.
                if (view == null || mSplashContainer == null || isFinishing()) {
                    goToMainActivity();
                } else {
                    // The container is cleared first so that it only ever holds this one ad view.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads are flagged off by this time, the ad still shows but both the
                    // container and the ad view stop taking clicks.
                    if (AdConfig.adDisable) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the countdown ending both lead to the main screen.
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // A download listener is added only for download-type ads. Its hasShow flag flips
                // once, on the first progress event, and its other callbacks do nothing.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Starts MainActivity, then finishes this screen through the overridden finish, so it closes
     * without an animation.
     */
    private void goToMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The container can be null after the bindings are cleared, hence the check before
        // removing the ad view.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        // The layout must contain splash_container, because the view binding throws if that view
        // is missing.
        return R.layout.activity_launcher;
    }
}
