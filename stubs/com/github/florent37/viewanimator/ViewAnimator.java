// Stand-in for florent37's ViewAnimator (not served): the chained view animations the callers use, run by Android's own animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Each property call adds one ObjectAnimator per view, scaled by screen density from dp() onward.
 * The start call plays them together in one AnimatorSet whose duration, delay and interpolator
 * cover them all, with Android's 300 ms default unless duration is set.
 */
public class ViewAnimator {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean dp;
    private AnimationListener.Stop stopListener;

    private ViewAnimator(View... views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    // The values that follow are in dp.
    public ViewAnimator dp() {
        dp = true;
        return this;
    }

    private ViewAnimator property(String name, float... values) {
        for (View view : views) {
            float[] viewValues = values.clone();
            for (int i = 0; dp && i < viewValues.length; i++) {
                viewValues[i] *= view.getResources().getDisplayMetrics().density;
            }
            animators.add(ObjectAnimator.ofFloat(view, name, viewValues));
        }
        return this;
    }

    public ViewAnimator translationX(float... x) {
        return property("translationX", x);
    }

    public ViewAnimator translationY(float... y) {
        return property("translationY", y);
    }

    public ViewAnimator alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public ViewAnimator scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    // Comes in from the right while fading in.
    public ViewAnimator slideRight() {
        translationX(300, 0);
        return alpha(0, 1);
    }

    public ViewAnimator duration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public ViewAnimator startDelay(long startDelay) {
        animatorSet.setStartDelay(startDelay);
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        animatorSet.playTogether(animators);
        if (stopListener != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stopListener.onStop();
                }
            });
        }
        animatorSet.start();
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
