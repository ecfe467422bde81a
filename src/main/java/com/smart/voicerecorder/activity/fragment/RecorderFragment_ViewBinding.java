/*
 * Connects the views of a RecorderFragment layout, including a PitchView, to the fragment's
 * fields. Taps on five container or text views are routed to the fragment's handlers through
 * debounced listeners. The constructor resolves each view by id under source and stores it on
 * target. unbind reverses this by nulling every field, detaching the five listeners and dropping
 * target. Views are looked up in constructor order, so a missing id stops binding part way with
 * earlier fields already set, and a second unbind throws.
 */
package com.smart.voicerecorder.activity.fragment;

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
import com.smart.voicerecorder.view.PitchView;

public class RecorderFragment_ViewBinding<T extends RecorderFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on it.
   */
  protected T target;

  /**
   * Each of these five fields keeps a view that got a listener, only so unbind can clear it; views
   * bound without a listener are not kept here.
   */
  private View rlContentFileNameView;

  private View rlCancelView;

  private View rlDoneView;

  private View rlContentPlayPauseResumeView;

  private View txtAllowOrGotoSettingView;

  /**
   * Must be called on the UI thread with a source hierarchy that contains every id used below;
   * findRequiredView and findRequiredViewAsType throw when an id is missing or the view has an
   * unexpected class.
   */
  @UiThread
  public RecorderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txtFileName'", TextView.class);
    // The description string names both the field and the handler, so an error for a missing
    // rl_content_file_name reports what depends on it.
    view = Utils.findRequiredView(source, R.id.rl_content_file_name, "field 'rlContentFileName' and method 'onViewClickedEditFileName'");
    target.rlContentFileName = Utils.castView(view, R.id.rl_content_file_name, "field 'rlContentFileName'", RelativeLayout.class);
    rlContentFileNameView = view;
    // Tapping the file name row calls onViewClickedEditFileName with no arguments; the debounced
    // listener drops repeat taps until this call has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedEditFileName();
      }
    });
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'image2'", ImageView.class);
    target.txtTimeRecordable = Utils.findRequiredViewAsType(source, R.id.txt_time_recordable, "field 'txtTimeRecordable'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.txtRecordStatus = Utils.findRequiredViewAsType(source, R.id.txt_record_status, "field 'txtRecordStatus'", TextView.class);
    target.txtRecordTime = Utils.findRequiredViewAsType(source, R.id.txt_time_record, "field 'txtRecordTime'", TextView.class);
    target.rlContentStatusAndTimeRecord = Utils.findRequiredViewAsType(source, R.id.rl_content_status_and_time_record, "field 'rlContentStatusAndTimeRecord'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_cancel, "field 'rlCancel' and method 'onViewClickedCancel'");
    target.rlCancel = Utils.castView(view, R.id.rl_cancel, "field 'rlCancel'", RelativeLayout.class);
    rlCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_done, "field 'rlDone' and method 'onViewClickedDoneRecord'");
    target.rlDone = Utils.castView(view, R.id.rl_done, "field 'rlDone'", RelativeLayout.class);
    rlDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Of the five handlers, only the done handler receives the clicked view; the others take
        // no arguments.
        target.onViewClickedDoneRecord(clickedView);
      }
    });
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.imgPause = Utils.findRequiredViewAsType(source, R.id.img_pause, "field 'imgPause'", ImageView.class);
    target.imgResume = Utils.findRequiredViewAsType(source, R.id.img_resume, "field 'imgResume'", ImageView.class);
    // imgPlay, imgPause and imgResume above are bound without listeners; only this container
    // reports taps, via onViewClickedplayPauseResume.
    view = Utils.findRequiredView(source, R.id.rl_content_play_pause_resume_record, "field 'rlContentPlayPauseResume' and method 'onViewClickedplayPauseResume'");
    target.rlContentPlayPauseResume = Utils.castView(view, R.id.rl_content_play_pause_resume_record, "field 'rlContentPlayPauseResume'", RelativeLayout.class);
    rlContentPlayPauseResumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedplayPauseResume();
      }
    });
    target.llControlRecord = Utils.findRequiredViewAsType(source, R.id.ll_control_record, "field 'llControlRecord'", LinearLayout.class);
    // PitchView is the app's own view class; the cast check fails at bind time if the layout
    // places a different class under this id.
    target.pitchView = Utils.findRequiredViewAsType(source, R.id.pitchView, "field 'pitchView'", PitchView.class);
    target.imgCircleRed = Utils.findRequiredViewAsType(source, R.id.img_circle_red, "field 'imgCircleRed'", ImageView.class);
    target.rlContentTimeRecordable = Utils.findRequiredViewAsType(source, R.id.rl_content_time_recordable, "field 'rlContentTimeRecordable'", RelativeLayout.class);
    target.imgCaution = Utils.findRequiredViewAsType(source, R.id.img_caution, "field 'imgCaution'", ImageView.class);
    target.textCaution = Utils.findRequiredViewAsType(source, R.id.text_caution, "field 'textCaution'", TextView.class);
    // The permission prompt text is itself clickable, so it is cast to TextView and also kept for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.txt_allow_or_goto_setting, "field 'txtAllowOrGotoSetting' and method 'onViewClickedAlloworGotoSettings'");
    target.txtAllowOrGotoSetting = Utils.castView(view, R.id.txt_allow_or_goto_setting, "field 'txtAllowOrGotoSetting'", TextView.class);
    txtAllowOrGotoSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedAlloworGotoSettings();
      }
    });
    target.rlContentCautionPermision = Utils.findRequiredViewAsType(source, R.id.rl_content_caution_permision, "field 'rlContentCautionPermision'", RelativeLayout.class);
    target.txtExtension = Utils.findRequiredViewAsType(source, R.id.txt_extension, "field 'txtExtension'", TextView.class);
    target.imgPitchView = Utils.findRequiredViewAsType(source, R.id.img_pitchView, "field 'imgPitchView'", ImageView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    target.imgCircleCancel = Utils.findRequiredViewAsType(source, R.id.img_circle_cancel, "field 'imgCircleCancel'", ImageView.class);
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
    target.imgCircleOut = Utils.findRequiredViewAsType(source, R.id.img_circle_out, "field 'imgCircleOut'", ImageView.class);
    target.imgCircleSmallDone = Utils.findRequiredViewAsType(source, R.id.img_circle_small_done, "field 'imgCircleSmallDone'", ImageView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", ImageView.class);
    target.rlAdBanner = Utils.findRequiredViewAsType(source, R.id.rl_ad_banner, "field 'rlAdBanner'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is set to null only at the end of a successful
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the fragment holds no views after this point; reading one afterwards
    // yields null.
    target.txtFileName = null;
    target.rlContentFileName = null;
    target.image1 = null;
    target.image2 = null;
    target.txtTimeRecordable = null;
    target.rlBottom = null;
    target.txtRecordStatus = null;
    target.txtRecordTime = null;
    target.rlContentStatusAndTimeRecord = null;
    target.rlCancel = null;
    target.rlDone = null;
    target.imgPlay = null;
    target.imgPause = null;
    target.imgResume = null;
    target.rlContentPlayPauseResume = null;
    target.llControlRecord = null;
    target.pitchView = null;
    target.imgCircleRed = null;
    target.rlContentTimeRecordable = null;
    target.imgCaution = null;
    target.textCaution = null;
    target.txtAllowOrGotoSetting = null;
    target.rlContentCautionPermision = null;
    target.txtExtension = null;
    target.imgPitchView = null;
    target.rlBackground = null;
    target.imgCircleCancel = null;
    target.imgCancel = null;
    target.imgCircleOut = null;
    target.imgCircleSmallDone = null;
    target.imgDone = null;
    target.imgEdit = null;
    target.rlAdBanner = null;

    // The listeners are anonymous classes that capture target, so each one is detached and its
    // view reference dropped.
    rlContentFileNameView.setOnClickListener(null);
    rlContentFileNameView = null;
    rlCancelView.setOnClickListener(null);
    rlCancelView = null;
    rlDoneView.setOnClickListener(null);
    rlDoneView = null;
    rlContentPlayPauseResumeView.setOnClickListener(null);
    rlContentPlayPauseResumeView = null;
    txtAllowOrGotoSettingView.setOnClickListener(null);
    txtAllowOrGotoSettingView = null;

    // Cleared after all other steps, so the guard above reports the bindings as gone only once
    // they really are.
    this.target = null;
  }
}
