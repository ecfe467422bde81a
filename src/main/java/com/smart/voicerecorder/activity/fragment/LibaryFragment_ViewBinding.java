/*
 * Binds the views of a LibaryFragment layout to the fragment's fields, wires click handling, and
 * later undoes both. The constructor looks up each view by id under source, assigns it to the
 * matching target field, and attaches debounced click listeners to three of them. unbind then
 * nulls those fields, detaches the listeners and drops the target. The constructor must run on the
 * UI thread before unbind, and unbind may be called only once per instance.
 */
package com.smart.voicerecorder.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.voicerecorder.R;

public class LibaryFragment_ViewBinding<T extends LibaryFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views that received a click listener are also held here so unbind can detach each listener
   * after the target's fields are cleared.
   */
  private View imgPrev15sView;

  private View rlContentControlAudioView;

  private View imgNext15sView;

  /**
   * Butter Knife throws if any id is absent from source or is bound to a view of the wrong class,
   * and fields assigned before that point stay set. The quoted strings only name the field and
   * handler in that error message.
   */
  @UiThread
  public LibaryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rcAudio = Utils.findRequiredViewAsType(source, R.id.rc_audio, "field 'rcAudio'", RecyclerView.class);
    target.imgLine = Utils.findRequiredViewAsType(source, R.id.img_line, "field 'imgLine'", ImageView.class);
    target.txtFileName = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txtFileName'", TextView.class);
    target.txtStartTime = Utils.findRequiredViewAsType(source, R.id.txt_start_time, "field 'txtStartTime'", TextView.class);
    target.txtEndTime = Utils.findRequiredViewAsType(source, R.id.txt_end_time, "field 'txtEndTime'", TextView.class);
    target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", SeekBar.class);
    target.rlContentTimeAndSeekbar = Utils.findRequiredViewAsType(source, R.id.rl_content_time_and_seekbar, "field 'rlContentTimeAndSeekbar'", RelativeLayout.class);
    // Clickable views are found and cast in two steps because the raw View is needed both for the
    // field and for the listener.
    view = Utils.findRequiredView(source, R.id.img_prev_15s, "field 'imgPrev15s' and method 'onViewClicked'");
    target.imgPrev15s = Utils.castView(view, R.id.img_prev_15s, "field 'imgPrev15s'", ImageView.class);
    imgPrev15sView = view;
    // A debouncing listener ignores further clicks until the current one has been dispatched, so a
    // rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both skip buttons share onViewClicked, so the clicked view is passed on for the handler
        // to tell them apart.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_content_control_audio, "field 'rlContentControlAudio' and method 'onViewClickedControlAudio'");
    target.rlContentControlAudio = Utils.castView(view, R.id.rl_content_control_audio, "field 'rlContentControlAudio'", RelativeLayout.class);
    rlContentControlAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedControlAudio();
      }
    });
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.imgPause = Utils.findRequiredViewAsType(source, R.id.img_pause, "field 'imgPause'", ImageView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_next_15s, "field 'imgNext15s' and method 'onViewClicked'");
    target.imgNext15s = Utils.castView(view, R.id.img_next_15s, "field 'imgNext15s'", ImageView.class);
    imgNext15sView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    target.txtNoFile = Utils.findRequiredViewAsType(source, R.id.txt_no_file, "field 'txtNoFile'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcAudio = null;
    target.imgLine = null;
    target.txtFileName = null;
    target.txtStartTime = null;
    target.txtEndTime = null;
    target.sbAudio = null;
    target.rlContentTimeAndSeekbar = null;
    target.imgPrev15s = null;
    target.rlContentControlAudio = null;
    target.imgPlay = null;
    target.imgPause = null;
    target.rlBottom = null;
    target.imgNext15s = null;
    target.swipeContainer = null;
    target.rlBackground = null;
    target.txtNoFile = null;

    // Each listener captures target, so it is removed to keep the views from holding the fragment
    // alive.
    imgPrev15sView.setOnClickListener(null);
    imgPrev15sView = null;
    rlContentControlAudioView.setOnClickListener(null);
    rlContentControlAudioView = null;
    imgNext15sView.setOnClickListener(null);
    imgNext15sView = null;

    this.target = null;
  }
}
