// Stand-in for the billing library's purchases-updated listener.
package com.android.billingclient.api;

import java.util.List;

public interface i {
    void a(g result, List<h> purchases);
}
