/*
 * Wraps the ad library for two kinds of ad: an interstitial that the library shows by itself, and
 * a splash ad that is placed into a caller's container. init passes the app id once, while the two
 * load calls pass only their ad slot ids. The splash flow ends the same way after an error and
 * after the ad is dismissed: MainActivity is started and the splash activity is finished.
 */
package com.lanrilia.teacher_certificate;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanrilia.teacher_certificate.act.MainActivity;

/**
 * 穿山甲广告
 * 开屏广告和插屏广告
 */

public class Csj {

    //私有属性
    private static final String TAG = "Csj";
    //穿山甲应用id
    private static final String APP_ID = "YOUR_CSJ_APP_ID";
    //开屏广告位id
    private static final String SPLASH_CODE_ID = "YOUR_CSJ_SPLASH_CODE_ID";
    //插屏广告位id
    private static final String INTERSTITIAL_CODE_ID = "YOUR_CSJ_INTERSTITIAL_CODE_ID";

    /**
     * 初始化穿山甲SDK
     */
    public static void init(Activity activity) {
        TTAdSdk.init(activity, APP_ID);
    }

    /**
     * 插屏广告
     * 由SDK自行展示，没有广告时什么都不显示
     */
    public void cp(Activity activity) {
        // Only logs what happens. A failed load leaves the current screen as it was, and nothing
        // waits on this callback.
        TTAdSdk.loadInterstitialAd(activity, INTERSTITIAL_CODE_ID, new AdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "插屏广告 code:" + code + "   msg:" + message);
            }

            @Override
            public void onAdShow(View adView) {
                Log.i(TAG, "插屏广告展示");
            }

            @Override
            public void onAdDismiss() {
                Log.i(TAG, "插屏广告关闭");
            }
        });
    }

    /**
     * 开屏广告
     * 广告关闭或没有广告时进入主页，并关闭开屏页面
     */
    public void open(final Activity activity, LinearLayout splashLayout, final FrameLayout container) {
        splashLayout.setVisibility(View.VISIBLE);
        TTAdSdk.loadSplashAd(activity, SPLASH_CODE_ID, new AdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "开屏广告 code:" + code + "   msg:" + message);
                // An error goes to the main page just as a dismissal does, so a missing ad never
                // leaves the user stuck on the splash screen.
                toMain(activity);
            }

            @Override
            public void onAdShow(View adView) {
                //把广告加到容器里
                container.removeAllViews();
                // Clearing the container first keeps only one ad view in it if onAdShow fires more
                // than once.
                container.addView(adView);
            }

            @Override
            public void onAdDismiss() {
                toMain(activity);
            }
        });
    }

    /**
     * 跳转到主页
     */
    private void toMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing the splash activity takes it off the back stack, so Back from MainActivity
        // does not return to it.
        activity.finish();
    }
}
