/*
 * Builds drawables in code: a rounded shape with a solid fill and a one-pixel border, a selector
 * that switches between a normal and a pressed drawable, and an estimate of the memory used by a
 * bitmap drawable's pixels.
 */
package com.belsabex.youlaib.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

/**
 * Drawable工具类
 */
public class DrawableUtils {

    /**
     * 创建圆角GradientDrawable
     *
     * @param color       背景色
     * @param strokeColor 边框色
     * @param corner      圆角半径
     */
    public static GradientDrawable createGradientDrawable(int color, int strokeColor,
                                                          int corner) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(color);
        // The border width is fixed at 1 pixel; only its color is configurable.
        gradientDrawable.setStroke(1, strokeColor);
        gradientDrawable.setCornerRadius(corner);
        return gradientDrawable;
    }

    /**
     * 创建 StateListDrawable 状态选择器
     *
     * @param nomal   未按下时
     * @param pressed 按下时
     */
    public static StateListDrawable createStateListDrawable(Drawable nomal, Drawable pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so pressed-and-enabled must be
        // added before the enabled-only entry, or the pressed image would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, nomal);
        // The empty state set matches every state, so a disabled view also shows the normal
        // drawable.
        stateListDrawable.addState(new int[]{}, nomal);
        return stateListDrawable;
    }

    /**
     * 获取Drawable所占的字节数
     */
    public static int getDrawableSize(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }

        // The caller must pass a BitmapDrawable; any other Drawable type fails this cast.
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bmp.getByteCount();
        } else {
            // Before API 12 the size is worked out by hand: a 100-pixel-wide ARGB_8888 row is 400
            // bytes, so a height of 50 gives 20000.
            return bmp.getRowBytes() * bmp.getHeight();
        }
    }
}
