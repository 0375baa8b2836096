/*
 * Converts dp to whole pixels using the system display density; for example, 10dp at density 2.75
 * gives 27.5, which rounds to 28.
 */
package com.lanrilia.teacher_certificate.tools;

import android.content.res.Resources;

/**
 * dp 转 px
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
