// Stand-in for the Play Billing library 2.x/3.x (not served): connects, knows no products or purchases but those a test hands in, so it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Records nothing, whereas Play Billing's build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // What the store offers and what the user owns: nothing, unless a test hands it in.
    private static List<SkuDetails> skuDetails = new ArrayList<>();
    private static List<Purchase> purchases = new ArrayList<>();

    public static void setSkuDetails(List<SkuDetails> list) {
        skuDetails = new ArrayList<>(list);
    }

    public static void setPurchases(List<Purchase> list) {
        purchases = new ArrayList<>(list);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored, and build() never throws, unlike Play Billing without a context
        // or listener.
        return new Builder();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK on the main looper without binding any service, and never calls
        // onBillingServiceDisconnected.
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    // The app sells subscriptions only, so every type is answered from the same lists.
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(new PurchaseHistoryRecord(purchase.getSku()));
        }
        post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : skuDetails) {
            if (params.skusList.contains(details.getSku())) {
                found.add(details);
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    // The flow ends with the handed-in purchases of an offered product, else ITEM_UNAVAILABLE.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown; the outcome is settled at once from the lists a test handed
        // in.
        List<Purchase> bought = new ArrayList<>();
        if (params.skuDetails != null && skuDetails.contains(params.skuDetails)) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(params.skuDetails.getSku())) {
                    bought.add(purchase);
                }
            }
        }
        BillingResult result = new BillingResult(bought.isEmpty() ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.OK);
        post(() -> listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }
}
