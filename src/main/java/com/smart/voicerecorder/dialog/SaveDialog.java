/*
 * Shows the result of a finished recording: the file name, a formatted duration, share, settings
 * and close buttons and, for non-subscribers, an optional banner ad. The constructor stores the
 * file and duration before initView reads them. Actions leave the dialog in two ways: share and
 * settings go through a SaveDialogListener, which must be set before those buttons are tapped, and
 * a tap on the file row posts an EventBus PlayTrackEvent. updateAdVisibility and
 * refreshShareButton are public so the caller can refresh the ad and the share button after the
 * subscription state changes.
 */
package com.smart.voicerecorder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.model.AudioFileDetail;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdLoader;
import unnamed.IabManager;
import unnamed.PlayTrackEvent;
import unnamed.StoragePaths;
import unnamed.TimeFormatUtils;

public class SaveDialog extends Dialog {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.img_line)
    ImageView imgLine;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_share_to_friend_saved)
    ImageView imgShareToFriendSaved;
    @BindView(R.id.img_setting_dialog_saved)
    ImageView imgSettingDialogSaved;
    @BindView(R.id.rl_content_right)
    RelativeLayout rlContentRight;
    @BindView(R.id.txt_file_name_saved)
    TextView txtFileNameSaved;
    @BindView(R.id.rl_content_saved)
    RelativeLayout rlContentSaved;
    @BindView(R.id.txt_time_duration)
    TextView txtTimeDuration;
    @BindView(R.id.img_content_bottom)
    ImageView imgContentBottom;
    @BindView(R.id.relative_layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.rl_ad_saved)
    RelativeLayout rlAdSaved;

    File file;
    private SaveDialogListener listener;
    AudioFileDetail audioDetail;
    long duration;

    public SaveDialog(@NonNull Context context, File file, AudioFileDetail audioFileDetail, long duration) {
        super(context);
        this.file = file;
        audioDetail = audioFileDetail;
        this.duration = duration;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_saved);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not close the dialog, but the back key still can, because cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);

        if (IabManager.isSubscribed()) {
            imgShareToFriendSaved.setImageResource(R.drawable.ic_share_to_friends);
            imgShareToFriendSaved.setOnClickListener(v -> {
                String locationDir = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
                // This is plain concatenation, so the stored directory must end with a separator:
                // "dir/" and "a.wav" give "dir/a.wav", while "dir" would give "dira.wav". The
                // directory is read at tap time, so a changed recording location is picked up.
                String fullPath = locationDir + file.getName();
                listener.onShareFile(fullPath);
            });
        } else {
            imgShareToFriendSaved.setImageResource(R.drawable.ic_share_locked);
            // A locked share only reports to the listener; the icon changes only through
            // refreshShareButton.
            imgShareToFriendSaved.setOnClickListener(v -> listener.onShareLocked());
        }

        txtTimeDuration.setText(TimeFormatUtils.formatDuration(duration));
        txtFileNameSaved.setText(file.getName());

        setupClickListeners();
        updateAdVisibility();
    }

    public void updateAdVisibility() {
        // Subscribers never see the ad or its divider image. Others see both only when an ad for
        // the nt_save slot is available, and the banner is then shown in rlAdSaved using the done
        // layout.
        if (IabManager.isSubscribed()) {
            imgContentBottom.setVisibility(View.GONE);
            rlAdSaved.setVisibility(View.GONE);
        } else if (AdLoader.isAdAvailable(getContext(), "nt_save")) {
            rlAdSaved.setVisibility(View.VISIBLE);
            imgContentBottom.setVisibility(View.VISIBLE);
            AdLoader.showBannerAd(getContext(), "nt_save", rlAdSaved, R.layout.layout_ad_done);
        } else {
            imgContentBottom.setVisibility(View.GONE);
            rlAdSaved.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        imgClose.setOnClickListener(v -> dismiss());
        rlContentSaved.setOnClickListener(v -> {
            // The event carries no fields, so this dialog passes nothing about the file to its
            // subscribers.
            EventBus.getDefault().post(new PlayTrackEvent());
            this.dismiss();
        });
        // Hands the listener this dialog, the settings icon and the bare file name, without its
        // directory.
        imgSettingDialogSaved.setOnClickListener(v -> listener.onSettingsClicked(this, imgSettingDialogSaved, file.getName()));
    }

    public void refreshShareButton() {
        // Only switches to the unlocked state. When the user is not subscribed it does nothing,
        // which leaves the locked icon and handler in place; otherwise the new click handler
        // replaces the locked one.
        if (IabManager.isSubscribed()) {
            imgShareToFriendSaved.setImageResource(R.drawable.ic_share_to_friends);
            imgShareToFriendSaved.setOnClickListener(v -> {
                String locationDir = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
                String fullPath = locationDir + file.getName();
                listener.onShareFile(fullPath);
            });
        }
    }

    public void setListener(SaveDialogListener listener) {
        this.listener = listener;
    }

    public interface SaveDialogListener {
        void onShareLocked();

        void onShareFile(String path);

        void onSettingsClicked(Dialog dialog, ImageView target, String  name);
    }
}
