/*
 * Binder that fills the dialog's annotated fields from the inflated view, attaches click listeners
 * that forward to its handler methods, and loads the two price format strings. The constructor
 * does all the binding at once. unbind reverses it by nulling the view fields, detaching each
 * listener and dropping the target. A second unbind throws because target is already null.
 */
package com.smart.voicerecorder.view.dialog;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;
import com.rd.PageIndicatorView;
import com.smart.voicerecorder.R;

/**
 * Generic over the dialog type so a subclass of VipPrivilegeDialog can reuse these bindings.
 */
public class VipPrivilegeDialog_ViewBinding<T extends VipPrivilegeDialog> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners.
   */
  private View rlOneMonthView;

  private View rlThreeDayTrialView;

  private View ivCloseView;

  private View rlContinueView;

  @UiThread
  public VipPrivilegeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has the wrong type, so a layout
    // mismatch surfaces at bind time rather than later as a null field.
    target.mRlViewPager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'mRlViewPager'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", LoopingViewPager.class);
    target.mPageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'mPageIndicatorView'", PageIndicatorView.class);
    // Each clickable view is found once, cast for its field, and then reused as the host of its
    // click listener.
    view = Utils.findRequiredView(source, R.id.rl_one_month, "field 'mRlOneMonth' and method 'onRlOneMonthClicked'");
    target.mRlOneMonth = Utils.castView(view, R.id.rl_one_month, "field 'mRlOneMonth'", RoundKornerRelativeLayout.class);
    rlOneMonthView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlOneMonthClicked();
      }
    });
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'mTvTitle1'", TextView.class);
    target.mTvDescription1 = Utils.findRequiredViewAsType(source, R.id.tv_description_1, "field 'mTvDescription1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_three_day_trial, "field 'mRlThreeDayTrial' and method 'onRlThreeDayTrialClicked'");
    target.mRlThreeDayTrial = Utils.castView(view, R.id.rl_three_day_trial, "field 'mRlThreeDayTrial'", RoundKornerRelativeLayout.class);
    rlThreeDayTrialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlThreeDayTrialClicked();
      }
    });
    target.mTvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'mTvTitle2'", TextView.class);
    target.mTvDescription2 = Utils.findRequiredViewAsType(source, R.id.tv_description_2, "field 'mTvDescription2'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onRlCloseClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCloseClicked();
      }
    });
    // Continue has a listener but no field, so its view is only found and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_continue, "method 'onRlContinueClicked'");
    rlContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlContinueClicked();
      }
    });
    // The strings are read from the source view's resources, so they follow that view's
    // configuration.
    Resources res = source.getResources();
    target.strFormatMonthlyPrice = res.getString(R.string.price_monthly_str_format);
    target.strFormatYearlyPrice = res.getString(R.string.price_yearly_str_format);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlViewPager = null;
    target.mViewPager = null;
    target.mPageIndicatorView = null;
    target.mRlOneMonth = null;
    target.mTvTitle1 = null;
    target.mTvDescription1 = null;
    target.mRlThreeDayTrial = null;
    target.mTvTitle2 = null;
    target.mTvDescription2 = null;
    target.mTvCount = null;
    target.ivClose = null;

    // Removing the listeners stops the views from keeping the dialog reachable through the
    // anonymous click classes.
    rlOneMonthView.setOnClickListener(null);
    rlOneMonthView = null;
    rlThreeDayTrialView.setOnClickListener(null);
    rlThreeDayTrialView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    rlContinueView.setOnClickListener(null);
    rlContinueView = null;

    this.target = null;
  }
}
