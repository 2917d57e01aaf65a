// Stand-in for the ads library's ad request and its builder: it only carries the adapter extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class d {
    private final Bundle extras;

    private d(Bundle extras) {
        this.extras = extras;
    }

    public static class a_2 {
        private Bundle extras;

        public a_2 a(Class<?> adapter, Bundle extras) {
            this.extras = extras;
            return this;
        }

        public d a() {
            return new d(extras);
        }
    }
}
