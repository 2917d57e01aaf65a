// Stand-in for the ads library's ad listener: the load-failed callback does nothing by default.
package com.google.android.gms.ads;

public class b_2 {
    public void a(int errorCode) {
    }
}
