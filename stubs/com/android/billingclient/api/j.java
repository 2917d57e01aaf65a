// Stand-in for the billing library's product details: only the product id.
package com.android.billingclient.api;

public class j {
    private final String id;

    j(String id) {
        this.id = id;
    }

    public String a() {
        return id;
    }
}
