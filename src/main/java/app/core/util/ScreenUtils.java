/*
 * Converts screen fractions and dp values into whole pixels.
 */
package app.core.util;

import android.content.Context;

public final class ScreenUtils {
    private static int screenMinSize = -1;

    public static int getPercentOfScreen(Context context, float percent) {
        // The smaller of width and height is cached on the first call, so it stays the same after
        // rotation; 1080x2340 gives 1080, and 0.12 of that truncates to 129.
        if (screenMinSize < 0) {
            screenMinSize = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        }

        if (percent < 0 || percent > 1.0f)
            throw new IllegalArgumentException("percent 0 ile 1 aras\u0131nda olmal\u0131.");

        return (int) (screenMinSize * percent);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates, so 5dp at density 2.75 gives 13 rather than 14.
        return (int) (dp * density);
    }
}
