/*
 * Keeps app-wide display settings and entitlement flags in static fields backed by a private
 * SharedPreferences file that init opens. Each getter reads its preference once and caches it in
 * memory, using 0 for colors and font size, or -1 for the flags, to mean "not yet loaded". Each
 * setter updates the cache and writes the preference asynchronously. Before init, reads return
 * their defaults and writes reach only the cache. Because a default read at that point is cached,
 * init must run before the first getter call for stored values to show.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class AppSettings  {
    private static final int defaultThemeColor = Color.argb(255, 26, 115, 232);
    private static int themeColor = 0;
    private static float fontSize = 0;
    private static final int defaultFontColor = Color.argb(255, 10, 10, 10);
    private static int fontColor = 0;
    private static final int defaultBackColor = Color.argb(255, 250, 250, 250);
    private static int backColor = 0;
    /**
     * Tri-state: -1 means not yet read; after that it holds the 0 or 1 stored under the same key.
     */
    private static int appIsPremium = -1;
    private static int canPasteClipboard = -1;

    /**
     * Null until init; every get and put checks it, so calls made before init fall back to
     * defaults or drop the write.
     */
    private static SharedPreferences prefs;

    public static float getFloatPref(String prefName, float defaultReturnValue) {
        if(prefs == null) return defaultReturnValue;
        return prefs.getFloat(prefName, defaultReturnValue);
    }
    public static int getIntPref(String prefName, int defaultReturnValue) {
        if(prefs == null) return defaultReturnValue;
        return prefs.getInt(prefName, defaultReturnValue);
    }
    public static long getLongPref(String prefName, long defaultReturnValue) {
        if(prefs == null) return defaultReturnValue;
        return prefs.getLong(prefName, defaultReturnValue);
    }
    public static String getStringPref(String prefName, String defaultReturnValue) {
        if(prefs == null) return defaultReturnValue;
        return prefs.getString(prefName, defaultReturnValue);
    }

    // fontColor and backColor are set through applyTheme()
    private static void setFontColor(int font_color) {
        fontColor = font_color;
        putIntPref("fontColor", font_color);
    }
    public static int getFontColor() {
        int defaultValue = defaultFontColor;

        // A stored color of 0 looks the same as "not loaded", so in that case the preference is
        // read again on every call.
        if(fontColor == 0) {
            fontColor = getIntPref("fontColor", defaultValue);
        }
        return fontColor;
    }

    private static void setBackColor(int back_color) {
        backColor = back_color;
        putIntPref("backColor", back_color);
    }
    public static int getBackColor() {
        int defaultValue = defaultBackColor;

        if(backColor == 0) {
            backColor = getIntPref("backColor", defaultValue);
        }
        return backColor;
    }

    public static void setThemeColor(int theme_color) {
        themeColor = theme_color;
        putIntPref("themeColor", theme_color);
    }
    public static int getThemeColor() {
        int defaultValue = defaultThemeColor;
        if(themeColor == 0) {
            themeColor = getIntPref("themeColor", defaultValue);
        }
        return themeColor;
    }

    public static void setFontSize(float font_size) {
        fontSize = font_size;
        putFloatPref("fontSize", font_size);
    }
    public static float getFontSize() {
        // Defaults to 19 when nothing is stored; a stored 0 is re-read on each call, the same as
        // the colors.
        if(fontSize == 0) {
            fontSize = getFloatPref("fontSize", 19.0f);
        }
        return fontSize;
    }

    /** Stores font and background colors.
    @param dark true for dark text on a light background, false for light text on a dark background.
     */
    public static void applyTheme(boolean dark) {
        // true stores dark text (10,10,10) on near-white (250,250,250); false reuses the
        // near-white as the text color over a dark gray (41,41,41) background.
        if (dark) {
            setFontColor(defaultFontColor);
            setBackColor(defaultBackColor);
        } else {
            setFontColor(defaultBackColor);
            setBackColor(Color.argb(255,41,41,41));
        }
    }

    public static boolean isLightTheme() {
        int defaultValue = defaultBackColor;
        // Light only when the background exactly equals the near-white default, so the false
        // branch of applyTheme, or any other stored color, counts as dark.
        return getBackColor() == defaultValue;
    }

    public static boolean isPremium() {
        if(appIsPremium == -1) {
            appIsPremium = getIntPref("appIsPremium", 0);
        }
        // Any stored value other than 1 counts as not premium.
        return appIsPremium == 1;
    }
    public static void setAppIsPremium(boolean isPremium) { appIsPremium = isPremium == true ? 1 : 0; putIntPref("appIsPremium", appIsPremium); }

    public static boolean isCanPasteClipboard() {
        if(canPasteClipboard == -1) {
            canPasteClipboard = getIntPref("canPasteClipboard", 0);
        }
        return canPasteClipboard == 1;
    }
    public static void setCanPasteClipboardFlag(boolean flag) { canPasteClipboard = flag == true ? 1 : 0; putIntPref("canPasteClipboard", canPasteClipboard); }

    public static void putFloatPref(String prefName, float value) {
        if(prefs != null) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, without reporting failure.
            prefs.edit().putFloat(prefName, value).apply();
        }
    }
    public static void putIntPref(String prefName, int value) {
        if(prefs != null) {
            prefs.edit().putInt(prefName, value).apply();
        }
    }
    public static void putLongPref(String prefName, long value) {
        if(prefs != null) {
            prefs.edit().putLong(prefName, value).apply();
        }
    }
    public static void putStringPref(String prefName, String value) {
        if(prefs != null) {
            prefs.edit().putString(prefName, value).apply();
        }
    }

    public static void init(Context context) {
        // Opens the file only once; later calls keep the first instance, even when given another
        // context.
        if(prefs == null)
            prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }
}
