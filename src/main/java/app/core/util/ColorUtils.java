/*
 * Pure functions on packed ARGB ints that invert RGB channels, replace alpha, or shift the HSV
 * value component.
 */
package app.core.util;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Keeps alpha and flips each RGB channel, so (255,26,115,232) becomes (255,229,140,23).
     */
    public static int invertColor(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color),
                255 - Color.green(color),
                255 - Color.blue(color));
    }

    /**
     * Adds amount to the HSV value and clamps it to 0..1, so a value of 0.91 with -0.11 gives
     * 0.80. The result is always opaque, because HSVToColor does not carry over the input alpha.
     */
    public static int adjustBrightness(int color, float amount) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] += amount;

        if (hsv[2] < 0) {
            hsv[2] = 0;
        }

        if (hsv[2] > 1) {
            hsv[2] = 1;
        }

        return Color.HSVToColor(hsv);
    }

    public static int withAlpha(int alpha, int color) {
        return Color.argb(alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    public static int contrastBrightness(int color, float amount) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // bright colors get brighter, dark colors get darker
        float contrastCoeff = hsv[2] > 0.5f ? 1f : -1f;

        hsv[2] += amount * contrastCoeff;

        if (hsv[2] < 0) {
            hsv[2] = 0;
        }

        if (hsv[2] > 1) {
            hsv[2] = 1;
        }

        return Color.HSVToColor(hsv);
    }

    public static int invertRgbWithAlpha(int alpha, int color) {
        return Color.argb(alpha, 255 - Color.red(color), 255 - Color.green(color) , 255 - Color.blue(color));
    }
}
