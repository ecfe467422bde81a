/*
 * Drives the Recorder page of MainActivity under Robolectric through three concerns: the
 * storage-then-microphone permission flow with its settings fallback, the proposed next file name
 * and the rename dialog's checks, and the error dialog shown when a recording fails. Each test
 * builds the activity with open(), which also caches the Recorder fragment's view in screen. The
 * tests then act through click, text, edit and answer, which idle the main looper so posted work
 * settles before assertions. Tests that record start the service from the intent the screen queued
 * and keep its controller, so tearDown can destroy the service before the activity.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.MainActivity;
import com.smart.voicerecorder.activity.fragment.RecorderFragment;
import com.smart.voicerecorder.dialog.RecordErrorDialog;
import com.smart.voicerecorder.services.VoiceRecorderServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The Recorder page: permissions, the proposed name and its edit dialog, a recording error. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each open(); tearDown stops whichever activity was built last.
     */
    private ActivityController<MainActivity> activity;
    /**
     * Stays null in tests that never start the service, which is why tearDown checks it.
     */
    private ServiceController<VoiceRecorderServices> service;
    /**
     * Root view of the RecorderFragment page, looked up once per open(); every id lookup in the
     * helpers goes through it.
     */
    private View screen;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        activity.pause().stop().destroy();
    }

    @Test
    public void storageThenMicrophoneAreAskedAndDenialShowsAllowThenGoToSettings() {
        open();
        MainActivity main = activity.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_content_caution_permision).getVisibility());
        assertEquals(app.getString(R.string.text_allow), text(R.id.txt_allow_or_goto_setting));
        // With storage granted, the screen must go on to ask for the microphone alone; answer()
        // asserts that the last request names exactly MIC.
        answer(STORAGE, PackageManager.PERMISSION_GRANTED);
        // While the rationale flag is true, a denial counts as a plain refusal, so the button
        // keeps "Allow" rather than switching to settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        answer(MIC, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.text_allow), text(R.id.txt_allow_or_goto_setting));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_background).getVisibility());

        click(R.id.txt_allow_or_goto_setting);
        // With the rationale flag cleared, the second denial reads as a permanent refusal: the
        // button turns to settings and the choice is stored in Hawk under never_show_again_record.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, false);
        answer(MIC, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.text_go_to_settings), text(R.id.txt_allow_or_goto_setting));
        assertTrue(Hawk.get("never_show_again_record", false));

        click(R.id.txt_allow_or_goto_setting);
        // The settings screen is launched for a result, so its return is what makes the page
        // re-check permissions; granting MIC before delivering that result mirrors the user
        // enabling it there.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.smart.voicerecorder"), settings.getData());
        shadowOf(app).grantPermissions(MIC);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_content_caution_permision).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_content_time_recordable).getVisibility());
    }

    @Test
    public void storageDeniedForGoodNeverAsksForTheMicrophoneAndIsRemembered() {
        open();
        // The rationale flag stays at its default of false, so this first storage denial already
        // counts as permanent.
        answer(STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.text_go_to_settings), text(R.id.txt_allow_or_goto_setting));
        // Only storage was requested, because the microphone request is never issued after a
        // permanent storage denial.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity.get()).getLastRequestedPermission().requestedPermissions);
        // Rebuilding the activity checks that the refusal survives a restart: the new screen
        // issues no permission request at all and opens straight on the settings button.
        activity.pause().stop().destroy();
        open();
        assertNull(shadowOf(activity.get()).getLastRequestedPermission());
        assertEquals(app.getString(R.string.text_go_to_settings), text(R.id.txt_allow_or_goto_setting));
    }

    @Test
    public void nextNameSkipsTakenOnesAndTheEditDialogRefusesEmptyAndDuplicateNames() throws Exception {
        TestSupport.grantPermissions();
        File dir = TestSupport.recordingFolder();
        // Three names are taken, two as .mp3 and one as .wav. The expected proposal "New recording
        // 3" with ".mp3" shows that only files with the same extension count: 1 and 2 are skipped,
        // but the .wav file does not block 3.
        for (String taken : new String[]{"1.mp3", "2.mp3", "3.wav"}) {
            assertTrue(new File(dir, "New recording " + taken).createNewFile());
        }
        open();
        // The edit icon appears only once the name has been worked out, so waiting for it avoids
        // reading a placeholder name.
        waitFor(() -> screen.findViewById(R.id.img_edit).getVisibility() == View.VISIBLE);
        assertEquals("New recording 3", text(R.id.txt_file_name));
        assertEquals(".mp3", text(R.id.txt_extension));

        // An empty name is refused with a toast and the dialog closes, leaving the proposed name
        // unchanged.
        Dialog edit = edit("");
        assertEquals("File name not be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isShowing());
        assertEquals("New recording 3", text(R.id.txt_file_name));
        // A name that already exists keeps the dialog open with the duplicate message shown, and
        // the screen still holds the old proposal. Correcting the text in that same dialog then
        // saves.
        edit = edit("New recording 1");
        assertTrue(edit.isShowing());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txt_dulicate_error).getVisibility());
        assertEquals("New recording 3", text(R.id.txt_file_name));
        ((EditText) edit.findViewById(R.id.edt_file_name)).setText("Interview");
        edit.findViewById(R.id.btn_dialog_save).performClick();
        assertFalse(edit.isShowing());
        assertEquals("Interview", text(R.id.txt_file_name));
    }

    @Test
    public void silentMicrophoneShowsTheErrorDialogAndTryAgainRestarts() throws Exception {
        TestSupport.grantPermissions();
        File dir = TestSupport.recordingFolder();
        // Every read returns zero samples, so the recorder gets no audio and the service ends in
        // the error dialog.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        Dialog error = recordUntilError();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_done).getVisibility());
        // The failed attempt must leave no file behind in the recording folder.
        waitFor(() -> dir.list().length == 0);

        error.findViewById(R.id.btn_try_again).performClick();
        // Try again is checked only after 1.5 s of idling. By then the dialog must be closed and a
        // fresh action_play start must be queued, carrying the same file name the screen shows.
        TestSupport.idleFor(1500);
        assertFalse(error.isShowing());
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals("action_play", retry.getAction());
        assertEquals(text(R.id.txt_file_name), retry.getStringExtra("File_Name"));
        // No new dialog replaces the error one, and the screen switches to its recording state
        // with pause and done showing.
        assertEquals(error, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_pause).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_done).getVisibility());
    }

    @Test
    public void wavIntoAFolderThatCantBeWrittenShowsTheErrorDialogAndTryAgainRecords() throws Exception {
        TestSupport.grantPermissions();
        TestSupport.toneInput(8000);
        Hawk.put("audio_file_type", ".wav");
        // A regular file named plain is created so that the folder path beneath it, plain/rec/,
        // cannot be made, which makes writing the .wav fail.
        File plain = new File(TestSupport.recordingFolder(), "plain");
        assertTrue(plain.createNewFile());
        Hawk.put("location_of_recorder", plain.getPath() + "/rec/");
        Dialog error = recordUntilError();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_content_status_and_time_record).getVisibility());

        File dir = TestSupport.recordingFolder();
        // Try again queues a new start. The old service is destroyed and a fresh one is built from
        // that intent, then stopped through the notification's stop action once its notification
        // is up.
        error.findViewById(R.id.btn_try_again).performClick();
        service.destroy();
        service = Robolectric.buildService(VoiceRecorderServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification().contentView != null);
        service.get().onStartCommand(new Intent("stop_record_notifi"), 0, 2);
        // The name advancing to "New recording 2" marks the first file as saved; it is expected in
        // the normal recording folder, not under plain.
        waitFor(() -> "New recording 2".equals(text(R.id.txt_file_name)));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "New recording 1.wav").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // The RIFF size at offset 4 is the file length minus the 8-byte RIFF header, and the data
        // size at 40 is the length minus the 44-byte header. For example, a 44,044-byte file must
        // hold 44,036 and 44,000.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertTrue(wav.capacity() > 44 && wav.getInt(40) == wav.capacity() - 44);
    }

    /** Taps record, continues past the premium prompt, runs the service and returns the error dialog, with the screen reset. */
    private Dialog recordUntilError() throws InterruptedException {
        open();
        // Tapping record first shows a premium prompt; its continue link is what queues the
        // service start read on the next line.
        click(R.id.rl_content_play_pause_resume_record);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_continue).performClick();
        service = Robolectric.buildService(VoiceRecorderServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Polls until the error dialog is the latest one; the 1.5 s idle then lets the screen
        // reset, which is checked by the play icon being back.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecordErrorDialog);
        TestSupport.idleFor(1500);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_play).getVisibility());
        return error;
    }

    /**
     * Builds and fully sets up a fresh MainActivity, idles so pending work settles, and caches the
     * Recorder page's view. A second call replaces both fields.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        screen = TestSupport.page(activity.get(), RecorderFragment.class).getView();
    }

    /** The system's answer to the screen's last permission request, delivered as the system does. */
    private void answer(String permission, int result) {
        // The last request must hold exactly this one permission, so the helper also checks that
        // the screen asks for one permission at a time.
        PermissionsRequest request = shadowOf(activity.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // The grant is recorded before dispatch so that any checkSelfPermission the screen makes
        // while handling the result agrees with the answer; a denial leaves the permission
        // ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(permission);
        }
        // These extras and the "@android:requestPermissions:" target are the ones Activity uses
        // for permission results, so the screen's result handler receives the names and the single
        // result code.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity.get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        TestSupport.idle();
    }

    /**
     * Opens the name dialog from the file name row, types the name and taps save without idling
     * afterwards. The dialog is returned so callers can check whether it stayed open.
     */
    private Dialog edit(String name) {
        click(R.id.rl_content_file_name);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_file_name)).setText(name);
        edit.findViewById(R.id.btn_dialog_save).performClick();
        return edit;
    }

    /**
     * Each click idles the main looper so that handlers it posts have run before the caller
     * asserts.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

}
