// Stand-in for the billing library's client (no Play store here): nothing is ever paid; purchases come only from tests.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private static final List<h> purchases = new ArrayList<>();

    private final i listener;

    private c_2(i listener) {
        this.listener = listener;
    }

    /** Test hook: the only way to hold a purchase. */
    public static void addPurchase(h purchase) {
        purchases.add(purchase);
    }

    /** Test hook: forget all held purchases. */
    public static void clearPurchases() {
        purchases.clear();
    }

    public static a_2 a(Context context) {
        return new a_2();
    }

    public void a(e listener) {
        listener.a(new g(0));
    }

    public h.a_2 a(String type) {
        return new h.a_2(0, new ArrayList<>(purchases));
    }

    public void a(k params, l listener) {
        List<j> products = new ArrayList<>();
        for (String id : params.ids()) {
            products.add(new j(id));
        }
        listener.a(new g(0), products);
    }

    public g a(Activity activity, f params) {
        g result = new g(1);
        if (listener != null) {
            listener.a(result, null);
        }
        return result;
    }

    public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
        for (h purchase : purchases) {
            if (java.util.Objects.equals(purchase.c(), params.token())) {
                purchase.acknowledge();
            }
        }
        listener.a(new g(0));
    }

    public static class a_2 {
        private i listener;

        public a_2 b() {
            return this;
        }

        public a_2 a(i listener) {
            this.listener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
