/*
 * Wires a SettingActivity to its layout. The constructor finds each required view by id, casts it
 * into the matching activity field and, for the nine clickable views, keeps a reference and
 * attaches a debouncing listener that calls the activity's handler. The five link rows all route
 * to onViewClicked with the tapped view, which dispatches on its id. unbind may succeed only once;
 * it clears the activity fields and listeners and drops the target.
 */
package com.smart.voicerecorder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.voicerecorder.R;

/**
 * T lets one binding serve SettingActivity and its subclasses; target stays non-null until unbind
 * runs.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept in its own field only so unbind can detach its listener after the
   * activity's fields are already cleared.
   */
  private View imgBackView;

  private View recordingQualityView;

  private View recordFileTypeView;

  private View locationView;

  private View policyView;

  private View shareView;

  private View feedbackView;

  private View rateUsView;

  private View aboutView;

  /**
   * Must run on the UI thread. A missing id or a view of the wrong class fails here with a message
   * naming the field and method, so layout ids and field types have to stay in step.
   */
  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click target are fetched untyped and then cast, because
    // the untyped view is also stored for unbind; plain fields use findRequiredViewAsType in one
    // step.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClickedBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // first, so a quick double tap doesn't open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedBack();
      }
    });
    target.imgAd = Utils.findRequiredViewAsType(source, R.id.img_ad, "field 'imgAd'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.imgSampleRate = Utils.findRequiredViewAsType(source, R.id.img_sample_rate, "field 'imgSampleRate'", ImageView.class);
    target.rlContentTextRecordQuality = Utils.findRequiredViewAsType(source, R.id.rl_content_text_record_quality, "field 'rlContentTextRecordQuality'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_content_recording_quality, "field 'rlContentRecordingQuality' and method 'onViewClickedRecordingQuality'");
    target.rlContentRecordingQuality = Utils.castView(view, R.id.rl_content_recording_quality, "field 'rlContentRecordingQuality'", RelativeLayout.class);
    recordingQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedRecordingQuality();
      }
    });
    target.imgRecordFileType = Utils.findRequiredViewAsType(source, R.id.img_record_file_type, "field 'imgRecordFileType'", ImageView.class);
    target.rlContentTextRecordFileType = Utils.findRequiredViewAsType(source, R.id.rl_content_text_record_file_type, "field 'rlContentTextRecordFileType'", RelativeLayout.class);
    target.txtRecordFileType = Utils.findRequiredViewAsType(source, R.id.txt_record_file_type, "field 'txtRecordFileType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_content_record_file_type, "field 'rlContentRecordFileType' and method 'onViewClickedRecordFileType'");
    target.rlContentRecordFileType = Utils.castView(view, R.id.rl_content_record_file_type, "field 'rlContentRecordFileType'", RelativeLayout.class);
    recordFileTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedRecordFileType();
      }
    });
    target.imgLocationOfRecording = Utils.findRequiredViewAsType(source, R.id.img_location_of_recording, "field 'imgLocationOfRecording'", ImageView.class);
    target.rlContentTextLocationOfRecording = Utils.findRequiredViewAsType(source, R.id.rl_content_text_location_of_recording, "field 'rlContentTextLocationOfRecording'", RelativeLayout.class);
    target.txtLocationOfRecording = Utils.findRequiredViewAsType(source, R.id.txt_location_of_recording, "field 'txtLocationOfRecording'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_content_location_of_recording, "field 'rlContentLocationOfRecording' and method 'onViewClickedChooseLocation'");
    target.rlContentLocationOfRecording = Utils.castView(view, R.id.rl_content_location_of_recording, "field 'rlContentLocationOfRecording'", RelativeLayout.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedChooseLocation();
      }
    });
    target.rlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'rlAd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ln_container_policy, "field 'lnContainerPolicy' and method 'onViewClicked'");
    target.lnContainerPolicy = Utils.castView(view, R.id.ln_container_policy, "field 'lnContainerPolicy'", LinearLayout.class);
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through so onViewClicked can tell the five link rows apart by
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_container_shareto_friends, "field 'lnContainerSharetoFriends' and method 'onViewClicked'");
    target.lnContainerSharetoFriends = Utils.castView(view, R.id.ln_container_shareto_friends, "field 'lnContainerSharetoFriends'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_container_feedback, "field 'lnContainerFeedback' and method 'onViewClicked'");
    target.lnContainerFeedback = Utils.castView(view, R.id.ln_container_feedback, "field 'lnContainerFeedback'", LinearLayout.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_container_rate_us, "field 'lnContainerRateUs' and method 'onViewClicked'");
    target.lnContainerRateUs = Utils.castView(view, R.id.ln_container_rate_us, "field 'lnContainerRateUs'", LinearLayout.class);
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtSampleRate = Utils.findRequiredViewAsType(source, R.id.txt_sample_rate, "field 'txtSampleRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ln_container_about, "field 'lnContainerAbout' and method 'onViewClicked'");
    target.lnContainerAbout = Utils.castView(view, R.id.ln_container_about, "field 'lnContainerAbout'", LinearLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlParentSetting = Utils.findRequiredViewAsType(source, R.id.rl_parent_setting, "field 'rlParentSetting'", RelativeLayout.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local because this.target is nulled at the end; a second call finds null and
    // throws instead of clearing again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Activity fields are nulled so the activity no longer refers to views of a layout it has
    // finished with.
    target.imgBack = null;
    target.imgAd = null;
    target.rlTop = null;
    target.imgSampleRate = null;
    target.rlContentTextRecordQuality = null;
    target.rlContentRecordingQuality = null;
    target.imgRecordFileType = null;
    target.rlContentTextRecordFileType = null;
    target.txtRecordFileType = null;
    target.rlContentRecordFileType = null;
    target.imgLocationOfRecording = null;
    target.rlContentTextLocationOfRecording = null;
    target.txtLocationOfRecording = null;
    target.rlContentLocationOfRecording = null;
    target.rlAd = null;
    target.lnContainerPolicy = null;
    target.lnContainerSharetoFriends = null;
    target.lnContainerFeedback = null;
    target.lnContainerRateUs = null;
    target.txtSampleRate = null;
    target.lnContainerAbout = null;
    target.rlParentSetting = null;
    target.rlBackground = null;

    // Listeners are removed before each reference is dropped, so the views stop calling into the
    // activity after unbind.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    recordingQualityView.setOnClickListener(null);
    recordingQualityView = null;
    recordFileTypeView.setOnClickListener(null);
    recordFileTypeView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;

    // Nulling target last leaves the binding marked as used, which is what the check at the top of
    // unbind relies on.
    this.target = null;
  }
}
