/*
 * Binds TriggerActivity's three content views by id and sends clicks on the refresh icon and close
 * button to onClicked, using ButterKnife helpers. Both clickable views are looked up only for
 * their listeners and are not stored in target fields. unbind clears the fields, detaches both
 * listeners, and throws if called a second time.
 */
package com.smart.voicerecorder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.voicerecorder.R;

public class TriggerActivity_ViewBinding<T extends TriggerActivity> implements Unbinder {
    protected T target;

    /**
     * Refresh and close have no field on the target, so these references are the only way unbind
     * can reach them to remove their listeners.
     */
    private View viewIvRefresh;

    private View viewBtnClose;

    @UiThread
    public TriggerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", RelativeLayout.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", RelativeLayout.class);
        target.giftAnimationView = Utils.findRequiredViewAsType(source, R.id.giftAnimationView, "field 'giftAnimationView'", LottieAnimationView.class);
        // The description names only the method because this id binds no field; a missing view
        // throws with that text.
        view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onClicked'");
        viewIvRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClicked'");
        viewBtnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so this guard rejects a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layoutContainer = null;
        target.adContainer = null;
        target.giftAnimationView = null;

        viewIvRefresh.setOnClickListener(null);
        viewIvRefresh = null;
        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;

        this.target = null;
    }
}
