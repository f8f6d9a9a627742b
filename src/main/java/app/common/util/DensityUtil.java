package app.common.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts density-independent pixels to whole screen pixels, rounded to the nearest.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
