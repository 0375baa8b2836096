/*
 * Draws a rounded rectangle with a soft shadow as a view background. The fill colour and the
 * shadow are both set on one Paint. setShadowDrawable installs the drawable after switching the
 * view to a software layer, which lets the shadow layer draw under a shape. setBounds shrinks the
 * drawn rectangle by the shadow radius on each side and shifts it against the offset, so the
 * blurred shadow fits inside the view's bounds.
 */
package com.lanrilia.teacher_certificate.tools;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * 带阴影的圆角背景
 */
public class ShadowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        paint.setColor(bgColor);
        // The shadow belongs to the paint, so every drawRoundRect made with this paint also draws
        // the shadow.
        paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /**
     * 给控件设置带阴影的圆角背景
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        //阴影需要软件绘制
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // For example, bounds 0,0,200,100 with shadowRadius 10, offsetX 0 and offsetY 4 give a
        // shape from (10,6) to (190,86). The shadow, moved down by 4 and blurred by 10, then spans
        // 0 to 200 across and 0 to 100 down, exactly the bounds.
        super.setBounds(left, top, right, bottom);
        //留出阴影的位置
        rect.set(left + shadowRadius - offsetX, top + shadowRadius - offsetY,
                right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The result is TRANSLUCENT because the corners and the shadow leave pixels partly or
        // fully transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
