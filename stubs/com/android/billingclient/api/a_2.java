// Stand-in for the billing library's acknowledge-purchase params and their builder.
package com.android.billingclient.api;

public class a_2 {
    private final String token;

    private a_2(String token) {
        this.token = token;
    }

    String token() {
        return token;
    }

    public static a_3 c() {
        return new a_3();
    }

    public static class a_3 {
        private String token;

        public a_3 a(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
