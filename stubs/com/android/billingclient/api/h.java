// Stand-in for the billing library's purchase and its query answer; only a test creates purchases.
package com.android.billingclient.api;

import java.util.List;

public class h {
    private final String token;
    private final int state;
    private boolean acknowledged;

    public h(String token, int state) {
        this.token = token;
        this.state = state;
    }

    public int b() {
        return state;
    }

    public String c() {
        return token;
    }

    public boolean e() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public static class a_2 {
        private final int code;
        private final List<h> purchases;

        a_2(int code, List<h> purchases) {
            this.code = code;
            this.purchases = purchases;
        }

        public int c() {
            return code;
        }

        public List<h> b() {
            return purchases;
        }
    }
}
