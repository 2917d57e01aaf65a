package app.core.util;

import android.app.Activity;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements i  {
    private static BillingManager instance;
    private final c_2 billingClient;

    public BillingManager(Activity activity)
    {
        instance = this;
        c_2.a_2 builder = c_2.a(activity.getApplicationContext());
        builder.b();
        builder.a(this);
        billingClient = builder.a();
        billingClient.a(new e () {
            public void a() { }

            public void a(g billingResult)
            {
                if(billingResult.a() == 0) {
                    // check if user previously purchased this pro version but didn't acknowledged.
                    queryPurchases();
                }
            }
        });
    }

    public static BillingManager getInstance() { return instance; }

    private void queryPurchases()
    {
        h.a_2 purchases = billingClient.a("inapp");
        if(purchases.c() == 0) {
            if(purchases.b() != null && purchases.b().size() > 0) {
                for (h purchase : purchases.b()) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    public void launchPurchase(Activity activity)
    {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("premiumupgrade"); // put ids of products you created on play console here

        k.a_2 skuParamsBuilder = k.d();
        skuParamsBuilder.a("inapp");
        skuParamsBuilder.a(skuList);
        billingClient.a(skuParamsBuilder.a(), new l() {
            public void a(g billingResult, List<j> skuDetailsList) {
                if(billingResult.a() == 0) {
                    if(skuDetailsList != null && skuDetailsList.size() > 0) {
                        if (skuDetailsList.get(0).a().equals("premiumupgrade")) {
                            f.a_2 billingFlowParams = f.l();
                            billingFlowParams.a(skuDetailsList.get(0));
                            billingClient.a(activity, billingFlowParams.a());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void a(g billingResult, List<h> purchases) {
        if(billingResult.a() == 0) {

            if (purchases != null) {
                for (h purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    private void handlePurchase(h purchase)
    {
        if (purchase.b() == 1) {
            AppSettings.setAppIsPremium(true);

            if (!purchase.e()) {
                com.android.billingclient.api.a_2.a_3 acknowledgePurchaseParams = com.android.billingclient.api.a_2.c();
                acknowledgePurchaseParams.a(purchase.c());

                com.android.billingclient.api.a_2 acknowledgePurchaseParams1 = acknowledgePurchaseParams.a();

                billingClient.a(acknowledgePurchaseParams1, new b_2() {
                    public void a(g billingResult) { }
                });
            }
        }
    }
}
