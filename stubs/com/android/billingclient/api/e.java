// Stand-in for the billing library's connection listener.
package com.android.billingclient.api;

public interface e {
    void a();

    void a(g result);
}
