package com.lanrilia.teacher_certificate.tools;

import android.content.res.Resources;

/**
 * dp 转 px
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return dip2pxRatio(dp);
    }

    public static int dip2pxRatio(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
