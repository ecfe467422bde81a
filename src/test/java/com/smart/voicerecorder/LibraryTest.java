/*
 * Exercises MainActivity's Library page against real files in the recording folder: listing and
 * refresh, playback through the bottom bar, 15-second skips, and the row menu's share, rename and
 * delete. rec() makes each recording by writing a file, setting its modification time and
 * registering its duration with Hawk and the media shadows. open() sets those times so files named
 * later in its arguments are newer. The static helpers simulate touch, menu and dialog input and
 * idle the main looper after each one, so the next read sees settled views.
 */
package com.smart.voicerecorder;

import static com.smart.voicerecorder.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.MainActivity;
import com.smart.voicerecorder.activity.fragment.LibaryFragment;
import com.smart.voicerecorder.activity.fragment.RecorderFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

/** The Library page's list, playback and row menu, on real files in the recording folder. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * All four fields are set by open(), and tearDown destroys ctl, so every test must call open()
     * first.
     */
    private ActivityController<MainActivity> ctl;
    /**
     * Root view of the Library fragment.
     */
    private View lib;
    /**
     * Bottom playback bar inside lib.
     */
    private View bar;
    private File dir;

    @After
    public void tearDown() {
        ctl.pause().stop().destroy();
    }

    @Test
    public void listShowsFolderNewestFirstWithEmptyTextAndSwipeRefresh() throws Exception {
        // With no arguments the folder is empty: the no-file text shows and the list is gone.
        open();
        assertEquals(View.VISIBLE, lib.findViewById(R.id.txt_no_file).getVisibility());
        assertEquals(View.GONE, lib.findViewById(R.id.rc_audio).getVisibility());
        // Modification times of 1M, 3M and 2M ms give the newest-first order B, C, A. C's
        // 3,723,000 ms shows as 1:02:03.
        rec(dir, "A.mp3", 1_000_000, 60_000);
        rec(dir, "B.m4a", 3_000_000, 30_000);
        rec(dir, "C.wav", 2_000_000, 3_723_000);
        // A .txt file in the folder gets no row.
        new File(dir, "notes.txt").createNewFile();
        pull(lib);
        assertEquals("B.m4a 00:30|C.wav 1:02:03|A.mp3 01:00|", rows(lib));
        assertEquals(View.GONE, lib.findViewById(R.id.txt_no_file).getVisibility());
        // Emptying the folder and refreshing brings the empty text back.
        for (File f : dir.listFiles()) f.delete();
        pull(lib);
        assertEquals("", rows(lib));
        assertEquals(View.VISIBLE, lib.findViewById(R.id.txt_no_file).getVisibility());
    }

    @Test
    public void tapPlaysRowWithPauseResumeSeekAndCompletionResets() throws Exception {
        // Times of 1M, 3M and 5M ms make the rows B, A, Z. Row 1 is therefore A (60 s), and row 2
        // is Z, whose duration is 0.
        open("Z.mp3", 0, "A.mp3", 60_000, "B.mp3", 30_000);
        click(row(lib, 1), R.id.ll_item);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("A.mp3 01:00", text(bar, R.id.txt_file_name) + " " + text(bar, R.id.txt_end_time));
        assertPlaying(true, 1);
        // Five seconds on the clock show as 00:05 on the bar.
        TestSupport.idleFor(5000);
        assertEquals("00:05", text(bar, R.id.txt_start_time));
        click(bar, R.id.rl_content_control_audio);
        assertPlaying(false, 1);
        // While paused the clock moves on, but the position stays at 00:05.
        TestSupport.idleFor(3000);
        assertEquals("00:05", text(bar, R.id.txt_start_time));
        click(bar, R.id.rl_content_control_audio);
        assertPlaying(true, 1);
        SeekBar sb = bar.findViewById(R.id.sb_audio);
        // Setting the progress alone does not seek; onStopTrackingTouch applies the 50,000 ms
        // position.
        sb.setProgress(50_000);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        assertEquals("00:50", text(bar, R.id.txt_start_time));
        TestSupport.idleFor(2000);
        assertEquals("00:51", text(bar, R.id.txt_start_time));
        // Ten more seconds pass the 60 s end: playback completes, the bar is full, and it reads
        // 01:00.
        TestSupport.idleFor(10_000);
        assertPlaying(false, 1);
        assertEquals(sb.getMax(), sb.getProgress());
        assertEquals("01:00", text(bar, R.id.txt_start_time));
        // A tap after completion starts over from 0, so 2 s later the bar reads 00:02.
        click(bar, R.id.rl_content_control_audio);
        assertPlaying(true, 1);
        TestSupport.idleFor(2000);
        assertEquals("00:02", text(bar, R.id.txt_start_time));
        // a track whose duration is 0: letting go of the bar seeks nowhere
        ((RecyclerView) lib.findViewById(R.id.rc_audio)).scrollToPosition(2);
        click(row(lib, 2), R.id.ll_item);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        // The bar still names Z, so releasing the seek bar on a zero-length track changed nothing
        // else.
        assertEquals("Z.mp3", text(bar, R.id.txt_file_name));
    }

    @Test
    public void skipsOf15sAreClampedAtBothEndsAndOneRowPlaysAtATime() throws Exception {
        // The rows are B (30 s) at 0 and A (60 s) at 1.
        open("A.mp3", 60_000, "B.mp3", 30_000);
        click(row(lib, 0), R.id.ll_item);
        TestSupport.idleFor(2000);
        SeekBar sb = bar.findViewById(R.id.sb_audio);
        // Skipping back 15 s from 2 s is clamped to 0.
        click(bar, R.id.img_prev_15s);
        assertEquals("00:00 0", text(bar, R.id.txt_start_time) + " " + sb.getProgress());
        click(bar, R.id.img_next_15s);
        assertEquals("00:15 15000", text(bar, R.id.txt_start_time) + " " + sb.getProgress());
        // The second forward skip lands on the 30 s end, which is 30000 ms of progress.
        click(bar, R.id.img_next_15s);
        assertEquals("00:30 30000", text(bar, R.id.txt_start_time) + " " + sb.getProgress());
        // At the end the track completes, and row 0 goes back to its play icon.
        TestSupport.idleFor(100);
        assertPlaying(false, 0);
        // Keeps the completed player so the test can check that tapping the row again releases it
        // (state END).
        MediaPlayer finished = ReflectionHelpers.getField(TestSupport.page(ctl.get(), LibaryFragment.class), "mediaPlayer");
        click(row(lib, 0), R.id.ll_item);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        // Starting A leaves B's row showing its play icon: only one row plays at a time.
        click(row(lib, 1), R.id.ll_item);
        assertPlaying(true, 1);
        assertEquals(View.VISIBLE, row(lib, 0).findViewById(R.id.img_play).getVisibility());
        // At 20 s in, skipping back 15 s gives 00:05.
        TestSupport.idleFor(20_000);
        click(bar, R.id.img_prev_15s);
        assertEquals("00:05", text(bar, R.id.txt_start_time));
    }

    @Test
    public void rowMenuSharesRenamesAndDeletesAfterConfirm() throws Exception {
        open("A.mp3", 60_000, "B.mp3", 30_000);
        // The rows are B then A, so row 1 is A.
        click(row(lib, 1), R.id.img_detail);
        menu(ctl.get(), R.id.mnShare);
        Intent chooser = shadowOf(ctl.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The regex drops everything after the host, leaving only the scheme and the FileProvider
        // authority.
        assertEquals("content://com.smart.voicerecorder.provider", stream.toString().replaceAll("(//[^/]+)/.*", "$1"));
        assertTrue(stream.toString().endsWith("/A.mp3"));

        // rename() returns the dialog so the test can check that it closed.
        Dialog rename = rename(1, "Memo");
        assertFalse(rename.isShowing());
        assertTrue(new File(dir, "Memo.mp3").exists());
        assertFalse(new File(dir, "A.mp3").exists());
        // Memo.mp3 takes A's place in the list, and its row still shows 01:00.
        assertEquals("B.mp3 00:30|Memo.mp3 01:00|", rows(lib));
        // After a refresh the renamed file's duration, cached under the old path only, is read from the file
        String memo = new File(dir, "Memo.mp3").getPath();
        // Registers media data for the new path, so the shadows can answer when the file is read
        // after the refresh.
        ShadowMediaMetadataRetriever.addMetadata(memo, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        pull(lib);
        assertEquals("B.mp3 00:30|Memo.mp3 01:00|", rows(lib));
        click(row(lib, 1), R.id.ll_item);
        SeekBar sb = bar.findViewById(R.id.sb_audio);
        // A seek to 30 s works on the renamed file.
        sb.setProgress(30_000);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        assertEquals("00:30", text(bar, R.id.txt_start_time));

        click(row(lib, 0), R.id.img_detail);
        menu(ctl.get(), R.id.mnDelete);
        // Cancel leaves B in place; the menu is then opened again for the real delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel), 0);
        assertTrue(new File(dir, "B.mp3").exists());
        click(row(lib, 0), R.id.img_detail);
        menu(ctl.get(), R.id.mnDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.txt_ok), 0);
        assertFalse(confirm.isShowing());
        assertFalse(new File(dir, "B.mp3").exists());
        // Only Memo is left, and it is now in row 0.
        assertEquals("Memo.mp3 01:00|", rows(lib));
        // the playing row moved up: pausing marks it where it is now
        click(bar, R.id.rl_content_control_audio);
        assertPlaying(false, 0);
    }

    @Test
    public void renameRefusesEmptyAndDuplicateNamesFollowsThePlayingTrackAndRecorderListKeepsStep() throws Exception {
        // The rows are B (0) and A (1), and A is playing.
        open("A.mp3", 60_000, "B.mp3", 30_000);
        click(row(lib, 1), R.id.ll_item);
        rename(1, "");
        assertEquals("File name not be empty", ShadowToast.getTextOfLatestToast());
        // The name B is taken by B.mp3, so the rename is refused and A keeps its name.
        rename(1, "B");
        assertEquals("Oops..Error, Dulicate file name, please try again !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "A.mp3").exists());
        assertEquals("B.mp3 00:30|A.mp3 01:00|", rows(lib));
        // The bar follows the playing track to its new name.
        rename(1, "C");
        assertTrue(new File(dir, "C.mp3").exists());
        assertEquals("C.mp3", text(bar, R.id.txt_file_name));
        // The Recorder page's name check now sees C as taken and A as free.
        assertTrue(recorderRefuses(ctl.get(), "C"));
        assertFalse(recorderRefuses(ctl.get(), "A"));

        // Deleting the row that is playing hides the bar.
        click(row(lib, 1), R.id.img_detail);
        menu(ctl.get(), R.id.mnDelete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok), 0);
        assertFalse(new File(dir, "C.mp3").exists());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Arguments alternate between a name and a duration in ms. Since i steps by 2, times are
     * 1,000,000 × (i + 1): 1M, 3M and 5M for the first three files.
     */
    private void open(Object... recs) throws Exception {
        dir = TestSupport.recordingFolder();
        for (int i = 0; i < recs.length; i += 2) {
            rec(dir, (String) recs[i], 1_000_000L * (i + 1), (Integer) recs[i + 1]);
        }
        ctl = start();
        lib = TestSupport.page(ctl.get(), LibaryFragment.class).getView();
        bar = lib.findViewById(R.id.rl_bottom);
    }

    /**
     * Opens the row's menu, types the name and taps save; the caller checks the outcome.
     */
    private Dialog rename(int position, String name) {
        click(row(lib, position), R.id.img_detail);
        menu(ctl.get(), R.id.mnRename);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_file_name)).setText(name);
        click(d, R.id.btn_dialog_save);
        return d;
    }

    /**
     * Checks the same icon on the bar and on the row at position, so the bar and the list must
     * agree.
     */
    private void assertPlaying(boolean playing, int position) {
        int shown = playing ? R.id.img_pause : R.id.img_play;
        assertEquals(View.VISIBLE, bar.findViewById(shown).getVisibility());
        assertEquals(View.VISIBLE, row(lib, position).findViewById(shown).getVisibility());
    }

    /** A recording as the app leaves it: the file, its duration cached in Hawk under its path, and media data for the host. */
    static File rec(File dir, String name, long modified, long ms) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes 3000 zero bytes so the file is not empty.
            out.write(new byte[3000]);
        }
        // The newest-first order of the list follows this time.
        f.setLastModified(modified);
        // The duration is cached under the full path, so a renamed file no longer matches its
        // cache entry.
        Hawk.put(f.getPath(), ms);
        // The MediaPlayer and MediaMetadataRetriever shadows are both given the same duration, so
        // playing and reading agree.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return f;
    }

    /** MainActivity with both pages' lists loaded. */
    static ActivityController<MainActivity> start() throws InterruptedException {
        // Permissions are granted before setup so the pages can read the folder.
        TestSupport.grantPermissions();
        // FileProvider keeps each authority's roots in a static cache, but each test has its own external storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View recorder = TestSupport.page(c.get(), RecorderFragment.class).getView();
        View lib = TestSupport.page(c.get(), LibaryFragment.class).getView();
        // Waits until the Library list has an adapter and has stopped refreshing, and until the
        // Recorder page's edit button shows. Neither is ready as soon as setup returns.
        waitFor(() -> loaded(lib) && recorder.findViewById(R.id.img_edit).getVisibility() == View.VISIBLE);
        return c;
    }

    /**
     * Loaded means the list is not refreshing and already has an adapter.
     */
    static boolean loaded(View lib) {
        return !((SwipeRefreshLayout) lib.findViewById(R.id.swipeContainer)).isRefreshing()
                && ((RecyclerView) lib.findViewById(R.id.rc_audio)).getAdapter() != null;
    }

    /** Pulls the list down, as a finger does. */
    static void pull(View lib) throws Exception {
        SwipeRefreshLayout sw = lib.findViewById(R.id.swipeContainer);
        // All events share one timestamp. The drag runs from y 10 to y 400 in 30 px steps, which
        // is 13 moves.
        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // Half a second lets the release start the refresh.
        TestSupport.idleFor(500);
        assertTrue(sw.isRefreshing());
        // Robolectric draws no frames: end the spinner's move as the drawing pass would, which tells the listener.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < sw.getChildCount(); i++) {
            // The RecyclerView is skipped; the other children, which include the spinner, get the
            // animation end.
            if (!(sw.getChildAt(i) instanceof RecyclerView)) end.invoke(sw.getChildAt(i));
        }
        waitFor(() -> loaded(lib));
    }

    /** Each row's "name duration|". */
    static String rows(View lib) {
        // Idles first so pending rebinds have landed before the rows are read.
        TestSupport.idle();
        RecyclerView rc = lib.findViewById(R.id.rc_audio);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rc.getAdapter().getItemCount(); i++) {
            View v = row(lib, i);
            s.append(text(v, R.id.txt_file_name)).append(' ').append(text(v, R.id.txt_time_duration)).append('|');
        }
        return s.toString();
    }

    static View row(View lib, int position) {
        TestSupport.idle();
        // findViewHolderForAdapterPosition gives null for a row with no bound holder, so callers
        // scroll an off-screen row into view first.
        return ((RecyclerView) lib.findViewById(R.id.rc_audio)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static void click(View parent, int id) {
        (id == 0 ? parent : parent.findViewById(id)).performClick();
        TestSupport.idle();
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id), 0);
    }

    /** Taps an item of the popup menu that is showing. */
    static void menu(Activity activity, int itemId) {
        // The popup's content is a ListView, and items are matched by id rather than by position.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, 0);
        }
        TestSupport.idle();
    }

    /** Tries a name in the Recorder page's edit dialog: true when it shows the duplicate caution. */
    static boolean recorderRefuses(MainActivity main, String name) {
        View recorder = TestSupport.page(main, RecorderFragment.class).getView();
        click(recorder, R.id.rl_content_file_name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_file_name)).setText(name);
        click(d, R.id.btn_dialog_save);
        // A visible caution after save means the name was refused. The dialog is dismissed either
        // way, so later getLatestDialog calls do not return it.
        boolean refused = d.findViewById(R.id.txt_dulicate_error).getVisibility() == View.VISIBLE;
        d.dismiss();
        return refused;
    }
}
