/*
 * Binds the RecordErrorDialog's image, texts and two buttons from the given root view, and routes
 * both button clicks to its onViewClicked. Each button is found once, cast to Button for its field
 * and kept in a private field so that unbind can remove the listener set on it. A missing id or a
 * view of the wrong type makes the lookup throw.
 */
package com.smart.voicerecorder.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.voicerecorder.R;

public class RecordErrorDialog_ViewBinding<T extends RecordErrorDialog> implements Unbinder {
  protected T target;

  private View btnNoView;

  private View btnTryAgainView;

  @UiThread
  public RecordErrorDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgError'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtBody = Utils.findRequiredViewAsType(source, R.id.txt_body, "field 'txtBody'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(view, R.id.btn_no, "field 'btnNo'", Button.class);
    btnNoView = view;
    // DebouncingOnClickListener ignores further debounced clicks until a runnable it posts to the
    // view has run, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain' and method 'onViewClicked'");
    target.btnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
    btnTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgError = null;
    target.txtTitle = null;
    target.txtBody = null;
    target.btnNo = null;
    target.btnTryAgain = null;

    // Detaching the listeners stops the button views from keeping the dialog reachable after
    // unbind.
    btnNoView.setOnClickListener(null);
    btnNoView = null;
    btnTryAgainView.setOnClickListener(null);
    btnTryAgainView = null;

    this.target = null;
  }
}
