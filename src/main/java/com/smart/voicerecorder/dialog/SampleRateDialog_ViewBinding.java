/*
 * Assigns all thirteen view fields of a SampleRateDialog by looking each id up in the given root
 * view, and nulls them again on unbind. It sets no click listeners; the dialog wires its own rows
 * in code after binding. Utils.findRequiredViewAsType throws with the quoted field name if an id
 * is missing or the view is not of the expected class, so the layout must hold every row, text and
 * marker view for all three rates.
 */
package com.smart.voicerecorder.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.voicerecorder.R;

public class SampleRateDialog_ViewBinding<T extends SampleRateDialog> implements Unbinder {
  /**
   * The dialog these bindings write into; unbind clears it so the binder no longer references the
   * dialog.
   */
  protected T target;

  @UiThread
  public SampleRateDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Runs inside ButterKnife.bind, which the dialog calls before it reads the marker and row
    // views.
    target.txt11Khz = Utils.findRequiredViewAsType(source, R.id.txt_11_khz, "field 'txt11Khz'", TextView.class);
    target.imgSelect11Khz = Utils.findRequiredViewAsType(source, R.id.img_select_11_khz, "field 'imgSelect11Khz'", ImageView.class);
    target.rlText11khz = Utils.findRequiredViewAsType(source, R.id.rl_text_11khz, "field 'rlText11khz'", RelativeLayout.class);
    target.rlContent11Khz = Utils.findRequiredViewAsType(source, R.id.rl_content_11_khz, "field 'rlContent11Khz'", RelativeLayout.class);
    target.txt22Khz = Utils.findRequiredViewAsType(source, R.id.txt_22_khz, "field 'txt22Khz'", TextView.class);
    target.imgSelect22Khz = Utils.findRequiredViewAsType(source, R.id.img_select_22_khz, "field 'imgSelect22Khz'", ImageView.class);
    target.rlText22khz = Utils.findRequiredViewAsType(source, R.id.rl_text_22khz, "field 'rlText22khz'", RelativeLayout.class);
    target.rlContent22Khz = Utils.findRequiredViewAsType(source, R.id.rl_content_22_khz, "field 'rlContent22Khz'", RelativeLayout.class);
    target.txt44Khz = Utils.findRequiredViewAsType(source, R.id.txt_44_khz, "field 'txt44Khz'", TextView.class);
    target.imgSelect44Khz = Utils.findRequiredViewAsType(source, R.id.img_select_44_khz, "field 'imgSelect44Khz'", ImageView.class);
    target.rlText44khz = Utils.findRequiredViewAsType(source, R.id.rl_text_44khz, "field 'rlText44khz'", RelativeLayout.class);
    target.rlContent44Khz = Utils.findRequiredViewAsType(source, R.id.rl_content_44_khz, "field 'rlContent44Khz'", RelativeLayout.class);
    target.rlParentSampleRate = Utils.findRequiredViewAsType(source, R.id.rl_parent_sample_rate, "field 'rlParentSampleRate'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target, so no field is touched
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txt11Khz = null;
    target.imgSelect11Khz = null;
    target.rlText11khz = null;
    target.rlContent11Khz = null;
    target.txt22Khz = null;
    target.imgSelect22Khz = null;
    target.rlText22khz = null;
    target.rlContent22Khz = null;
    target.txt44Khz = null;
    target.imgSelect44Khz = null;
    target.rlText44khz = null;
    target.rlContent44Khz = null;
    target.rlParentSampleRate = null;

    this.target = null;
  }
}
