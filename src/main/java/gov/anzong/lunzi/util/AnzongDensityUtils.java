/*
 * Converts dp to pixels and reads the screen width, both from the display metrics of the given
 * context.
 */
package gov.anzong.lunzi.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class AnzongDensityUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
