/** Stand-in for the 穿山甲 ad SDK's ad callback (an API of this project's own, not the real SDK's). */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface AdListener {

    /** 没有广告或加载失败 */
    void onError(int code, String message);

    /** 广告已显示；开屏广告传入要加到容器里的广告 View，插屏广告为 null */
    void onAdShow(View adView);

    /** 广告被关闭或播完 */
    void onAdDismiss();
}
