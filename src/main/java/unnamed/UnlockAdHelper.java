package unnamed;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.smart.voicerecorder.view.dialog.VipPrivilegeDialog;

/**
 * The premium flow: shows the VIP dialog and buys the chosen plan; runnable runs after a verified
 * purchase.
 */
public class UnlockAdHelper {

    private final Activity activity;
    private final Runnable runnable;

    public UnlockAdHelper(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    /**
     * Each call opens a new dialog.
     */
    public void show() {
        new VipPrivilegeDialog(activity, new VipPrivilegeDialog.PurchaseListener() {
            @Override
            public void onPurchase(SkuDetails skuDetails) {
                // runnable is passed on to the purchase flow, which runs it only after a verified
                // purchase, so a failed buy never unlocks.
                IabManager.launchPurchaseFlow(activity, skuDetails, runnable);
            }

            @Override
            public void onClose() {
            }
        }).show();
    }
}
