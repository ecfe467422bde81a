package com.smart.voicerecorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording level meter: bars of the recent levels scrolling left while animating, the newest
 * bar showing the current level.
 */
public class PitchView extends View {

    public static final String TAG = "PitchView";

    /**
     * The 39 past levels plus the live amplitude give 40 bars across the width.
     */
    private final double[] history = new double[39];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Set on the recording thread.
    private volatile double amplitude;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // Drops the oldest level, shifts the rest one slot left and appends the current one.
            // At one step per 100 ms the bars span about 3.9 s.
            System.arraycopy(history, 1, history, 0, history.length - 1);
            history[history.length - 1] = amplitude;
            invalidate();
            postDelayed(this, 100);
        }
    };

    public PitchView(Context context) {
        this(context, null);
    }

    public PitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
        // postInvalidate is used because this is called from the recording thread, not the UI
        // thread.
        postInvalidate();
    }

    public void startAnimation() {
        // Callers may start it again while it runs; one loop only.
        removeCallbacks(scroll);
        // The first step runs on the next UI loop pass, and each step then reposts itself.
        post(scroll);
    }

    public void stopAnimation() {
        removeCallbacks(scroll);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a width of 400 px gives 10 px slots, and each bar is drawn 5 px wide in the
        // middle of its slot.
        float width = getWidth() / (history.length + 1f);
        float middle = getHeight() / 2f;
        for (int i = 0; i <= history.length; i++) {
            double level = i < history.length ? history[i] : amplitude;
            // RMS of 16-bit samples (0..32767) on a 60 dB scale below full scale.
            float height = Math.max(1f, middle * (float) Math.max(0, 1 + Math.log10(level / 32767) / 3));
            canvas.drawRect(i * width + width / 4, middle - height, (i + 1) * width - width / 4, middle + height, paint);
        }
    }
}
