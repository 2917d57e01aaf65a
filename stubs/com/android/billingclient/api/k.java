// Stand-in for the billing library's product query params and their builder.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class k {
    private final List<String> ids;

    private k(List<String> ids) {
        this.ids = ids;
    }

    List<String> ids() {
        return ids;
    }

    public static a_2 d() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> ids = new ArrayList<>();

        public a_2 a(String type) {
            return this;
        }

        public a_2 a(List<String> ids) {
            this.ids = new ArrayList<>(ids);
            return this;
        }

        public k a() {
            return new k(ids);
        }
    }
}
