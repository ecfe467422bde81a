/*
 * Looks up the two RelativeLayouts and the TextView of a HomeGiftDiloag in the given root view and
 * assigns them to its fields; unbind nulls them again. A missing id or a view of the wrong type
 * makes the lookup throw.
 */
package com.smart.voicerecorder.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.voicerecorder.R;

public class HomeGiftDiloag_ViewBinding<T extends HomeGiftDiloag> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  @UiThread
  public HomeGiftDiloag_ViewBinding(T target, View source) {
    this.target = target;

    target.rlAdHomeGift = Utils.findRequiredViewAsType(source, R.id.rl_ad_home_gift, "field 'rlAdHomeGift'", RelativeLayout.class);
    target.txtCountDown = Utils.findRequiredViewAsType(source, R.id.txt_count_down, "field 'txtCountDown'", TextView.class);
    target.rlContainHomeGift = Utils.findRequiredViewAsType(source, R.id.rl_contain_home_gift, "field 'rlContainHomeGift'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, since the first one clears target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlAdHomeGift = null;
    target.txtCountDown = null;
    target.rlContainHomeGift = null;

    this.target = null;
  }
}
