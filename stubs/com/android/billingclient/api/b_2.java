// Stand-in for the billing library's acknowledge-purchase listener.
package com.android.billingclient.api;

public interface b_2 {
    void a(g result);
}
