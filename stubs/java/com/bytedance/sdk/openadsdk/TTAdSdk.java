/**
 * Stand-in for the 穿山甲 (Pangle) ad SDK that Csj calls (an API of this project's own, not the real
 * SDK's): it never has an ad to show, and answers every request with onError(20001, "no ad"),
 * posted to the main thread as a network answer would arrive later.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public static final int ERROR_NO_AD = 20001;

    /** 没有广告网络可连，无需保存任何东西 */
    public static void init(Context context, String appId) {
    }

    /** 开屏广告 */
    public static void loadSplashAd(Activity activity, String codeId, AdListener listener) {
        noAd(listener);
    }

    /** 插屏广告 */
    public static void loadInterstitialAd(Activity activity, String codeId, AdListener listener) {
        noAd(listener);
    }

    private static void noAd(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_AD, "no ad"));
    }
}
