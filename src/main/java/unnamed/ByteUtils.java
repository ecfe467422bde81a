/*
 * Mixed helpers: conversion of PCM samples to bytes for the WAV recorder, an estimate of
 * recordable hours for a given number of bytes, hiding the soft keyboard, and reading the screen
 * height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ByteUtils {

    /**
     * 16-bit PCM samples as little-endian bytes, two per sample.
     */
    public static byte[] shortsToBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte comes first. The cast keeps the lowest 8 bits, and >> 8 keeps the sign
            // for the high byte; for example, -2 (0xFFFE) gives FE FF.
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    /**
     * Whole hours of PCM with this format that fit in the given number of bytes.
     */
    public static int calculateRecordableHours(long bytes, int channels, int bytesPerSample, int sampleRate) {
        // The long cast keeps the divisor from overflowing int. For example, mono, 2 bytes per
        // sample at 44100 Hz is 317,520,000 bytes per hour, so 1,073,741,824 bytes gives 3.
        return (int) (bytes / ((long) channels * bytesPerSample * sampleRate * 3600));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, a fresh view stands in so that there is still a view to take a
            // window token from.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
