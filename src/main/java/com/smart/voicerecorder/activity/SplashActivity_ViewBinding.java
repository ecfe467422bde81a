/*
 * Binds SplashActivity's views by id into its fields and routes clicks on the start button and
 * policy text to onViewClicked, using ButterKnife helpers. The constructor does all lookups and
 * listener wiring at once. unbind reverses this by nulling the target's fields, detaching both
 * listeners and dropping the target, and it may be called only once.
 */
package com.smart.voicerecorder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.voicerecorder.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener without going through the target's field.
     */
    private View viewBtnStart;

    private View viewTxtPolicy;

    @UiThread
    public SplashActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the layout lacks the id; castView then
        // checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onViewClicked'");
        target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
        viewBtnStart = view;
        // The debouncing listener drops further clicks until the re-enable it posts to the main
        // thread runs, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.ltTrigger = Utils.findRequiredViewAsType(source, R.id.lt_trigger, "field 'ltTrigger'", LottieAnimationView.class);
        target.imgSplash = Utils.findRequiredViewAsType(source, R.id.img_splash, "field 'imgSplash'", ImageView.class);
        target.txtAppName = Utils.findRequiredViewAsType(source, R.id.txt_app_name, "field 'txtAppName'", TextView.class);
        target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txt_policy, "field 'txtPolicy' and method 'onViewClicked'");
        target.txtPolicy = Utils.castView(view, R.id.txt_policy, "field 'txtPolicy'", TextView.class);
        viewTxtPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnStart = null;
        target.rlBottom = null;
        target.ltTrigger = null;
        target.imgSplash = null;
        target.txtAppName = null;
        target.txtVersion = null;
        target.txtPolicy = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the target.
        viewBtnStart.setOnClickListener(null);
        viewBtnStart = null;
        viewTxtPolicy.setOnClickListener(null);
        viewTxtPolicy = null;

        this.target = null;
    }
}
