/*
 * Connects to Google Play Billing, sells one in-app product and records its ownership in
 * AppSettings. The constructor starts the connection, and once setup reports OK (response code 0)
 * it replays purchases the user already owns. launchPurchase looks up the product and opens the
 * purchase screen, and the results come back through onPurchasesUpdated. Both paths end in
 * handlePurchase, which sets the premium flag for purchased items and acknowledges any that are
 * not yet acknowledged. The most recently constructed instance is kept in a static field for
 * getInstance.
 */
package app.core.util;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener  {
    private static BillingManager instance;
    private final BillingClient billingClient;

    public BillingManager(Activity activity)
    {
        // Each construction replaces the shared instance; getInstance returns null until one has
        // been built.
        instance = this;
        BillingClient.Builder builder = BillingClient.newBuilder(activity.getApplicationContext());
        builder.enablePendingPurchases();
        // Registers this object as the listener, so onPurchasesUpdated receives the results of
        // launchBillingFlow.
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener () {
            public void onBillingServiceDisconnected() { }

            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if(billingResult.getResponseCode() == 0) {
                    // check if user previously purchased this pro version but didn't acknowledged.
                    queryPurchases();
                }
            }
        });
    }

    public static BillingManager getInstance() { return instance; }

    private void queryPurchases()
    {
        // Synchronous lookup of owned one-time products; it is called only after setup succeeds.
        Purchase.PurchasesResult purchases = billingClient.queryPurchases("inapp");
        if(purchases.getResponseCode() == 0) {
            if(purchases.getPurchasesList() != null && purchases.getPurchasesList().size() > 0) {
                for (Purchase purchase : purchases.getPurchasesList()) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    public void launchPurchase(Activity activity)
    {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("premiumupgrade"); // put ids of products you created on play console here

        SkuDetailsParams.Builder skuParamsBuilder = SkuDetailsParams.newBuilder();
        skuParamsBuilder.setType("inapp");
        skuParamsBuilder.setSkusList(skuList);
        // The purchase screen opens only if the lookup succeeds and the first returned detail has
        // the expected product id; otherwise nothing happens and the caller is not told.
        billingClient.querySkuDetailsAsync(skuParamsBuilder.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == 0) {
                    if(skuDetailsList != null && skuDetailsList.size() > 0) {
                        if (skuDetailsList.get(0).getSku().equals("premiumupgrade")) {
                            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                            billingFlowParams.setSkuDetails(skuDetailsList.get(0));
                            billingClient.launchBillingFlow(activity, billingFlowParams.build());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult.getResponseCode() == 0) {

            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    private void handlePurchase(Purchase purchase)
    {
        // State 1 is PURCHASED; pending or unknown purchases leave the premium flag as it is.
        if (purchase.getPurchaseState() == 1) {
            AppSettings.setAppIsPremium(true);

            // Play refunds purchases that stay unacknowledged, so owned items found at startup are
            // acknowledged here as well; the result of the acknowledgement is ignored.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());

                AcknowledgePurchaseParams acknowledgePurchaseParams1 = acknowledgePurchaseParams.build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams1, new AcknowledgePurchaseResponseListener() {
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) { }
                });
            }
        }
    }
}
