// Stand-in for the ads library's ad request and its builder: no ad network reads a request here.
package com.google.android.gms.ads;

import android.os.Bundle;

public class d {
    public static class a_2 {
        public a_2 a(Class<?> adapter, Bundle extras) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
