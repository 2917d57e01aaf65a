/*
 * Supplies a fixed table of opaque colors that is built on the first request and then returned as
 * the same array on every later call. ColorPickerDialog reads it twice: once to build one tile per
 * entry, and again to turn a tapped tile's position back into its color, so the order of the
 * entries is part of the contract.
 */
package app.ui.settings;

import android.graphics.Color;

final class ColorPalette {

    /**
     * Null until getColors first runs. After that it holds the one shared array.
     */
    private static int[] colors;

    /**
     * Builds the array only when the cache is null. Every later call returns that same instance,
     * so anything a caller writes into it is seen by all later callers.
     */
    static int[] getColors(){
        if (colors == null) {
            // Forty entries, each with alpha 255. Entry n is both the color of tile n in the
            // picker and the value reported when that tile is tapped.
            colors = new int[]{
                    Color.argb(255, 229, 20, 0),
                    Color.argb(255, 198, 28, 35),
                    Color.argb(255, 162, 0, 37),
                    Color.argb(255, 130, 10, 0),
                    Color.argb(255, 172, 25, 61),
                    Color.argb(255, 210, 71, 38),
                    Color.argb(255, 250, 104, 0),
                    Color.argb(255, 240, 120, 0),
                    Color.argb(255, 240, 163, 10),
                    Color.argb(255, 227, 200, 0),
                    Color.argb(255, 220, 220, 0),
                    Color.argb(255, 170, 0, 255),
                    Color.argb(255, 106, 0, 255),
                    Color.argb(255, 0, 0, 150),
                    Color.argb(255, 0, 80, 239),
                    Color.argb(255, 27, 161, 226),
                    Color.argb(255, 26, 115, 232),
                    Color.argb(255, 111, 111, 255),
                    Color.argb(255, 15, 128, 220),
                    Color.argb(255, 81, 51, 171),
                    Color.argb(255, 0, 120, 40),
                    Color.argb(255, 0, 138, 0),
                    Color.argb(255, 10, 189, 26),
                    Color.argb(255, 96, 169, 23),
                    Color.argb(255, 120, 240, 0),
                    Color.argb(255, 164, 196, 0),
                    Color.argb(255, 140, 55, 40),
                    Color.argb(255, 160, 82, 45),
                    Color.argb(255, 130, 90, 44),
                    Color.argb(255, 120, 120, 120),
                    Color.argb(255, 109, 135, 100),
                    Color.argb(255, 100, 118, 135),
                    Color.argb(255, 118, 96, 138),
                    Color.argb(255, 0, 130, 153),
                    Color.argb(255, 0, 171, 169),
                    Color.argb(255, 216, 0, 115),
                    Color.argb(255, 140, 0, 149),
                    Color.argb(255, 180, 40, 180),
                    Color.argb(255, 200, 110, 220),
                    Color.argb(255, 244, 141, 208)
            };
        }

        return colors;
    }
}
