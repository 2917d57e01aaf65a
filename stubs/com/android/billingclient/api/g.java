// Stand-in for the billing library's result: just a response code (0 ok, 1 user cancelled).
package com.android.billingclient.api;

public class g {
    private final int code;

    public g(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
