/*
 * Fills each view field of a GetPremiumDialog from the given root view by id, and clears them
 * again on unbind. Utils.findRequiredViewAsType throws if an id is missing or the view has another
 * type, so the layout must contain all six views.
 */
package com.smart.voicerecorder.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.voicerecorder.R;

public class GetPremiumDialog_ViewBinding<T extends GetPremiumDialog> implements Unbinder {
  /**
   * Held so that unbind can reach the dialog; it is null after unbind.
   */
  protected T target;

  @UiThread
  public GetPremiumDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imageLine = Utils.findRequiredViewAsType(source, R.id.image_line, "field 'imageLine'", ImageView.class);
    target.txtBody = Utils.findRequiredViewAsType(source, R.id.txt_body, "field 'txtBody'", TextView.class);
    target.btnGetPremium = Utils.findRequiredViewAsType(source, R.id.btn_get_premium, "field 'btnGetPremium'", Button.class);
    target.txtContinue = Utils.findRequiredViewAsType(source, R.id.txt_continue, "field 'txtContinue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once: target is nulled at the end, so a second call fails here instead of
    // writing to the dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.txtTitle = null;
    target.imageLine = null;
    target.txtBody = null;
    target.btnGetPremium = null;
    target.txtContinue = null;

    this.target = null;
  }
}
