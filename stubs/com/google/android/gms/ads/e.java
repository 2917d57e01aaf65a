// Stand-in for the ads library's banner size: only the 320x50 dp banner.
package com.google.android.gms.ads;

import android.content.Context;

public class e {
    public static final e m = new e(50);

    private final int heightDp;

    private e(int heightDp) {
        this.heightDp = heightDp;
    }

    public int a(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density);
    }
}
