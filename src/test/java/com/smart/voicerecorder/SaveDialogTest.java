/*
 * Checks the dialog the Recorder page shows after a save, together with the Library page it links
 * to. setUp creates one older recording and starts the activity through LibraryTest helpers.
 * save() then writes another file and posts AudioFileEvent on EventBus as the service does, so the
 * dialog opens without a real recording. The tests use the dialog's play, share and menu actions
 * and compare the Library rows and recorderRefuses against the files on disk.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.LibraryTest.click;
import static com.smart.voicerecorder.LibraryTest.menu;
import static com.smart.voicerecorder.LibraryTest.rec;
import static com.smart.voicerecorder.LibraryTest.recorderRefuses;
import static com.smart.voicerecorder.LibraryTest.row;
import static com.smart.voicerecorder.LibraryTest.rows;
import static com.smart.voicerecorder.LibraryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.Purchase;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.MainActivity;
import com.smart.voicerecorder.activity.fragment.LibaryFragment;
import com.smart.voicerecorder.dialog.GetPremiumDialog;
import com.smart.voicerecorder.dialog.SaveDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.AudioFileEvent;

/** The save dialog the Recorder page opens when the service reports the finished file. */
@RunWith(RobolectricTestRunner.class)
public class SaveDialogTest {
    private ActivityController<MainActivity> ctl;
    private View lib;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = TestSupport.recordingFolder();
        // Old.mp3 is the file already in the library, and the rows show it as 00:20.
        rec(dir, "Old.mp3", 1_000_000, 20_000);
        ctl = LibraryTest.start();
        lib = TestSupport.page(ctl.get(), LibaryFragment.class).getView();
    }

    @After
    public void tearDown() {
        // Removes the subscription stored by the share test so it does not carry over into later
        // tests.
        Hawk.delete("voicerecorder_im_monthly");
        ctl.pause().stop().destroy();
    }

    @Test
    public void savedRecordingShowsNameAndDurationAndPlayOpensLibraryPlayingIt() throws Exception {
        SaveDialog saved = save("New recording 1.mp3");
        assertEquals("New recording 1.mp3", text(saved, R.id.txt_file_name_saved));
        assertEquals("00:45", text(saved, R.id.txt_time_duration));
        // The new file is listed ahead of Old.mp3, and the 45_000 passed to rec reads as 00:45 in
        // both the dialog and the list.
        assertEquals("New recording 1.mp3 00:45|Old.mp3 00:20|", rows(lib));
        click(saved, R.id.rl_content_saved);
        assertFalse(saved.isShowing());
        // Play closes the dialog, moves the pager to page 1 (the Library) and starts playback
        // there: the bottom bar and row 0 show pause, and after 3 s the position reads 00:03.
        assertEquals(1, ((ViewPager) ctl.get().findViewById(R.id.view_pager)).getCurrentItem());
        View bar = lib.findViewById(R.id.rl_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("New recording 1.mp3", text(bar, R.id.txt_file_name));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.img_pause).getVisibility());
        assertEquals(View.VISIBLE, row(lib, 0).findViewById(R.id.img_pause).getVisibility());
        TestSupport.idleFor(3000);
        assertEquals("00:03", text(bar, R.id.txt_start_time));
    }

    @Test
    public void shareGoesToSubscribersAndShowsOthersTheLockedPrompt() throws Exception {
        // Without a subscription, share shows the premium prompt with the share text and starts no
        // activity.
        click(save("New recording 1.mp3"), R.id.img_share_to_friend_saved);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof GetPremiumDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.body_share), text(prompt, R.id.txt_title));
        assertNull(shadowOf(ctl.get()).getNextStartedActivity());
        click(prompt, R.id.txt_continue);
        assertFalse(prompt.isShowing());

        // A Purchase stored under the monthly product key counts as a subscription. Share then
        // starts a chooser whose wrapped ACTION_SEND carries the file's URI, with the space
        // encoded as %20.
        Hawk.put("voicerecorder_im_monthly", new Purchase("{\"productId\":\"voicerecorder_im_monthly\"}", "sig"));
        click(save("New recording 2.mp3"), R.id.img_share_to_friend_saved);
        Intent send = shadowOf(ctl.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/New%20recording%202.mp3"));
    }

    @Test
    public void menuRenameAndDeleteKeepRecorderAndLibraryListsInStep() throws Exception {
        SaveDialog saved = save("New recording 1.mp3");
        click(saved, R.id.img_setting_dialog_saved);
        // Rename from the menu closes the save dialog and opens the name editor, filled with the
        // name minus its extension.
        menu(ctl.get(), R.id.mnRename);
        assertFalse(saved.isShowing());
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("New recording 1", text(rename, R.id.edt_file_name));
        ((EditText) rename.findViewById(R.id.edt_file_name)).setText("Talk");
        click(rename, R.id.btn_dialog_save);
        // Renaming moves the file on disk, updates the row, and makes recorderRefuses report true
        // for "Talk".
        assertTrue(new File(dir, "Talk.mp3").exists());
        assertFalse(new File(dir, "New recording 1.mp3").exists());
        assertEquals("Talk.mp3 00:45|Old.mp3 00:20|", rows(lib));
        assertTrue(recorderRefuses(ctl.get(), "Talk"));

        saved = save("New recording 2.mp3");
        click(saved, R.id.img_setting_dialog_saved);
        menu(ctl.get(), R.id.mnDelete);
        assertFalse(saved.isShowing());
        // txt_ok confirms the delete: the file and its row go, "New recording 2" is accepted
        // again, and "Old" is still refused.
        click(ShadowDialog.getLatestDialog(), R.id.txt_ok);
        assertFalse(new File(dir, "New recording 2.mp3").exists());
        assertEquals("Talk.mp3 00:45|Old.mp3 00:20|", rows(lib));
        assertFalse(recorderRefuses(ctl.get(), "New recording 2"));
        assertTrue(recorderRefuses(ctl.get(), "Old"));
    }

    /** The service's report of a finished recording, as it posts it; the Recorder page then opens the dialog. */
    private SaveDialog save(String name) throws Exception {
        // Passes the current time and 45_000 to rec, posts the event, and idles 0.5 s so the
        // Recorder page can open the dialog; the cast fails if another dialog is the latest.
        File f = rec(dir, name, System.currentTimeMillis(), 45_000);
        EventBus.getDefault().post(new AudioFileEvent(f));
        TestSupport.idleFor(500);
        SaveDialog d = (SaveDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }
}
