/*
 * Robolectric tests that drive SettingActivity the way a user would. Each one builds the activity,
 * clicks a row and works the dialog it opens, then checks the row's label, the value stored in
 * Hawk, the intent the activity started or the latest toast. Every helper click is followed by
 * idling the main looper, so work the activity posts has run before anything is read. Hawk is the
 * state shared with the activity: tests seed it before building the screen or read it afterwards
 * to see what a dialog saved.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.SettingActivity;
import com.smart.voicerecorder.dialog.SampleRateDialog;
import com.smart.voicerecorder.view.dialog.VipPrivilegeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The store page that the update link and the rating flow are expected to open. The share text
     * is this link with http and a referrer parameter appended.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.smart.voicerecorder";

    private SettingActivity settings() {
        // setup() carries the activity through creation to resume. Idling then runs whatever it
        // posted to the main looper, so labels filled in that way are set before a test reads
        // them.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return a;
    }

    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // clicks a settings row and returns the dialog it opened
    private static Dialog open(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // getLatestDialog gives the most recently shown dialog, so the result only means something
        // when the click opened one. Rows that start an activity instead still go through this
        // helper, and their result is ignored.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static Intent started(SettingActivity a) {
        // Pops the next queued started intent. It is null when nothing was started, which the last
        // rating check relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static int icon(Dialog d, int id) {
        // The shadow drawable remembers which resource it was loaded from, which is how the lock
        // and selected icons are told apart.
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsEditRateTypeFolderAndOpenTheirLinks() {
        // Permissions and a Memos folder under external storage come first, so the folder dialog
        // can list that folder.
        TestSupport.grantPermissions();
        File memos = new File(Environment.getExternalStorageDirectory(), "Memos");
        memos.mkdirs();
        SettingActivity a = settings();
        // With nothing stored in Hawk, the screen shows its defaults: 22 kHz, MP3 and the default
        // recording folder.
        assertEquals("Normal quality (22 kHz)", text(a, R.id.txt_sample_rate));
        assertEquals(".MP3", text(a, R.id.txt_record_file_type));
        assertEquals(StoragePaths.DEFAULT_RECORDING_DIR, text(a, R.id.txt_location_of_recording));

        Dialog rate = open(a, R.id.rl_content_recording_quality);
        assertTrue(rate instanceof SampleRateDialog);
        // The dialog marks the current rate, 22 kHz, before 11 kHz is picked. The pick closes the
        // dialog, stores 11025 and relabels the row.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.img_select_22_khz).getVisibility());
        click(rate, R.id.rl_content_11_khz);
        assertFalse(rate.isShowing());
        assertEquals(11025, (int) Hawk.get("sample_rate"));
        assertEquals("Low quality (11 kHz)", text(a, R.id.txt_sample_rate));

        Dialog type = open(a, R.id.rl_content_record_file_type);
        click(type, R.id.rl_content_select_wav);
        assertFalse(type.isShowing());
        // The type is stored in lower case with its dot and shown in upper case.
        assertEquals(".wav", Hawk.get("audio_file_type"));
        assertEquals(".WAV", text(a, R.id.txt_record_file_type));

        Dialog folder = open(a, R.id.rl_content_location_of_recording);
        ListView dirs = folder.findViewById(R.id.directoryList);
        // Clicks the list entry named Memos. If the dialog does not list it, nothing is clicked
        // and the path checks below fail.
        for (int i = 0; i < dirs.getCount(); i++) {
            if ("Memos".equals(dirs.getItemAtPosition(i))) shadowOf(dirs).performItemClick(i);
        }
        click(folder, R.id.btnConfirm);
        assertEquals(memos.getAbsolutePath(), text(a, R.id.txt_location_of_recording));
        // The stored path ends with a slash, while the label shows it without one.
        assertEquals(memos.getAbsolutePath() + "/", Hawk.get("location_of_recorder"));
        assertFalse(folder.isShowing());

        Dialog about = open(a, R.id.ln_container_about);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        // The check-for-update link opens the store page, read back as the next started intent.
        click(about, R.id.txt_check_update);
        assertEquals(STORE, started(a).getDataString());

        // The policy row starts a view of the policy address rather than opening a dialog, so the
        // returned dialog is ignored.
        open(a, R.id.ln_container_policy);
        assertEquals("https://policy.example/privacy", started(a).getDataString());

        open(a, R.id.ln_container_shareto_friends);
        Intent chooser = started(a);
        // Sharing goes through a chooser whose EXTRA_INTENT is an ACTION_SEND. It carries the
        // store link with http in place of https and the share_best_friends referrer added.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE.replace("https", "http") + "&referrer=share_best_friends",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void labelsFollowTheStoredRateAndType() {
        // Parallel arrays: index i pairs a stored rate and type with the label and the selected
        // mark the screen must show for them.
        int[] rates = {11025, 22050, 44100};
        String[] rateLabels = {"Low quality (11 kHz)", "Normal quality (22 kHz)", "High quality (44 kHz)"};
        String[] types = {".mp3", ".m4a", ".wav"};
        int[] marks = {R.id.img_selected_mp3, R.id.img_selected_m4a, R.id.img_selected_wav};
        for (int i = 0; i < 3; i++) {
            Hawk.put("sample_rate", rates[i]);
            Hawk.put("audio_file_type", types[i]);
            // A new activity is built each round, because the labels are read from Hawk when the
            // screen is built.
            SettingActivity a = settings();
            assertEquals(rateLabels[i], text(a, R.id.txt_sample_rate));
            assertEquals(types[i].toUpperCase(), text(a, R.id.txt_record_file_type));
            Dialog type = open(a, R.id.rl_content_record_file_type);
            for (int j = 0; j < 3; j++) {
                // Exactly one mark is visible, the one at the stored type's index. For example,
                // with .m4a stored (i = 1), only img_selected_m4a shows.
                assertEquals(i == j, type.findViewById(marks[j]).getVisibility() == View.VISIBLE);
            }
            type.dismiss();
        }
        // a rate without a label leaves the label empty
        Hawk.put("sample_rate", 16000);
        // 16000 is none of the three labelled rates.
        assertEquals("", text(settings(), R.id.txt_sample_rate));
    }

    @Test
    public void highRateIsLockedForNonSubscribers() throws Exception {
        SettingActivity a = settings();
        Dialog rate = open(a, R.id.rl_content_recording_quality);
        // Without a subscription, the 44 kHz row shows the lock icon. Clicking it opens the VIP
        // dialog on top, while the rate dialog stays open and no rate is stored.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.img_select_44_khz).getVisibility());
        assertEquals(R.drawable.ic_lock_quality, icon(rate, R.id.img_select_44_khz));
        click(rate, R.id.rl_content_44_khz);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPrivilegeDialog);
        assertTrue(rate.isShowing());
        assertFalse(Hawk.contains("sample_rate"));
        assertEquals("Normal quality (22 kHz)", text(a, R.id.txt_sample_rate));
        // Closes the VIP dialog. The rate dialog opened first is left showing.
        ShadowDialog.getLatestDialog().dismiss();

        // a subscriber picks it
        Hawk.put("voicerecorder_im_yearly", new Purchase("{\"productId\":\"voicerecorder_im_yearly\"}", "sig"));
        rate = open(a, R.id.rl_content_recording_quality);
        assertEquals(R.drawable.ic_selected, icon(rate, R.id.img_select_44_khz));
        click(rate, R.id.rl_content_44_khz);
        assertFalse(rate.isShowing());
        assertEquals(44100, (int) Hawk.get("sample_rate"));
        assertEquals("High quality (44 kHz)", text(a, R.id.txt_sample_rate));
    }

    @Test
    public void feedbackRefusesEmptyText() {
        SettingActivity a = settings();
        Dialog feedback = open(a, R.id.ln_container_feedback);
        // Sending with the box empty only shows a toast. The dialog stays open until text is
        // entered.
        click(feedback, R.id.rl_send);
        assertEquals("Please write your feedback before submit", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("Loud and clear");
        click(feedback, R.id.rl_send);
        assertEquals("Thank for your feedback.", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());
    }

    @Test
    public void ratingNeedsStarsAndSendsLowOnesToFeedback() {
        SettingActivity a = settings();
        Dialog rate = open(a, R.id.ln_container_rate_us);
        // Submitting with no stars shows a toast, keeps the dialog open and leaves rate_clicked
        // unset.
        click(rate, R.id.txt_ok);
        assertEquals("Please rating before submit", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        assertFalse(Hawk.contains("rate_clicked"));

        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars send the user to the store page, close the dialog and set rate_clicked.
        click(rate, R.id.txt_ok);
        assertFalse(rate.isShowing());
        assertEquals(STORE, started(a).getDataString());
        assertTrue(Hawk.get("rate_clicked", false));

        // Flushes anything the previous step posted before the dialog is opened again.
        idle();
        rate = open(a, R.id.ln_container_rate_us);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        // Three stars close the dialog and open the feedback dialog instead of starting an
        // activity. Only 4 and 3 are checked, so the exact cut-off between them is not pinned
        // here.
        click(rate, R.id.txt_ok);
        assertFalse(rate.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_feedback));
        assertNull(started(a));
    }
}
