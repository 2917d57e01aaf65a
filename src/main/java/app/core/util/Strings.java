package app.core.util;

import android.content.Context;

public final class Strings {
    /** The app's string resource of that name. */
    public static String get(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
