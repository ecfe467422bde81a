/*
 * Covers the premium flow from Settings and at launch: the VIP dialog's prices and countdown,
 * purchases returned with signatures that do not verify, and the launch-time restore.
 * BillingClient gets its plans and purchases from static setters. Purchase state is kept in Hawk
 * under the product id and in two SharedPreferences flags, so tearDown resets all of them.
 * IabManager.isSubscribed is checked against that state before and after each step.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.TestSupport.idle;
import static com.smart.voicerecorder.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.SettingActivity;
import com.smart.voicerecorder.activity.SplashActivity;
import com.smart.voicerecorder.view.dialog.VipPrivilegeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

import unnamed.IabManager;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * This product id is also the Hawk key under which its purchase is stored.
     */
    private static final String YEARLY = "voicerecorder_im_yearly";
    private ActivityController<?> controller;
    private Dialog sampleRate;

    @After
    public void tearDown() {
        // Empties the billing client's static plan and purchase lists so the next test starts
        // without any.
        BillingClient.setSkuDetails(Collections.emptyList());
        BillingClient.setPurchases(Collections.emptyList());
        Hawk.delete(YEARLY);
        Hawk.delete("voicerecorder_im_monthly");
        if (controller != null) controller.pause().stop().destroy();
    }

    private static SkuDetails sku(String id, String price, long micros) throws Exception {
        // Builds a plan from the JSON fields the store returns: id, display price, and price in
        // micros (2,000,000 micros is $2.00).
        return new SkuDetails("{\"productId\":\"" + id + "\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros + "}");
    }

    // Settings > sample rate > the locked 44 kHz row, as a non-subscriber taps it.
    private Dialog openVip() {
        // Opens Settings and then the sample-rate dialog. The 44 kHz row is locked for a
        // non-subscriber, so tapping it opens the VIP dialog, which becomes the latest dialog.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.rl_content_recording_quality).performClick();
        idle();
        // Kept so the test can check that this dialog stays open under the VIP dialog.
        sampleRate = ShadowDialog.getLatestDialog();
        sampleRate.findViewById(R.id.rl_content_44_khz).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void vipDialogShowsPlansCountsDownAndEndsUnpaid() throws Exception {
        BillingClient.setSkuDetails(Arrays.asList(sku("voicerecorder_im_monthly", "$2.00", 2_000_000),
                sku(YEARLY, "$12.00", 12_000_000)));
        Dialog vip = openVip();
        assertTrue(vip instanceof VipPrivilegeDialog);
        assertTrue(vip.isShowing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.price_monthly_str_format, "$2.00"), text(vip, R.id.tv_title_1));
        // 50 is the saving in percent: twelve months at $2.00 cost $24.00, and $12.00 is half of
        // that.
        assertEquals(app.getString(R.string.price_yearly_str_format, "$12.00", 50), text(vip, R.id.tv_description_2));

        // At 4.5 s the close button is still hidden and back is ignored, so the dialog cannot be
        // dismissed yet.
        idleFor(4_500);
        assertEquals(View.GONE, vip.findViewById(R.id.iv_close).getVisibility());
        vip.onBackPressed();
        assertTrue(vip.isShowing());

        // With no purchase in the store, Continue ends unpaid and shows the error toast.
        vip.findViewById(R.id.rl_continue).performClick();
        idle();
        assertFalse(IabManager.isSubscribed());
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // At 5.5 s the countdown is gone and the close button shows.
        idleFor(1_000);
        assertEquals(View.GONE, vip.findViewById(R.id.tv_count).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_close).getVisibility());
        vip.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(vip.isShowing());
        // Closing the VIP dialog leaves the sample-rate dialog still open.
        assertTrue(sampleRate.isShowing());
    }

    @Test
    public void forgedPurchaseIsRefusedBySignatureCheck() throws Exception {
        BillingClient.setSkuDetails(Collections.singletonList(sku(YEARLY, "$12.00", 12_000_000)));
        // A purchased (state 1), unacknowledged yearly purchase that each round returns unchanged.
        String json = "{\"productId\":\"" + YEARLY + "\",\"purchaseToken\":\"tok\",\"purchaseState\":1,\"acknowledged\":false}";
        Signature other = Signature.getInstance("SHA1withRSA");
        // Signs the JSON with a freshly generated RSA key. The signature is well-formed but made
        // with a key other than the one the check verifies against.
        other.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        other.update(json.getBytes("UTF-8"));
        // Three signatures are tried: the other key's, a fixed Base64 string, and an empty string.
        String[] forged = {Base64.encodeToString(other.sign(), Base64.NO_WRAP), "bm90IGEgc2lnbmF0dXJl", ""};
        Dialog vip = openVip();
        for (String signature : forged) {
            // Each round the store returns the purchase with that signature. The log and toasts
            // are cleared so the checks see only this round.
            BillingClient.setPurchases(Collections.singletonList(new Purchase(json, signature)));
            ShadowLog.clear();
            ShadowToast.reset();
            vip.findViewById(R.id.rl_continue).performClick();
            idle();
            // responseCode=0 in the log shows the store reported success, so the refusal comes
            // from the signature check.
            assertTrue(signature, ShadowLog.getLogsForTag("IABManager").stream()
                    .anyMatch(l -> l.msg.contains("responseCode=0")));
            assertFalse(signature, IabManager.isSubscribed());
            assertNull(Hawk.get(YEARLY));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong),
                    ShadowToast.getTextOfLatestToast());
            // The VIP dialog is still the latest, so no further dialog opened after the refusal.
            assertTrue(vip == ShadowDialog.getLatestDialog());
        }
        // The unlock never ran: 44 kHz still shows its lock.
        assertEquals(View.VISIBLE, sampleRate.findViewById(R.id.img_select_44_khz).getVisibility());
    }

    @Test
    public void restoreAtLaunchClearsPurchasesTheStoreDoesNotHave() throws Exception {
        // Hawk and both preference flags hold a purchase that the store's empty purchase list does
        // not contain.
        Hawk.put(YEARLY, new Purchase("{\"productId\":\"" + YEARLY + "\",\"purchaseToken\":\"t\"}", "sig"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("is_purchased", true).putBoolean("is_subscribed", true).apply();
        assertTrue(IabManager.isSubscribed());

        // Launching the splash runs the restore; idle lets the store's answer be handled before
        // the state is read.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertFalse(IabManager.isSubscribed());
        assertFalse(Hawk.contains(YEARLY));
        assertFalse(prefs.getBoolean("is_purchased", true));
        assertFalse(prefs.getBoolean("is_subscribed", true));
    }
}
