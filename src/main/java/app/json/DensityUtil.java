package app.json;

import android.content.Context;

/**
 * 尺寸换算：dp转像素
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
