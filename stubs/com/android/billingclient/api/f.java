// Stand-in for the billing library's purchase flow params and their builder.
package com.android.billingclient.api;

public class f {
    public static a_2 l() {
        return new a_2();
    }

    public static class a_2 {
        public a_2 a(j product) {
            return this;
        }

        public f a() {
            return new f();
        }
    }
}
