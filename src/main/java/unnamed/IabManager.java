/*
 * Keeps the app's subscription state in step with Google Play Billing. launchPurchaseFlow opens
 * the purchase screen and hands approved purchases to handlePurchases, which checks each one with
 * MathUtils.tryCopy, stores it in Hawk under its SKU, acknowledges it and asks
 * SubscriptionVerifier to confirm it. restorePurchases repeats the store, acknowledge and verify
 * steps for subscriptions Play reports as owned. Within this class, savePurchase, removePurchase
 * and clearPurchases are the only writers of those Hawk entries and the SubscriptionPrefs flags,
 * and isSubscribed reads the Hawk entries back. Each public billing method opens its own
 * BillingClient connection and acts only after setup reports OK.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IabManager
{
    /**
     * Client of the latest launchPurchaseFlow call; its purchase listener reads this field when a
     * result arrives. The other methods use local clients instead.
     */
    private static BillingClient billingClient;

    /**
     * Rebuilds the local subscription state from Play; results arrive on billing callbacks after
     * this returns. Nothing changes when setup or the purchase query fails.
     */
    public static void restorePurchases(final Context context) {
        final BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases().setListener((billingResult, list) -> {

        }).build();
        client.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // The billing client is ready. You can query purchases here.
                    Purchase.PurchasesResult purchasesResult = client.queryPurchases(BillingClient.SkuType.SUBS);
                    if(purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        // A null or empty owned list clears every stored SKU. Otherwise the
                        // purchase history is walked, so that SKUs seen in history but no longer
                        // owned are removed.
                        if(purchasesResult.getPurchasesList() != null && !purchasesResult.getPurchasesList().isEmpty()){
                            client.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (billingResult1, list) -> {
                                if(billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
                                    List<Purchase> purchases = purchasesResult.getPurchasesList();
                                    // Each history record is matched by SKU against the owned
                                    // list. Example: history holds monthly and yearly but only
                                    // yearly is owned, so yearly is saved, acknowledged and
                                    // verified while monthly is deleted.
                                    for (PurchaseHistoryRecord record : list) {
                                        Purchase purchase = findPurchase(purchases, record.getSku());
                                        if(purchase != null){
                                            String sku = purchase.getSku();
                                            savePurchase(context, sku, purchase);
                                            acknowledgePurchase(client, purchase);
                                            // The entry is saved before the server answers, so
                                            // isSubscribed stays true until a false verdict
                                            // removes it.
                                            SubscriptionVerifier.verifySubscription(purchase, verified -> {
                                                if(!verified)
                                                    removePurchase(context, sku);
                                            });
                                        }else{
                                            removePurchase(context, record.getSku());
                                        }
                                    }
                                }
                            });
                        }else{
                            clearPurchases(context);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                Log.e("IABManager", "onBillingServiceDisconnected: ");
            }
        });
    }

    /**
     * Linear search returning the first purchase whose SKU equals the given one, or null if none
     * does; TextUtils.equals accepts null on either side.
     */
    private static Purchase findPurchase(List<Purchase> list, String sku){
        for (Purchase purchase : list) {
            if(TextUtils.equals(purchase.getSku(), sku))
                return purchase;
        }
        return null;
    }

    /**
     * Serves as the SKU list for querySkuDetails and as the set of Hawk keys that removePurchase
     * and clearPurchases inspect. isSubscribed names the same two strings separately, so both
     * places must change together.
     */
    private static final List<String> subscriptionSkus = new ArrayList<String>(){{
        add("voicerecorder_im_monthly");
        add("voicerecorder_im_yearly");
    }};

    /**
     * Passes the subscription details, keyed by SKU, to the callback only on full success.
     * Failures show a toast instead, and exceptions during setup handling are printed, so in those
     * cases the callback is never called.
     */
    public static void querySkuDetails(final Context context, SkuDetailsCallback callback){
        final BillingClient billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((billingResult, list) -> {

        }).build();

        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                try{
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready.
                        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                .setSkusList(subscriptionSkus)
                                .setType(BillingClient.SkuType.SUBS)
                                .build();
                        billingClient.querySkuDetailsAsync(params, (billingResult1, skuDetailsList) -> {
                            // Process the result.
                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                HashMap<String, SkuDetails> stringSkuDetailsHashMap = new HashMap<>();
                                for (SkuDetails skuDetail : skuDetailsList) {
                                    stringSkuDetailsHashMap.put(skuDetail.getSku(), skuDetail);
                                }
                                callback.onSkuDetailsReceived(stringSkuDetailsHashMap);
                            }else{
                                Toast.makeText(context, R.string.iab_query_error_msg, Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    } else {
                        Toast.makeText(context, R.string.device_not_support, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reads only local Hawk storage, so the result reflects the last save or removal rather than a
     * live query to Play.
     */
    public static boolean isSubscribed(){
        return isPurchased("voicerecorder_im_monthly") || isPurchased("voicerecorder_im_yearly");
    }

    /**
     * Null or empty names count as not purchased; otherwise any stored value under that key
     * counts.
     */
    private static boolean isPurchased(String purchaseName){
        if(TextUtils.isEmpty(purchaseName)){
            return false;
        }
        return Hawk.get(purchaseName) != null;
    }

    /**
     * Order: the client and its purchase listener are built first, then the connection opens, and
     * the flow launches only once setup reports OK. The outcome arrives later through the
     * listener, which may lead to completeCallback.
     */
    public static void launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails, final Runnable completeCallback) {
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((billingResult, purchases) -> {
            Log.e("IABManager", "onPurchasesUpdated: responseCode=" + billingResult.getResponseCode() + ", purchases=" + purchases);
            // OK with a purchase list goes to handlePurchases. A user cancel ends quietly with a
            // log line, while any other code, or OK with a null list, shows the generic error
            // toast.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null){
                handlePurchases(activity, completeCallback, billingClient, purchases);
            }else{
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                    Log.e("IABManager", "onPurchasesUpdated: USER_CANCELED");
                    return;
                }
                Log.e("IABManager", "onPurchasesUpdated: UNDEFINED ERROR");
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }).build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                try{
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        Log.e("IABManager", "onBillingSetupFinished: OK");
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        billingClient.launchBillingFlow(activity, flowParams);
                    }else{
                        Toast.makeText(activity, R.string.device_not_support, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e("IABManager", "onBillingServiceDisconnected: ");
                billingClient = null;
            }
        });
    }

    /**
     * Handles each purchase separately, and only those in the PURCHASED state, so pending ones are
     * skipped. The steps run in order: tryCopy check, local save, acknowledgement, progress
     * dialog, then server verification. The server's answer either keeps the purchase, showing a
     * success toast and running completeCallback, or removes it with an error toast.
     */
    private static void handlePurchases(final Activity activity, final Runnable completeCallback, final BillingClient billingClient, List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle(R.string.loading);
            dialog.setCanceledOnTouchOutside(false);
            try{
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    String sku = purchase.getSku();

                    // The embedded string is passed unchanged to MathUtils.tryCopy with the
                    // purchase JSON and signature; only a true result lets the purchase be stored.
                    String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhffz1+sCxPG1X7/3HDMLwSc86GABUz74LRHmUWbPP2NZkEmhOxrmfqmHksVmfPAejfftASLuMnncZss0VL72Eo/vcmhqKNJU8DJlcs5vXqU6GRDxmuua9PuUFMB3MGQizOhuZi53aFnbUhPDgxAyFTjuMQv+Zk7ZvAy/+kNlxNxag1xLTBjjdFLOVGIhQ86lJ9pLIj5D23C9puE3KMCe2F8ZNxYHB+P84LHvDiSler3NlZ5xU3bfwAMU5SVvKMKPmOH0sZbLC8CAKGLqkz9N2g2YMDHnCX01E+IUqVpSkuKt0HB0SqKRxvlN4TBVVxBLjVjSgtvOp7yae2txf2BYcQIDAQAB";
                    boolean verifyPurchase = MathUtils.tryCopy(base64Key, purchase.getOriginalJson(),
                            purchase.getSignature());

                    // A false result becomes an exception so that it reaches the catch below,
                    // which shows the error toast and skips saving.
                    if(!verifyPurchase){
                        throw new Exception("Error Purchase Sig");
                    }
                    savePurchase(activity, sku, purchase);
                    acknowledgePurchase(billingClient, purchase);
                    activity.runOnUiThread(() -> {
                        try{
                            dialog.show();
                        }catch (Exception ignored){}
                    });
                    // The callback runs from AsyncTask.onPostExecute on the main thread, where the
                    // toasts are shown; completeCallback is still posted through runOnUiThread.
                    SubscriptionVerifier.verifySubscription(purchase, verifiedResult -> {
                        if(verifiedResult) {
                            if (completeCallback != null) {
                                activity.runOnUiThread(completeCallback);
                            }
                            Toast.makeText(activity, activity.getString(R.string.purchase_success), Toast.LENGTH_LONG).show();
                        }else{
                            removePurchase(activity, sku);
                            Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        }
                        // Dismissal checks isShowing and swallows exceptions, so a dialog that
                        // never appeared is left alone.
                        activity.runOnUiThread(() -> {
                            try {if(dialog.isShowing()){dialog.dismiss();}} catch (Exception ignored){}
                        });
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Acknowledges only purchases not yet acknowledged. The result callback is empty, so a failed
     * acknowledgement is not retried here.
     */
    private static void acknowledgePurchase(BillingClient billingClient, Purchase purchase){
        if(!purchase.isAcknowledged()){
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> {

            });
        }
    }

    /**
     * Sets both SubscriptionPrefs flags to true, whichever SKU is stored.
     */
    private static void savePurchase(Context context, String sku, Purchase purchase) {
        Hawk.put(sku, purchase);
        SubscriptionPrefs.setPurchased(context, true);
        SubscriptionPrefs.setSubscribed(context, true);
    }

    /**
     * Recomputes both flags from whether any listed SKU is still in Hawk. Example: with monthly
     * and yearly stored, removing monthly leaves yearly, so both flags stay true; removing the
     * last one sets them false.
     */
    private static void removePurchase(Context context, String sku) {
        Hawk.delete(sku);
        boolean isSubscribe = false;
        for (String subscriptionSku : subscriptionSkus) {
            if(Hawk.contains(subscriptionSku)) {
                isSubscribe = true;
                break;
            }
        }
        SubscriptionPrefs.setPurchased(context, isSubscribe);
        SubscriptionPrefs.setSubscribed(context, isSubscribe);
    }

    private static void clearPurchases(Context context){
        for (String subscriptionSku : subscriptionSkus) {
            Hawk.delete(subscriptionSku);
        }
        SubscriptionPrefs.setPurchased(context, false);
        SubscriptionPrefs.setSubscribed(context, false);
    }

    public interface SkuDetailsCallback {
        void onSkuDetailsReceived(HashMap<String, SkuDetails> map);
    }

}
