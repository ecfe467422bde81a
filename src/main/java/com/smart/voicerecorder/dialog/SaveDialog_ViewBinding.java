/*
 * Assigns the thirteen view fields of a SaveDialog from the given root view by id, and nulls them
 * all on unbind. No click listeners are attached here; SaveDialog wires its buttons itself after
 * binding. Each lookup throws with the quoted field name when the id is missing or the view has
 * another class, so the saved-dialog layout must contain every one of these views, including the
 * ad container and its divider image.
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

public class SaveDialog_ViewBinding<T extends SaveDialog> implements Unbinder {
  /**
   * Cleared by unbind, after which the binder holds no reference to the dialog.
   */
  protected T target;

  @UiThread
  public SaveDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgLine = Utils.findRequiredViewAsType(source, R.id.img_line, "field 'imgLine'", ImageView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.imgShareToFriendSaved = Utils.findRequiredViewAsType(source, R.id.img_share_to_friend_saved, "field 'imgShareToFriendSaved'", ImageView.class);
    target.imgSettingDialogSaved = Utils.findRequiredViewAsType(source, R.id.img_setting_dialog_saved, "field 'imgSettingDialogSaved'", ImageView.class);
    target.rlContentRight = Utils.findRequiredViewAsType(source, R.id.rl_content_right, "field 'rlContentRight'", RelativeLayout.class);
    target.txtFileNameSaved = Utils.findRequiredViewAsType(source, R.id.txt_file_name_saved, "field 'txtFileNameSaved'", TextView.class);
    target.rlContentSaved = Utils.findRequiredViewAsType(source, R.id.rl_content_saved, "field 'rlContentSaved'", RelativeLayout.class);
    target.txtTimeDuration = Utils.findRequiredViewAsType(source, R.id.txt_time_duration, "field 'txtTimeDuration'", TextView.class);
    target.imgContentBottom = Utils.findRequiredViewAsType(source, R.id.img_content_bottom, "field 'imgContentBottom'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.rlAdSaved = Utils.findRequiredViewAsType(source, R.id.rl_ad_saved, "field 'rlAdSaved'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws here, because the first call ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.imgLine = null;
    target.imgLeft = null;
    target.imgShareToFriendSaved = null;
    target.imgSettingDialogSaved = null;
    target.rlContentRight = null;
    target.txtFileNameSaved = null;
    target.rlContentSaved = null;
    target.txtTimeDuration = null;
    target.imgContentBottom = null;
    target.relativeLayout = null;
    target.imgClose = null;
    target.rlAdSaved = null;

    this.target = null;
  }
}
