// Stand-in for the billing library's product details listener.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g result, List<j> products);
}
