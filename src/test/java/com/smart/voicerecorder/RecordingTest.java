/*
 * Records audio through the Recorder page, the VoiceRecorderServices service and its foreground
 * notification for mp3, wav and m4a, and checks the written files byte by byte. open() grants
 * permissions, picks the type in Hawk, sets a tone input, builds the activity and taps record past
 * the premium prompt. record() then builds the service from the start intent the screen queued and
 * waits for its notification. Later control goes through screen or notification clicks, whose
 * queued intents the test hands to onStartCommand itself, because Robolectric only records
 * started-service intents. tearDown ends any running recording through the stop action before
 * destroying the service and the activity.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.MainActivity;
import com.smart.voicerecorder.activity.fragment.LibaryFragment;
import com.smart.voicerecorder.activity.fragment.RecorderFragment;
import com.smart.voicerecorder.dialog.GetPremiumDialog;
import com.smart.voicerecorder.dialog.SaveDialog;
import com.smart.voicerecorder.services.VoiceRecorderServices;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AudioFileEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Recording in each type through the Recorder page, the service and its notification. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> activity;
    private ServiceController<VoiceRecorderServices> service;
    private View screen;
    /**
     * Recording folder from TestSupport, set in open(); every file expectation is made against it.
     */
    private File dir;

    @After
    public void tearDown() {
        if (service != null) {
            // Sends the notification's stop action first, so a recording a test left running is
            // ended before the service is destroyed.
            service.get().onStartCommand(new Intent("stop_record_notifi"), 0, 9);
            service.destroy();
        }
        activity.pause().stop().destroy();
    }

    @Test
    public void mp3IsRecordedWithTicksLevelsAndNotificationThenDoneSavesAndListsIt() throws Exception {
        open(".mp3");
        // The latest dialog after open() is the premium prompt whose continue link was tapped; its
        // title is the limited-time text.
        Dialog prompt = ShadowDialog.getLatestDialog();
        record();
        assertTrue(prompt instanceof GetPremiumDialog);
        assertEquals(app.getString(R.string.body_limitted_time), text(prompt, R.id.txt_title));
        View note = notification();
        assertEquals("New recording 1.mp3", text(note, R.id.txt_fle_name_notifi));
        assertEquals(app.getString(R.string.recording), text(note, R.id.txt_status_notifi));
        assertEquals(View.GONE, note.findViewById(R.id.img_resume).getVisibility());
        // After 3.5 s of idling the clock reads 00:02, and the pitch view must be showing and, per
        // loud(), drawing a tall bar.
        TestSupport.idleFor(3500);
        assertEquals("00:02", text(screen, R.id.txt_time_record));
        assertEquals(app.getString(R.string.status_recording), text(screen, R.id.txt_record_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pitchView).getVisibility());
        waitFor(this::loud);

        File mp3 = new File(dir, "New recording 1.mp3");
        // The shadow retriever reports 2000 ms for this path, which the save dialog, the Hawk
        // value keyed by path and the list row all show as 00:02.
        ShadowMediaMetadataRetriever.addMetadata(mp3.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Registered with priority -1, so EventBus runs it after the default-priority subscribers.
        // From then on the retriever throws for this file, proving that the list entry keeps the
        // first duration read.
        UnreadableOnceSaved unreadable = new UnreadableOnceSaved();
        EventBus.getDefault().register(unreadable);
        click(screen, R.id.rl_done);
        // The proposed name moving on to "New recording 2" signals that the save finished.
        waitFor(() -> "New recording 2".equals(text(screen, R.id.txt_file_name)));
        TestSupport.idleFor(500);
        EventBus.getDefault().unregister(unreadable);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved instanceof SaveDialog && saved.isShowing());
        assertEquals("New recording 1.mp3", text(saved, R.id.txt_file_name_saved));
        assertEquals("00:02", text(saved, R.id.txt_time_duration));
        assertEquals(2000L, (long) Hawk.get(mp3.getPath()));
        // The Library page lives in the same activity, so its list must already hold the new file
        // with its duration.
        RecyclerView list = TestSupport.page(activity.get(), LibaryFragment.class).getView().findViewById(R.id.rc_audio);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("New recording 1.mp3", text(list.getChildAt(0), R.id.txt_file_name));
        assertEquals("00:02", text(list.getChildAt(0), R.id.txt_time_duration));
        saved.dismiss();
        // With New recording 1 saved, the same name is now refused as a duplicate.
        click(screen, R.id.rl_content_file_name);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_file_name)).setText("New recording 1");
        click(edit, R.id.btn_dialog_save);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txt_dulicate_error).getVisibility());

        // MPEG-2 Layer III frames at 22050 Hz, 32 kbit/s (LameUtil.init), one after another to the end
        byte[] b = Files.readAllBytes(mp3.toPath());
        int frames = 0;
        // Walks the frames from offset 0. Each frame must start with the sync byte and match the
        // masked header bits, and p advances by 104 plus bit 1 of the third byte. A stray byte, or
        // a last frame that overruns the file, fails an assert or an index check.
        for (int p = 0; p < b.length; frames++) {
            assertEquals(0xFF, b[p] & 0xFF);
            assertEquals(0xF2, b[p + 1] & 0xFE);
            assertEquals(0x40, b[p + 2] & 0xFC);
            p += 104 + ((b[p + 2] >> 1) & 1);
        }
        assertTrue(frames > 10);
    }

    @Test
    public void pauseAndResumeFromScreenAndNotificationThenStopWritesWavHeader() throws Exception {
        // 11025 Hz with 16-bit samples in one channel gives the byte rate of 22050 checked at
        // offset 28.
        Hawk.put("sample_rate", 11025);
        open(".wav");
        record();
        TestSupport.idleFor(1500);
        waitFor(this::loud);
        // A screen tap only queues the service intent; delivering it to onStartCommand with the
        // next start id is what pauses the recorder.
        click(screen, R.id.rl_content_play_pause_resume_record);
        service.get().onStartCommand(nextService("action_pause"), 0, 2);
        TestSupport.idleFor(300);
        assertEquals(app.getString(R.string.status_pause), text(screen, R.id.txt_record_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_resume).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_pause).getVisibility());
        View note = notification();
        assertEquals(app.getString(R.string.record_is_pause), text(note, R.id.txt_status_notifi));
        assertEquals(View.GONE, note.findViewById(R.id.img_pause).getVisibility());

        // The notification's resume button likewise queues action_resume, which is delivered the
        // same way.
        note.findViewById(R.id.img_resume).performClick();
        service.get().onStartCommand(nextService("action_resume"), 0, 3);
        TestSupport.idleFor(300);
        assertEquals(app.getString(R.string.status_recording), text(screen, R.id.txt_record_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_pause).getVisibility());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.img_pause).getVisibility());

        // The stop button queues stop_record_notifi; once delivered, the recording is ended and
        // saved, and the name advances.
        notification().findViewById(R.id.img_stop).performClick();
        service.get().onStartCommand(nextService("stop_record_notifi"), 0, 4);
        waitFor(() -> "New recording 2".equals(text(screen, R.id.txt_file_name)));
        // Header layout checked below: the RIFF size at 4 is the length minus 8, "WAVEfmt " at 8,
        // the sample rate at 24, the byte rate at 28, "data" at 36, and the data size at 40 is the
        // length minus 44.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "New recording 1.wav").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int length = wav.capacity();
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        assertEquals(length - 8, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
        assertEquals(11025, wav.getInt(24));
        assertEquals(22050, wav.getInt(28));
        assertEquals("data", new String(wav.array(), 36, 4));
        assertEquals(length - 44, wav.getInt(40));
        // The peak of all little-endian 16-bit samples after the header must lie in (7000, 8000],
        // so silence or byte pairs read in the wrong order fail.
        int peak = 0;
        for (int p = 44; p < length; p += 2) {
            peak = Math.max(peak, Math.abs(wav.getShort(p)));
        }
        assertTrue(length > 44 && peak > 7000 && peak <= 8000);
    }

    @Test
    public void aSecondStartStopsTheRunningRecordingAndItsTicks() throws Exception {
        open(".wav");
        record();
        TestSupport.idleFor(1500);
        // A second action_play with a different name is sent straight to the service while it is
        // still recording.
        Intent again = new Intent(app, VoiceRecorderServices.class).setAction("action_play").putExtra("File_Name", "Second");
        service.get().onStartCommand(again, 0, 2);
        // the first one is saved, then one tick a second goes on
        waitFor(() -> "New recording 2".equals(text(screen, R.id.txt_file_name)));
        TestSupport.idleFor(1000);
        // If the first recording's timer kept running beside the new one, 3 s would add more than
        // 3 to the clock; one tick a second gives exactly +3.
        String before = text(screen, R.id.txt_time_record);
        TestSupport.idleFor(3000);
        assertEquals(seconds(before) + 3, seconds(text(screen, R.id.txt_time_record)));
    }

    /**
     * Parses "mm:ss" into seconds. For example, "01:05" gives 1 * 60 + 5 = 65; minutes are read
     * from characters 0-1 and seconds from index 3 on.
     */
    private static int seconds(String mmss) {
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    @Test
    public void m4aEncodingErrorClosesTheProgressDialogWithAToast() throws Exception {
        // Every encode call throws, so the conversion that runs after done fails.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(16384, 8192, (in, out) -> {
            throw new IllegalStateException("codec error");
        }));
        open(".m4a");
        record();
        TestSupport.idleFor(1500);
        click(screen, R.id.rl_done);
        // The failure is reported by a toast, and the progress dialog opened for encoding is left
        // closed.
        waitFor(() -> "Oops...Something error, Try again !!!".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
    }

    @Test
    public void cancelAfterConfirmDropsTheFileAndResetsTheScreen() throws Exception {
        open(".mp3");
        record();
        TestSupport.idleFor(1500);
        File mp3 = new File(dir, "New recording 1.mp3");
        assertTrue(mp3.exists());
        // Cancel first asks for confirmation, and the file must survive until yes is tapped.
        click(screen, R.id.rl_cancel);
        TestSupport.idleFor(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(mp3.exists());
        click(confirm, R.id.btn_yes);
        assertFalse(confirm.isShowing());
        // After confirming, the file is deleted, the screen goes back to its idle layout, the
        // service is stopped and the folder is left empty.
        waitFor(() -> !mp3.exists());
        TestSupport.idleFor(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_pause).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_cancel).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_done).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_content_status_and_time_record).getVisibility());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void freeM4aRecordingStopsAtTenSecondsAndIsTheMuxedCodecOutput() throws Exception {
        ByteArrayOutputStream aac = new ByteArrayOutputStream();
        // The host's AAC codec: keeps every other 16-bit sample
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(16384, 8192, (in, out) -> {
            // Each 4-byte step keeps the first sample's two bytes and drops the second sample, so
            // the output is half the input. The kept bytes are also copied into aac for comparison
            // with the muxed file.
            while (in.remaining() >= 4) {
                byte low = in.get();
                byte high = in.get();
                in.getShort();
                out.put(low).put(high);
                aac.write(low);
                aac.write(high);
            }
        }));
        open(".m4a");
        record();
        // At 9.5 s the clock shows 00:08 and the service is still running; samples so far sit in a
        // .data file, and the .m4a does not exist yet.
        TestSupport.idleFor(9500);
        waitFor(this::loud);
        assertEquals("00:08", text(screen, R.id.txt_time_record));
        assertNull(shadowOf(app).getNextStoppedService());
        File m4a = new File(dir, "New recording 1.m4a");
        File pcm = new File(dir, "New recording 1.data");
        assertTrue(pcm.exists() && !m4a.exists());
        // One more second reaches the ten-second limit: the service is stopped, then the .data
        // file is removed and the name advances.
        TestSupport.idleFor(1000);
        assertNotNull(shadowOf(app).getNextStoppedService());
        waitFor(() -> !pcm.exists() && "New recording 2".equals(text(screen, R.id.txt_file_name)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertTrue(aac.size() > 1000);
        // The .m4a must hold exactly the bytes the codec emitted, in order, and more than 1000 of
        // them.
        assertArrayEquals(aac.toByteArray(), Files.readAllBytes(m4a.toPath()));
    }

    /** After the screen and the service have read the saved file, it can't be read again (the list entry keeps the duration read first). */
    public static class UnreadableOnceSaved {
        @Subscribe(priority = -1)
        public void onSaved(AudioFileEvent event) {
            // Registers a retriever exception for the saved file's path, so any later metadata
            // read of that file fails.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(event.getFile().getPath()), new IllegalArgumentException());
        }
    }

    /**
     * Ends with the premium prompt's continue tapped, so the screen has queued the action_play
     * start that record() picks up.
     */
    private void open(String type) {
        TestSupport.grantPermissions();
        dir = TestSupport.recordingFolder();
        Hawk.put("audio_file_type", type);
        TestSupport.toneInput(8000);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        screen = TestSupport.page(activity.get(), RecorderFragment.class).getView();
        click(screen, R.id.rl_content_play_pause_resume_record);
        click(ShadowDialog.getLatestDialog(), R.id.txt_continue);
    }

    /** Runs the service the screen started and waits for the recorder's first sound. */
    private void record() throws InterruptedException {
        // The start intent carries the proposed name without its extension.
        Intent play = nextService("action_play");
        assertEquals("New recording 1", play.getStringExtra("File_Name"));
        // Only create() runs here, so the foreground notification posted during creation can be
        // checked before startCommand begins the recording.
        service = Robolectric.buildService(VoiceRecorderServices.class, play).create();
        // Android 8+ takes a foreground notification only on a channel that exists
        String channel = shadowOf(service.get()).getLastForegroundNotification().getChannelId();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        service.startCommand(0, 1);
        // Waits until the foreground notification carries its custom layout, which notification()
        // inflates.
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification().contentView != null);
    }

    /** The pitch view's newest bar, drawn from the last level, spans more than half its height. */
    private boolean loud() {
        // Draws the view onto a bare Canvas and reads the shadow's last rectangle; a zero height,
        // as before layout, counts as not loud.
        View pitch = screen.findViewById(R.id.pitchView);
        Canvas canvas = new Canvas();
        pitch.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent bar = shadowOf(canvas).getLastDrawnRect();
        return pitch.getHeight() > 0 && bar.bottom - bar.top > pitch.getHeight() / 2f;
    }

    private Intent nextService(String action) {
        // Takes the next queued start and checks its action. The queue is consumed, so calls must
        // follow the order in which the screen and the notification queued them.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private View notification() {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout, so its texts and
        // visibilities can be read like ordinary views.
        return shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Lets the helpers take either a Dialog or a View as the search root; anything else fails the
     * cast.
     */
    private static View find(Object root, int id) {
        return root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static void click(Object root, int id) {
        find(root, id).performClick();
        TestSupport.idle();
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

}
