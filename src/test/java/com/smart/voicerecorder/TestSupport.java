package com.smart.voicerecorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's side for the tests: permissions, the recording folder and a sound for the microphone. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 5 s for what the recorder threads do, idling the main looper meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about 5 s. Idling between sleeps runs what the threads
        // posted to the main looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test if the time ran out.
        assertTrue(done.getAsBoolean());
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A fresh recording folder under external storage, chosen in Hawk as Settings does. */
    public static File recordingFolder() {
        // nanoTime keeps each call's folder apart.
        File dir = new File(Environment.getExternalStorageDirectory(), "rec" + System.nanoTime());
        dir.mkdirs();
        // The path is kept with a trailing slash, the form Settings stores.
        Hawk.put("location_of_recorder", dir.getPath() + "/");
        return dir;
    }

    /** A 440 Hz tone at the given level, read in real time (a 20 ms sleep per read). */
    public static void toneInput(int level) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter runs across reads, so the wave has no jump between buffers.
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // The interrupt flag is restored, and the read still fills the buffer.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    // One period is 22050/440, about 50 samples, whatever rate the record was set
                    // to. A level over 32767 wraps when cast to short.
                    data[offset + i] = (short) (level * Math.sin(2 * Math.PI * 440 * t++ / 22050.0));
                }
                // Always reports the full size as read.
                return size;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, or throws AssertionError when there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
