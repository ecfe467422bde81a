/*
 * Drives the recording screen. It starts, pauses and resumes VoiceRecorderServices through Intents
 * whose actions are "action_play", "action_pause" and "action_resume", and it redraws itself from
 * the EventBus events it subscribes to between onStart and onStop. The visibility of the three
 * icons imgPlay, imgPause and imgResume is the screen's state, and the play/pause/resume click
 * handler reads it to choose what to send. The audioFiles list is loaded off the main thread when
 * storage permission is held. The duplicate-name check, the save dialog and the rename and delete
 * menu all work from that list. Permissions are requested in a chain, storage write first and then
 * audio recording, with "never show again" flags kept in Hawk.
 */
package com.smart.voicerecorder.activity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.dialog.GetPremiumDialog;
import com.smart.voicerecorder.dialog.RecordErrorDialog;
import com.smart.voicerecorder.dialog.SaveDialog;
import com.smart.voicerecorder.model.AudioFileDetail;
import com.smart.voicerecorder.services.VoiceRecorderServices;
import com.smart.voicerecorder.view.PitchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdLoader;
import unnamed.AmplitudeEvent;
import unnamed.UnlockAdHelper;
import unnamed.AudioActionEvent;
import unnamed.AudioFileEvent;
import unnamed.AudioFileUtils;
import unnamed.AudioStateEvent;
import unnamed.AudioStateRequestEvent;
import unnamed.AudioUpdateEvent;
import unnamed.ByteUtils;
import unnamed.CancelRecordEvent;
import unnamed.DoneRecordEvent;
import unnamed.CountValue;
import unnamed.EncodeStartEvent;
import unnamed.StringValue;
import unnamed.IabManager;
import unnamed.PauseRecordEvent;
import unnamed.PermissionGrantedEvent;
import unnamed.PermissionUtils;
import unnamed.RecordCancelledEvent;
import unnamed.RecordErrorEvent;
import unnamed.RenameEvent;
import unnamed.ResumePitchEvent;
import unnamed.ResumeRecordEvent;
import unnamed.StorageUtils;
import unnamed.TickEvent;
import unnamed.TimeFormatUtils;

/**
 * The host activity must implement AudioPlaybackCallback, because onAttach casts the context to it
 * and throws ClassCastException if it does not.
 */
public class RecorderFragment extends Fragment {


    /**
     * Known recordings, newest first after a save. LoadAudioListTask replaces the reference rather
     * than filling it. The indexes handed to the rename and delete dialogs and carried by
     * RenameEvent point into whichever list is current at that moment.
     */
    List<AudioFileDetail> audioFiles = new ArrayList<>();
    /**
     * Created on EncodeStartEvent, advanced by CountValue events and closed by a StringValue of
     * "done" or "error".
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the runnable built in showAdThenRun can refresh the dialog once it still
     * shows.
     */
    private SaveDialog saveDialog;

    /**
     * These five animators hold the latest transition so the reset methods can cancel them first.
     * They stay null until first assigned, which is why the cancel sequences sit inside try
     * blocks.
     */
    private ViewAnimator playPauseAnimator;
    private ViewAnimator pitchAnimator;
    private ViewAnimator controlAnimator;
    private ViewAnimator buttonsAnimator;
    private ViewAnimator statusAnimator;

    /**
     * Seconds of the current recording as last reported by a TickEvent. It is set to 0 on every
     * reset and on a record error.
     */
    private int recordSeconds;

    /**
     * Released in onDestroyView. After that the bound views are null, which is why many animation
     * callbacks below check them for null before touching them.
     */
    Unbinder unbinder;
    /**
     * Bound but not read here. The edit-name dialog looks up its own view with the same id and
     * keeps it in a local variable of the same name.
     */
    @BindView(R.id.txt_dulicate_error)
    TextView textCaution;

    @BindView(R.id.txt_time_recordable)
    TextView txtTimeRecordable;
    @BindView(R.id.txt_extension)
    TextView txtExtension;
    @BindView(R.id.btn_cancel)
    ImageView imgCancel;
    @BindView(R.id.btn_pause)
    ImageView imgPause;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    @BindView(R.id.btn_resume)
    ImageView imgResume;
    @BindView(R.id.rl_cancel)
    RelativeLayout rlCancel;
    @BindView(R.id.rl_done)
    RelativeLayout rlDone;
    @BindView(R.id.pitch_view)
    PitchView pitchView;
    @BindView(R.id.ll_control_record)
    LinearLayout llControlRecord;
    /**
     * Although the id says edit text, this is a TextView that holds only the base name. The
     * extension lives in txtExtension, and the two are joined for duplicate checks. The trimmed
     * text is what goes to the service as "File_Name" and what is carried in CancelRecordEvent.
     */
    @BindView(R.id.edt_file_name)
    TextView txtFileName;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_circle_cancel)
    ImageView imgCircleCancel;
    @BindView(R.id.img_cancel)
    ImageView image1;
    /**
     * Static wave image shown while a recording is paused, in place of the animated PitchView.
     */
    @BindView(R.id.img_pitch_view)
    ImageView imgPitchView;
    @BindView(R.id.btn_play)
    ImageView imgPlay;
    @BindView(R.id.txt_record_status)
    TextView txtRecordStatus;
    @BindView(R.id.rl_content_play_pause_resume)
    RelativeLayout rlContentPlayPauseResume;
    @BindView(R.id.rl_content_filename)
    RelativeLayout rlContentFileName;
    @BindView(R.id.rl_content_time_recordable)
    RelativeLayout rlContentTimeRecordable;
    @BindView(R.id.rl_content_status_time_record)
    RelativeLayout rlContentStatusAndTimeRecord;
    @BindView(R.id.circle_out)
    ImageView imgCircleOut;
    @BindView(R.id.circle_red)
    ImageView imgCircleRed;
    @BindView(R.id.img_caution)
    ImageView imgCaution;
    @BindView(R.id.edit)
    ImageView imgEdit;
    @BindView(R.id.img_small_done)
    ImageView imgCircleSmallDone;
    @BindView(R.id.txt_record_time)
    TextView txtRecordTime;
    @BindView(R.id.img_2)
    ImageView image2;
    /**
     * The text on this view also acts as a mode flag. The click handler compares it with the
     * text_allow string to choose between asking for permission again and opening the app's
     * settings page.
     */
    @BindView(R.id.btn_allow_or_go_to_setting)
    TextView txtAllowOrGotoSetting;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_content_caution_permission)
    RelativeLayout rlContentCautionPermision;

    @BindView(R.id.rl_ad_banner)
    RelativeLayout rlAdBanner;

    /**
     * Set in onAttach and cleared in onDetach. It is only called when a running recording is
     * paused.
     */
    private AudioPlaybackCallback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recorder, container, false);
        // Every @BindView field is usable from here until unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Draws the layout for the current grant state before any request is made, so a user
        // without permission sees the overlay at once.
        updateRecordPermissionView();


        // Starts the permission chain. Once storage write is granted, the record-audio request
        // follows.
        requestWritePermission();

        // Glide loads each drawable resource into its bound icon.
        Glide.with(getContext())
                .load(R.drawable.ic_circle_small)
                .into(imgCircleCancel);

        Glide.with(getContext())
                .load(R.drawable.ic_cancel)
                .into(imgCancel);

        Glide.with(getContext())
                .load(R.drawable.ic_circle_out)
                .into(imgCircleOut);

        Glide.with(getContext())
                .load(R.drawable.ic_circle_red)
                .into(imgCircleRed);

        Glide.with(getContext())
                .load(R.drawable.ic_cancel)
                .into(imgCancel);



        Glide.with(getContext())
                .load(R.drawable.ic_pause)
                .into(imgPause);

        Glide.with(getContext())
                .load(R.drawable.bt_resume)
                .into(imgResume);

        Glide.with(getContext())
                .load(R.drawable.ic_circle_small)
                .into(imgCircleSmallDone);

        Glide.with(getContext())
                .load(R.drawable.ic_done)
                .into(imgDone);

        Glide.with(getContext())
                .load(R.drawable.wave_record)
                .into(imgPitchView);
        // Decides here whether the banner appears. showAdThenRun calls it again after an unlock.
        updateAdBanner();
        return view;
    }

    /**
     * Subscribers never see the banner. Other users see it only when the "nt_banner_home" ad has
     * already loaded; otherwise the container is GONE and takes no space.
     */
    private void updateAdBanner() {
        if (IabManager.isSubscribed()) {
            rlAdBanner.setVisibility(View.GONE);
        } else {
            if (AdLoader.isAdLoaded(getContext(), "nt_banner_home")) {
                rlAdBanner.setVisibility(View.VISIBLE);
                AdLoader.showBannerAd(getContext(), "nt_banner_home", rlAdBanner, R.layout.layout_ad_banner);
            } else {
                rlAdBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage can change while the fragment is away, so the recordable-hours estimate is
        // recomputed on every resume.
        updateTimeRecordable();
        if (PermissionUtils.hasPermission(getContext())) {
            // The list is reloaded only with permission. Without it audioFiles keeps its previous
            // contents, which is empty on a first start.
            new LoadAudioListTask().execute();
        }
        // The fragment registered in onStart, so it is already subscribed when any AudioStateEvent
        // posted in reply arrives. That is how the screen catches up with a recording that ran
        // while it was stopped.
        EventBus.getDefault().post(new AudioStateRequestEvent());

    }


    /**
     * Rebuilds the layout for a reported state without visible motion, because every duration here
     * is 0. When recording, it shows the lifted, recording layout and either the paused or the
     * running icons. When not recording, it falls back to the idle layout through
     * resetRecordingState. For example, seconds = 75 is passed to formatDuration as 75000 ms.
     */
    @Subscribe
    public void updateAudioStateView(AudioStateEvent event) {
        Log.d("RecordFragment", "updateAudioStateView");
        boolean isRecording = event.isRecording();
        boolean isPaused = event.isPaused();
        int seconds = event.getSeconds();
        Log.d("RecordFragment", "record Time = " + seconds);
        if (isRecording) {
            txtRecordTime.setText(TimeFormatUtils.formatDuration(seconds * 1000L));
            // Lifts the live pitch view and its static wave image together by 124 dp, measured
            // from the current offset.
            pitchAnimator = ViewAnimator.animate(pitchView, imgPitchView)
                    .dp()
                    .translationY(pitchView.getTranslationY(), -124)
                    .duration(0)
                    .start();
            // INVISIBLE rather than GONE, so the name row keeps its space and the layout does not
            // shift.
            rlContentFileName.setVisibility(View.INVISIBLE);
            // Moves the control row 100 dp down to make room for the lifted pitch view.
            controlAnimator =
                    ViewAnimator
                            .animate(llControlRecord)
                            .dp()
                            .translationY(llControlRecord.getTranslationY(), 100)
                            .interpolator(new DecelerateInterpolator())
                            .duration(0)
                            .start();

            // Alpha is set to 0 before the view is made visible, so the alpha animation below
            // starts from transparent and the buttons do not flash at full opacity.
            rlCancel.setAlpha(0);
            rlCancel.setVisibility(View.VISIBLE);

            rlDone.setAlpha(0);
            rlDone.setVisibility(View.VISIBLE);

            // The status row is revealed at alpha 0 only when this animation stops. statusAnimator
            // then fades it in after its 1000 ms delay.
            buttonsAnimator = ViewAnimator.animate(rlCancel, rlDone)
                    .alpha(rlCancel.getAlpha(), 1)
                    .interpolator(new DecelerateInterpolator())
                    .duration(0)
                    .startDelay(0)
                    .onStop(() -> {
                        if (rlContentStatusAndTimeRecord != null) {
                            rlContentStatusAndTimeRecord.setAlpha(0);
                            rlContentStatusAndTimeRecord.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();

            statusAnimator = ViewAnimator.animate(rlContentStatusAndTimeRecord)
                    .alpha(rlContentStatusAndTimeRecord.getAlpha(), 1)
                    .duration(0)
                    .startDelay(1000)
                    .start();

            // Paused state: only the resume icon stays visible, and the static wave image replaces
            // the live pitch view. This is the combination the click handler treats as "send
            // action_resume".
            if (isPaused) {
                txtRecordStatus.setText(getContext().getString(R.string.record_is_pause));
                pitchView.setVisibility(View.GONE);
                playPauseAnimator = ViewAnimator.animate(rlContentPlayPauseResume)
                        .scale(1f, 0.7f)
                        .interpolator(new DecelerateInterpolator())
                        .duration(0)
                        .onStop(() -> {
                            // The callback can run after onDestroyView has unbound the views, so
                            // it does nothing unless all four are still bound.
                            if (imgCircleRed != null && imgPlay != null && imgPause != null && imgResume != null) {
                                imgCircleRed.setVisibility(View.GONE);
                                imgPlay.setVisibility(View.GONE);
                                imgPause.setVisibility(View.GONE);
                                imgResume.setVisibility(View.VISIBLE);
                            }
                        }).start();
                imgPitchView.setVisibility(View.VISIBLE);
            } else {
                // Running state: only the pause icon stays visible, and the live pitch view
                // restarts once the scale-down finishes. The click handler treats this as "pause".
                txtRecordStatus.setText(getContext().getString(R.string.status_recording));
                imgPitchView.setVisibility(View.GONE);
                playPauseAnimator = ViewAnimator.animate(rlContentPlayPauseResume)
                        .scale(1f, 0.7f)
                        .interpolator(new DecelerateInterpolator())
                        .duration(0)
                        .onStop(() -> {
                            imgCircleRed.setVisibility(View.GONE);
                            pitchView.setVisibility(View.VISIBLE);
                            pitchView.startAnimation();
                            imgPlay.setVisibility(View.GONE);
                            imgPause.setVisibility(View.VISIBLE);
                            imgResume.setVisibility(View.GONE);

                        }).start();
            }


        } else {
            // Not recording: stop and hide the pitch view, then restore the idle layout, which
            // also stops the service.
            pitchView.stopAnimation();
            hidePitchView();
            resetRecordingState();

        }
    }

    /**
     * Instant return to the idle layout, used when an AudioStateEvent reports no recording. Unlike
     * resetViewAnimations, it also stops VoiceRecorderServices at the end.
     */
    private void resetRecordingState() {
        recordSeconds = 0;
        try {
            playPauseAnimator.cancel();
            pitchAnimator.cancel();
            controlAnimator.cancel();
            playPauseAnimator.cancel();
            buttonsAnimator.cancel();
            statusAnimator.cancel();

        } catch (Exception ignore) {

        }
        // Only the play icon visible is the idle combination that lets the next click start a new
        // recording.
        imgPlay.setVisibility(View.VISIBLE);
        imgPause.setVisibility(View.GONE);
        imgResume.setVisibility(View.GONE);

        // Returns the pitch view and the control row to offset 0, undoing the -124 dp and +100 dp
        // shifts of the recording layout.
        pitchAnimator = ViewAnimator.animate(pitchView)
                .dp()
                .translationY(pitchView.getTranslationY(), 0)
                .duration(0)
                .start();
        controlAnimator = ViewAnimator.animate(llControlRecord)
                .dp()
                .translationY(llControlRecord.getTranslationY(), 0)
                .interpolator(new DecelerateInterpolator())
                .duration(0)
                .start();

        // Scales the button area back from 0.7 to full size. The name row and red circle come back
        // only when this finishes.
        playPauseAnimator = ViewAnimator.animate(rlContentPlayPauseResume)
                .scale(0.7f, 1.0f)
                .interpolator(new DecelerateInterpolator())
                .duration(0)
                .onStop(() -> {

                    rlContentFileName.setVisibility(View.VISIBLE);
                    imgCircleRed.setVisibility(View.VISIBLE);
                }).start();
        // Fades Cancel and Done out, then makes them INVISIBLE so they keep their layout space and
        // cannot be tapped.
        buttonsAnimator = ViewAnimator.animate(rlCancel, rlDone)
                .alpha(rlCancel.getAlpha(), 0)
                .interpolator(new DecelerateInterpolator())
                .duration(0)
                .onStop(() -> {
                    rlDone.setVisibility(View.INVISIBLE);
                    rlCancel.setVisibility(View.INVISIBLE);
                })
                .start();

        // The status and time row is removed entirely with GONE once its alpha reaches 0.
        statusAnimator = ViewAnimator.animate(rlContentStatusAndTimeRecord)
                .alpha(rlContentStatusAndTimeRecord.getAlpha(), 0)
                .duration(0)
                .onStop(() ->
                        rlContentStatusAndTimeRecord.setVisibility(View.GONE)
                )
                .start();


        // generateFileName runs before "recording_code" is read from Hawk, so the label shows
        // whatever code it leaves there. With a code of 3 the label becomes the new_recording
        // string followed by " 3". The default of 1 applies only when no code is stored.
        AudioFileUtils.generateFileName(getContext());
        int recordingCode = Hawk.get("recording_code",1);
        txtFileName.setText(getString(R.string.new_recording) + " " + recordingCode);
        // The extension shown comes from the "audio_file_type" setting and falls back to ".mp3".
        txtExtension.setText(Hawk.get("audio_file_type", ".mp3"));
        updateTimeRecordable();
        // Stop the recording service
        getContext().stopService(new Intent(getContext(), VoiceRecorderServices.class));
    }
    /**
     * Registration is paired with onStop, so no events reach this fragment while it is stopped.
     * onResume's state request covers what was missed.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the recording controls when PermissionUtils reports permission. Otherwise it shows the
     * full overlay and the caution panel, and makes the bottom area clickable, presumably so
     * touches do not pass through to the controls beneath.
     */
    private void updateRecordPermissionView() {
        if (PermissionUtils.hasPermission(getContext())) {
            rlBackground.setVisibility(View.GONE);
            txtTimeRecordable.setVisibility(View.VISIBLE);
            imgCircleRed.setVisibility(View.VISIBLE);
            rlContentTimeRecordable.setVisibility(View.VISIBLE);
            rlContentCautionPermision.setVisibility(View.GONE);

        } else {
            rlBottom.setClickable(true);
            rlBackground.setVisibility(View.VISIBLE);
            txtTimeRecordable.setVisibility(View.GONE);
            imgCircleRed.setVisibility(View.GONE);
            rlContentTimeRecordable.setVisibility(View.GONE);
            rlContentCautionPermision.setVisibility(View.VISIBLE);

        }
    }

    private void updateTimeRecordable() {
        // The estimate uses free storage bytes and the "sample_rate" setting, which falls back to
        // 22050. The result is whole hours.
        int timeRecordable = ByteUtils.calculateRecordableHours(StorageUtils.getAvailableBytes(), 1, 2, Hawk.get("sample_rate", 22050));
        // With a result of 5, the label reads "~ 5 " followed by the hours_recordable string.
        txtTimeRecordable.setText("~ " + timeRecordable + " " + getString(R.string.hours_recordable));

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. Views are null from here on, while event handlers can
        // still run until onStop.
        unbinder.unbind();
    }

    /**
     * Switches only the status text and icons to the running state, and does nothing once the
     * views are unbound.
     */
    private void showRecordingStatus() {
        if (txtRecordStatus != null && imgResume != null && imgPause != null) {
            txtRecordStatus.setText(getContext().getString(R.string.status_recording));
            imgResume.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A 200 ms pulse from 0.7 down to 0.6 and back, which assumes the area is already scaled to
     * 0.7 by the recording layout. The pause icon is swapped for resume only at the end of the
     * pulse.
     */
    private void showPauseStatus() {
        ViewAnimator
                .animate(rlContentPlayPauseResume)
                .scale(0.7f, 0.6f, 0.7f)
                .duration(200)
                .onStop(() -> {
                    if (txtRecordStatus != null && imgPause != null && imgResume != null) {
                        txtRecordStatus.setText(getContext().getString(R.string.status_pause));
                        imgPause.setVisibility(View.GONE);
                        imgResume.setVisibility(View.VISIBLE);
                    }
                })
                .start();

    }

    /**
     * Animated switch from idle to recording, called when a recording starts and on retry from the
     * error dialog. Both callers disable rlContentPlayPauseResume first, and it is enabled again
     * only when the 500 ms scale-down ends, so taps during the transition are ignored.
     */
    private void resumeRecordingAnimation() {
        try {
            // Starts the lift from 0 rather than from the current offset, so the pitch view always
            // ends at -124 dp.
            pitchAnimator = ViewAnimator.animate(pitchView)
                    .dp()
                    .translationY(0, -124)
                    .duration(0)
                    .start();


            imgPitchView.setVisibility(View.GONE);
            txtRecordStatus.setText(getContext().getString(R.string.status_recording));
            rlContentFileName.setVisibility(View.INVISIBLE);
            controlAnimator =
                    ViewAnimator
                            .animate(llControlRecord)
                            .dp()
                            .translationY(llControlRecord.getTranslationY(), 100)
                            .interpolator(new DecelerateInterpolator())
                            .duration(500)
                            .start();
            // The play icon is hidden at once. showRecordingStatus at the end of this method shows
            // the pause icon right away, while the button area stays disabled until the animation
            // completes.
            imgPlay.setVisibility(View.GONE);
            playPauseAnimator = ViewAnimator.animate(rlContentPlayPauseResume)
                    .scale(1f, 0.7f)
                    .interpolator(new DecelerateInterpolator())
                    .duration(500)
                    .onStop(() -> {
                        if (imgPause != null) {
                            imgPause.setVisibility(View.VISIBLE);
                            imgCircleRed.setVisibility(View.GONE);
                            rlContentPlayPauseResume.setEnabled(true);
                            pitchView.setVisibility(View.VISIBLE);
                            pitchView.startAnimation();
                        }
                    })
                    .start();
            rlCancel.setAlpha(0);
            rlCancel.setVisibility(View.VISIBLE);

            rlDone.setAlpha(0);
            rlDone.setVisibility(View.VISIBLE);

            // The timeline is the button fade, which starts at 500 ms and lasts 500 ms, then the
            // status row fade, which starts at 1000 ms and lasts 300 ms. The row is made visible
            // at alpha 0 when the button fade stops.
            buttonsAnimator = ViewAnimator.animate(rlCancel, rlDone)
                    .alpha(rlCancel.getAlpha(), 1)
                    .interpolator(new DecelerateInterpolator())
                    .duration(500)
                    .startDelay(500)
                    .onStop(() -> {
                        if (rlContentStatusAndTimeRecord != null) {
                            rlContentStatusAndTimeRecord.setAlpha(0);
                            rlContentStatusAndTimeRecord.setVisibility(View.VISIBLE);

                        }
                    })
                    .start();
            statusAnimator = ViewAnimator.animate(rlContentStatusAndTimeRecord)
                    .alpha(rlContentStatusAndTimeRecord.getAlpha(), 1)
                    .duration(300)
                    .startDelay(1000)
                    .start();

            showRecordingStatus();
        } catch (Exception ignore) {

        }

    }


    /**
     * Animated return to the idle layout, used after a save, a cancellation or a record error. It
     * does nothing once the fragment is detached. Unlike resetRecordingState, it does not stop the
     * service.
     */
    private void resetViewAnimations() {
        if (!isDetached()) {
            recordSeconds = 0;
            try {
                playPauseAnimator.cancel();
                pitchAnimator.cancel();
                controlAnimator.cancel();
                playPauseAnimator.cancel();
                buttonsAnimator.cancel();
                statusAnimator.cancel();

                imgPlay.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
                imgResume.setVisibility(View.GONE);

                pitchAnimator = ViewAnimator.animate(pitchView)
                        .dp()
                        .translationY(pitchView.getTranslationY(), 0)
                        .duration(0)
                        .start();
                // Slides the control row from 100 dp, its recording offset, back to 0 over 500 ms.
                controlAnimator = ViewAnimator.animate(llControlRecord)
                        .dp()
                        .translationY(100, 0)
                        .interpolator(new DecelerateInterpolator())
                        .duration(500)
                        .start();

                playPauseAnimator = ViewAnimator.animate(rlContentPlayPauseResume)
                        .scale(0.7f, 1.0f)
                        .interpolator(new DecelerateInterpolator())
                        .duration(500)
                        .onStop(() -> {
                            if (rlContentFileName != null && imgCircleRed != null) {
                                rlContentFileName.setVisibility(View.VISIBLE);
                                imgCircleRed.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
                // Cancel and Done fade out between 500 and 1000 ms, then the status row fades out
                // between 1000 and 1300 ms and is set to GONE.
                buttonsAnimator = ViewAnimator.animate(rlCancel, rlDone)
                        .alpha(rlCancel.getAlpha(), 0)
                        .interpolator(new DecelerateInterpolator())
                        .duration(500)
                        .startDelay(500)
                        .onStop(() -> {
                            if (rlDone != null && rlCancel != null) {
                                rlDone.setVisibility(View.INVISIBLE);
                                rlCancel.setVisibility(View.INVISIBLE);
                            }
                        })
                        .start();
                statusAnimator = ViewAnimator.animate(rlContentStatusAndTimeRecord)
                        .alpha(rlContentStatusAndTimeRecord.getAlpha(), 0)
                        .duration(300)
                        .startDelay(1000)
                        .onStop(() -> {
                            if (rlContentStatusAndTimeRecord != null) {
                                rlContentStatusAndTimeRecord.setVisibility(View.GONE);
                            }
                        })
                        .start();
                // Prepares the next default name and extension in the same way as
                // resetRecordingState, then refreshes the free-space estimate, which the finished
                // file has reduced.
                AudioFileUtils.generateFileName(getContext());
                int recordingCode = Hawk.get("recording_code",1);
                txtFileName.setText(getString(R.string.new_recording) + " " + recordingCode);
                txtExtension.setText(Hawk.get("audio_file_type", ".mp3"));
                updateTimeRecordable();
            } catch (Exception ignore) {

            }
        }
    }

    private void hidePitchView() {
        // Resetting the amplitude to 0 means a later show starts from a flat line instead of the
        // last level.
        pitchView.setAmplitude(0);
        pitchView.setVisibility(View.GONE);
    }


    /**
     * Every PauseRecordEvent stops the pitch animation. The icons switch to the paused look only
     * when the label is exactly "pause".
     */
    @Subscribe
    public void pauseAndStopPitchView(PauseRecordEvent event) {
        try {
            pitchView.stopAnimation();
        } catch (Exception ignore) {

        }
        if (event.getLabel().equals("pause")) {
            showPauseStatus();
        }

    }

    /**
     * Restarts only the pitch animation and leaves the icons and status text as they are.
     */
    @Subscribe
    public void resumePauseView(ResumePitchEvent event) {
        try {
            pitchView.startAnimation();
        } catch (Exception ignore) {
        }
    }

    @Subscribe
    public void updatePitchView(AmplitudeEvent event) {
        // Each AmplitudeEvent value goes straight to the PitchView, which draws it.
        pitchView.setAmplitude(event.getValue());
    }

    /**
     * On ResumeRecordEvent, plays the same 200 ms pulse as pausing, then swaps to the running
     * icons and restarts the live pitch view.
     */
    @Subscribe
    public void startPitchView(ResumeRecordEvent event) {
        ViewAnimator
                .animate(rlContentPlayPauseResume)
                .scale(0.7f, 0.6f, 0.7f)
                .duration(200)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        showRecordingStatus();
                        pitchView.setVisibility(View.VISIBLE);
                        pitchView.startAnimation();
                        showRecordingStatus();


                    }
                })
                .start();

    }


    @OnClick(R.id.edit)
    public void onViewClickedEditFileName() {
        showEditFileNameDialog();
    }

    /**
     * Edits only the label shown before a recording starts; no file is renamed here. The field is
     * filled with the current name, and the cursor is placed at its end.
     */
    private void showEditFileNameDialog() {
        Dialog editFileNameDialog = new Dialog(getContext());
        editFileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editFileNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editFileNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editFileNameDialog.setContentView(R.layout.layout_edit_file_name);
        editFileNameDialog.setCanceledOnTouchOutside(false);

        EditText editFileName = editFileNameDialog.findViewById(R.id.edt_file_name);

        String oName = txtFileName.getText().toString().trim();
        editFileName.setText(oName);
        editFileName.setSelection(oName.length());

        TextView textExtension = editFileNameDialog.findViewById(R.id.txt_extension);
        // The extension is shown beside the field and cannot be edited, so only the base name is
        // validated.
        textExtension.setText(Hawk.get("audio_file_type", ".mp3"));

        TextView textCaution = editFileNameDialog.findViewById(R.id.txt_dulicate_error);

        //cancel
        Button btnCancel = editFileNameDialog.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(view -> editFileNameDialog.dismiss());


        //ok
        Button btnOk = editFileNameDialog.findViewById(R.id.btn_dialog_save);
        btnOk.setOnClickListener(view -> validateAndRename(editFileName.getText().toString(), textCaution, editFileNameDialog));
        // Enter or the IME Done action both validate. Returning false lets the editor's default
        // handling of the action go on as well.
        editFileName.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                String newName = editFileName.getText().toString();
                validateAndRename(newName, textCaution, editFileNameDialog);
            }
            return false;
        });
        editFileNameDialog.show();

    }

    /**
     * An empty name shows a toast and closes the dialog without changes. Otherwise the check uses
     * the name plus the current extension, so "Memo" with ".mp3" is looked up as "Memo.mp3". A
     * duplicate keeps the dialog open and reveals the caution text. With no known files, no check
     * is made.
     */
    private void validateAndRename(String newName, TextView textCaution, Dialog dialog) {
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(getContext(), "File name not be empty", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            if (audioFiles.size() != 0) {
                boolean isDulicateName = AudioFileUtils.isDuplicateName(audioFiles, (newName + txtExtension.getText().toString()));
                if (isDulicateName) {
                    textCaution.setVisibility(View.VISIBLE);
                } else {
                    txtFileName.setText(newName);
                    dialog.dismiss();
                }
            } else {
                txtFileName.setText(newName);
                dialog.dismiss();
            }
        }
    }


    /**
     * A 200 ms press pulse on Done, then DoneRecordEvent is posted and the static wave image is
     * hidden. This handler does not reset the layout; that happens in resetViewFragment when an
     * AudioFileEvent arrives.
     */
    @OnClick(R.id.rl_done)
    public void onViewClickedDoneRecord(View view) {
        ViewAnimator
                .animate(rlDone)
                .scale(1f, 0.95f, 1f)
                .duration(200)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        imgPitchView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new DoneRecordEvent());


                    }
                })
                .start();
    }

    /**
     * Handles a finished recording file. It first returns the screen to idle, then reads the
     * duration in milliseconds from the file's metadata and caches it in Hawk keyed by the file
     * path. If the read fails or yields 0, no list entry is made and no save dialog is shown.
     */
    @Subscribe
    public void resetViewFragment(AudioFileEvent event) {
        pitchView.stopAnimation();
        resetViewAnimations();
        hidePitchView();
        long duration = 0;

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getContext(), Uri.parse(event.getFile().getPath()));
            // METADATA_KEY_DURATION is a string of milliseconds. A null or non-numeric value makes
            // parseLong throw, so duration stays 0.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();

            Hawk.put(event.getFile().getPath(), duration);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (duration > 0) {
            // Builds the list entry 400 ms after the event. The duration is read again; when that
            // fails, the one cached above is kept.
            new Handler().postDelayed(() -> {
                File file = event.getFile();
                String name = file.getName();
                // Starts from the cached duration, so a failed second read still leaves a value.
                long duration1 = Hawk.get(file.getPath(), 0L);
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getContext(), Uri.parse(event.getFile().getPath()));
                    duration1 = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long addedDate = file.lastModified();
                String size = AudioFileUtils.formatFileSize(file);
                AudioFileDetail newAudioFileDetail = new AudioFileDetail(name, size, duration1, addedDate);
                // An existing entry with the same name is removed before the new one is inserted
                // at index 0. The list therefore holds one entry per name, with the newest first.
                int indexDulicateItem = AudioFileUtils.indexOfFileName(audioFiles, name);
                boolean isDulicateName = AudioFileUtils.isDuplicateName(audioFiles, name);
                if (isDulicateName) {
                    audioFiles.remove(indexDulicateItem);
                }
                audioFiles.add(0, newAudioFileDetail);
                // Lets other subscribers add the new entry to their own views.
                EventBus.getDefault().post(new AudioUpdateEvent(newAudioFileDetail));
                showSaveDialog(event.getFile(), newAudioFileDetail);
            }, 400);
        }
    }

    /**
     * Looks up the entry just added, by file name, to pass its duration to SaveDialog. The
     * dialog's callbacks open the rename/delete menu, share the file, or show the premium dialog
     * when sharing is locked. Any exception is printed and the dialog is not shown.
     */
    private void showSaveDialog(File file, AudioFileDetail newAudioFileDetail) {
        try {
            if (getContext() != null) {
                int position = AudioFileUtils.indexOfFileName(audioFiles, file.getName());
                long timeDuration = audioFiles.get(position).getTimeDuration();
                saveDialog = new SaveDialog(getContext(), file, newAudioFileDetail, timeDuration);
                saveDialog.show();
                saveDialog.setListener(new SaveDialog.SaveDialogListener() {
                    @Override
                    public void onSettingsClicked(Dialog dialog, ImageView imageView, String fileName) {

                        showRecordPopupMenu(saveDialog, imageView, fileName);

                    }

                    @Override
                    public void onShareFile(String fileName) {
                        AudioFileUtils.shareFile(getActivity(), fileName);
                    }

                    @Override
                    public void onShareLocked() {
                        // Type 1 is the value passed when sharing is locked; the recording start
                        // uses 2. Choosing premium runs the ad unlock, and continuing does
                        // nothing.
                        GetPremiumDialog getPremiumDialog = new GetPremiumDialog(getContext(), 1);
                        getPremiumDialog.show();
                        getPremiumDialog.setListener(new GetPremiumDialog.PremiumActionListener() {
                            @Override
                            public void onGetPremium() {
                                showAdThenRun();
                            }

                            @Override
                            public void onContinue() {

                            }
                        });

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * MenuPopupHelper and MenuBuilder are restricted support-library classes, hence the lint
     * suppression. The PopupMenu supplies the inflated menu and its click listener, while the
     * helper shows that menu with icons forced on and anchored to the right.
     */
    @SuppressLint("RestrictedApi")
    private void showRecordPopupMenu(Dialog dialog, ImageView imageView, String fileName) {
        PopupMenu popupMenu = new PopupMenu(getContext(), imageView, Gravity.RIGHT);
        popupMenu.inflate(R.menu.popp_detail_saved);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The index is looked up when an item is clicked, so it matches the list as it is
                // then rather than when the menu opened.
                int position = AudioFileUtils.indexOfFileName(audioFiles, fileName);
                switch (menuItem.getItemId()) {
                    case R.id.mnRename:
                        showRenameDialog(position);
                        // The save dialog passed in is closed after either action is started.
                        dialog.dismiss();
                        break;
                    case R.id.mnDelete:
                        showDeleteDialog(audioFiles, fileName, position);
                        dialog.dismiss();
                        break;

                }
                return true;
            }
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popupMenu.getMenu(), imageView);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.RIGHT);
        menuHelper.show();
    }

    /**
     * The audioFiles parameter hides the field of the same name. Confirming deletes the file
     * through AudioFileUtils, then posts AudioActionEvent "delete_click" with the position and
     * name so other screens can drop the entry.
     */
    private void showDeleteDialog(List<AudioFileDetail> audioFiles, String fileName, int position) {
        Dialog dialogDeleteCheck = new Dialog(getContext());
        dialogDeleteCheck.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDeleteCheck.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeleteCheck.setContentView(R.layout.layout_dialog_delete_audio);
        dialogDeleteCheck.setCanceledOnTouchOutside(true);

        TextView textCancel = dialogDeleteCheck.findViewById(R.id.txt_cancel);
        TextView textOk = dialogDeleteCheck.findViewById(R.id.txt_ok);
        textCancel.setOnClickListener(v -> dialogDeleteCheck.dismiss());
        textOk.setOnClickListener(view -> {

            AudioFileUtils.deleteAudioFile(getContext(), audioFiles, fileName);
            EventBus.getDefault().post(new AudioActionEvent("delete_click", position, fileName));
            dialogDeleteCheck.dismiss();

        });
        dialogDeleteCheck.show();
    }

    /**
     * Renames a saved file at a given list position. The stored name is split so that its last
     * four characters are the extension. For example, "Rec 3.mp3" becomes "Rec 3" and ".mp3". If
     * the lookup or the split throws, the fields stay empty and only the Cancel and Save buttons
     * are wired.
     */
    private void showRenameDialog(int position) {

        Dialog editFileNameDialog = new Dialog(getContext());
        editFileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editFileNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editFileNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editFileNameDialog.setContentView(R.layout.layout_dialog_rename);
        editFileNameDialog.setCanceledOnTouchOutside(true);


        EditText editFileName = editFileNameDialog.findViewById(R.id.edt_file_name);
        TextView textExtension = editFileNameDialog.findViewById(R.id.txt_extension);
        try {
            String oName = audioFiles.get(position).getFileName().trim();
            String name = oName.substring(0, oName.length() - 4);
            String extension = oName.substring(oName.length() - 4);
            Log.d("RecordFragment", "Name = " + name + "  Extension = " + extension);
            editFileName.setText(name);
            textExtension.setText(extension);
            editFileName.setSelection(editFileName.getText().length());

            editFileName.setOnEditorActionListener((v, actionId, event) -> {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String newName = editFileName.getText().toString();
                    // Enter or IME Done renames at once, with no duplicate check in this method.
                    AudioFileUtils.renameFile(getContext(), audioFiles, newName, textExtension.getText().toString(), position);
                    editFileNameDialog.dismiss();
                }
                return false;
            });
        } catch (Exception ignore) {

        }

        Button btnCancel = editFileNameDialog.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(view -> editFileNameDialog.dismiss());

        Button btnOk = editFileNameDialog.findViewById(R.id.btn_dialog_save);
        btnOk.setOnClickListener(view -> {
            String newName = editFileName.getText().toString();
            // Save takes the same path as the IME action: the typed base name plus the extension
            // label, at the position captured when the dialog opened.
            AudioFileUtils.renameFile(getContext(), audioFiles, newName, textExtension.getText().toString(), position);
            editFileNameDialog.dismiss();
        });
        editFileNameDialog.show();

    }

    /**
     * A 200 ms press pulse, then the confirmation dialog is shown.
     */
    @OnClick(R.id.rl_cancel)
    public void onViewClickedCancel() {
        ViewAnimator.animate(rlCancel)
                .scale(1f, 0.95f, 1f)
                .duration(200)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        showCancelDialog();
                    }
                })
                .start();


    }

    /**
     * Yes posts CancelRecordEvent carrying the trimmed label, hides the static wave image and
     * closes the dialog. The layout is not reset here; resetViewCancelClickFromNotifi does that
     * when a RecordCancelledEvent arrives.
     */
    private void showCancelDialog() {
        try {
            Dialog cancelNotificaionDialog = new Dialog(getContext());
            cancelNotificaionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelNotificaionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelNotificaionDialog.setContentView(R.layout.layout_cancel_dialog);
            cancelNotificaionDialog.setCanceledOnTouchOutside(true);

            Button btnNo = cancelNotificaionDialog.findViewById(R.id.btn_no);
            btnNo.setOnClickListener(view -> cancelNotificaionDialog.dismiss());
            Button btnYes = cancelNotificaionDialog.findViewById(R.id.btn_yes);
            btnYes.setOnClickListener(view -> {
                try {
                    imgPitchView.setVisibility(View.GONE);
                    EventBus.getDefault().post(new CancelRecordEvent(txtFileName.getText().toString().trim()));
                    cancelNotificaionDialog.dismiss();
                } catch (Exception ignore) {

                }

            });
            cancelNotificaionDialog.show();
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns the screen to idle with animation after a cancellation reported on the bus. It does
     * not stop the service.
     */
    @Subscribe
    public void resetViewCancelClickFromNotifi(RecordCancelledEvent event) {
        resetViewAnimations();
        hidePitchView();
    }

    @Subscribe
    public void onUpdateRecordTime(TickEvent event) {
        recordSeconds = event.getSeconds();
        // The multiplication is done in long arithmetic. An int product would overflow beyond
        // 2,147,483 seconds.
        String time = TimeFormatUtils.formatDuration(recordSeconds * 1000L);
        txtRecordTime.setText(time);
    }

    /**
     * A horizontal bar from 0 to 100 that the user cannot dismiss. It closes only when
     * progressEncodeState receives "done" or "error".
     */
    @Subscribe
    public void onCreateProgressEncodeM4a(EncodeStartEvent event) {
        try {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Encoding...");
            progressDialog.setMessage("Please wait until encoding task finishes");
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void createProgressEncodeM4a(CountValue event) {
        try {
            // Progress that arrives before the dialog exists, or after it has closed, is dropped.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.setProgress(event.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Values other than "done" and "error" are ignored.
     */
    @Subscribe
    public void progressEncodeState(StringValue event) {
        try {
            // The progress dialog is closed on "done" and on "error"; an error also shows a toast.
            if (event.getValue().equals("done")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } else if (event.getValue().equals("error")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                Toast.makeText(getContext(), "Oops...Something error, Try again !!!", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the action from the icon combination. Play alone means idle and starts a recording.
     * Pause alone means running and pauses it. Resume alone means paused and resumes it. Any other
     * mix matches no branch and does nothing. The same Intent object is filled in and then sent to
     * startForegroundService.
     */
    @OnClick(R.id.rl_content_play_pause_resume)
    public void onViewClickedplayPauseResume() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), VoiceRecorderServices.class);

        if (imgPlay.getVisibility() == View.VISIBLE && imgPause.getVisibility() == View.GONE && imgResume.getVisibility() == View.GONE) {
            // The label plus the extension must not match a known file. For example, "New
            // recording 3" with ".mp3" is checked as "New recording 3.mp3".
            boolean isDuplicateName = AudioFileUtils.isDuplicateName(audioFiles, txtFileName.getText().toString() + txtExtension.getText().toString());

            if (isDuplicateName) {
                Toast.makeText(getContext(), "File Name has already existed, change name before starting recording", Toast.LENGTH_SHORT).show();
                return;
            }
            // Non-subscribers see premium dialog type 2 first. Only "continue" starts the
            // recording; "get premium" runs the ad unlock and does not start recording.
            if (!IabManager.isSubscribed()) {
                try {
                    GetPremiumDialog alertDialog = new GetPremiumDialog(getContext(), 2);
                    alertDialog.show();
                    alertDialog.setListener(new GetPremiumDialog.PremiumActionListener() {
                        @Override
                        public void onContinue() {
                            // startRecordingService only fills in the Intent with its action and
                            // file name, so it must run before startForegroundService sends that
                            // Intent.
                            startRecordingService(intent);
                            ContextCompat.startForegroundService(getContext(), intent);
                        }

                        @Override
                        public void onGetPremium() {
                            showAdThenRun();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startRecordingService(intent);
                ContextCompat.startForegroundService(getContext(), intent);
            }
        } else if (imgPlay.getVisibility() == View.GONE && imgPause.getVisibility() == View.VISIBLE && imgResume.getVisibility() == View.GONE) {
            imgPitchView.setVisibility(View.GONE);
            // The host activity is told before the pause action is sent, so the order is callback
            // first, then service.
            callback.pauseRecording();
            intent.setAction("action_pause");
            ContextCompat.startForegroundService(getContext(), intent);
        } else if (imgPlay.getVisibility() == View.GONE && imgPause.getVisibility() == View.GONE && imgResume.getVisibility() == View.VISIBLE) {
            imgPitchView.setVisibility(View.GONE);
            intent.setAction("action_resume");
            ContextCompat.startForegroundService(getContext(), intent);

        }
        if (getContext() != null) {
            Log.d("RecordFragment", "startForegroundService");

        }
    }

    /**
     * The runnable handed to UnlockAdHelper refreshes the share button, the save dialog's ad area
     * and the banner. It does this only when the save dialog is still showing; otherwise it does
     * nothing.
     */
    private void showAdThenRun() {
        Runnable runnable = () -> {
            if (saveDialog != null && saveDialog.isShowing()) {
                saveDialog.refreshShareButton();
                saveDialog.updateAdVisibility();
                updateAdBanner();
            }
        };
        new UnlockAdHelper(getActivity(), runnable).show();
    }

    /**
     * Does not start the service itself. It shows the "nt_save" and "nt_pause" ads to
     * non-subscribers, plays the start animation, disables the button area, and sets the
     * "File_Name" extra and "action_play" on the caller's Intent.
     */
    private void startRecordingService(Intent intent) {


        if (!IabManager.isSubscribed()) {
            AdLoader.showAd(getContext(), "nt_save");
            AdLoader.showAd(getContext(), "nt_pause");
        }
        resumeRecordingAnimation();
        rlContentPlayPauseResume.setEnabled(false);
        intent.putExtra("File_Name", txtFileName.getText().toString().trim());
        intent.setAction("action_play");
    }


    /**
     * Runtime checks apply only from Android M. Below that nothing runs, so the record-audio
     * request is not made from here. If write permission is already granted, the chain moves on to
     * audio. A stored "never show again" flag switches the button to the settings text instead of
     * asking. Request code 100 is matched in onRequestPermissionsResult.
     */
    public void requestWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                boolean isNeverShowAgain = Hawk.get("never_show_again_write", false);
                if (isNeverShowAgain) {
                    txtAllowOrGotoSetting.setText(getString(R.string.text_go_to_settings));
                } else {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 100);
                }
            } else {
                requestRecordAudioPermission();
            }
        }

    }

    /**
     * Same pattern for RECORD_AUDIO with request code 200 and its own Hawk flag. When the
     * permission is already granted, nothing happens.
     */
    private void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                boolean isNeverShowAgain = Hawk.get("never_show_again_record", false);
                if (isNeverShowAgain) {
                    txtAllowOrGotoSetting.setText(getString(R.string.text_go_to_settings));
                } else {
                    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    requestPermissions(permissions, 200);
                }
            }
        }

    }


    /**
     * Handles both steps of the chain. Granted write permission moves on to audio and loads the
     * list. A denial with no rationale to show means the user chose not to be asked again, so a
     * flag is stored and the button offers settings. Any other result shows the overlay again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case 100:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Tells other subscribers that storage is available before the audio
                        // request is made.
                        EventBus.getDefault().post(new PermissionGrantedEvent());
                        requestRecordAudioPermission();
                        rlBackground.setVisibility(View.GONE);
                        new LoadAudioListTask().execute();
                        AudioFileUtils.generateFileName(getContext());
                        imgEdit.setVisibility(View.VISIBLE);
                        AudioFileUtils.generateFileName(getContext());
                        int recordingCode = Hawk.get("recording_code",1);

                        txtFileName.setText(getString(R.string.new_recording) + " " + recordingCode);
                        txtExtension.setText(Hawk.get("audio_file_type", ".mp3"));
                    } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Hawk.put("never_show_again_write", true);
                        txtAllowOrGotoSetting.setText(getString(R.string.text_go_to_settings));
                    } else {
                        rlBottom.setClickable(true);
                        rlBackground.setVisibility(View.VISIBLE);

                    }
                    break;
                case 200:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        updateRecordPermissionView();
                        rlBackground.setVisibility(View.GONE);
                    } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Hawk.put("never_show_again_record", true);
                        txtAllowOrGotoSetting.setText(getString(R.string.text_go_to_settings));
                    } else {
                        // The audio step resets the button to the allow text, so the next tap asks
                        // again rather than opening settings.
                        txtAllowOrGotoSetting.setText(getString(R.string.text_allow));
                        rlBottom.setClickable(true);
                        rlBackground.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @OnClick(R.id.btn_allow_or_go_to_setting)
    public void onViewClickedAlloworGotoSettings() {
        // The string comparison reads the mode stored in the button text, as described at its
        // field.
        if (txtAllowOrGotoSetting.getText().toString().equals(getString(R.string.text_allow))) {
            requestWritePermission();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            // Request code 600 marks the return from the system settings page, handled in
            // onActivityResult.
            startActivityForResult(intent, 600);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted. The event is posted, and updateRecordPermissionView then
        // reads the actual grant state.
        if (requestCode == 600) {
            EventBus.getDefault().post(new PermissionGrantedEvent());
            updateRecordPermissionView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message naming the context, so a host activity
            // without AudioPlaybackCallback fails at attach time.
            callback = (AudioPlaybackCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AudioPlaybackCallback");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach(), so no call reaches the activity after detach through
        // this field.
        callback = null;
        super.onDetach();
    }

    /**
     * recordSeconds is zeroed for any RecordErrorEvent. The reset and the error dialog happen only
     * for the value "error", and "error".equals keeps a null value from throwing.
     */
    @Subscribe
    public void onUpdateViewRecordError(RecordErrorEvent event) {
        recordSeconds = 0;
        if ("error".equals(event.getValue())) {
            pitchView.stopAnimation();
            resetViewAnimations();
            hidePitchView();
            showRecordErrorDialog();
        }
    }

    /**
     * The retry listener repeats startRecordingService's steps without the ads: start animation,
     * disabled button area, current trimmed name and "action_play". The Intent is sent only while
     * a context is still available.
     */
    private void showRecordErrorDialog() {
        if (getContext() != null) {
            RecordErrorDialog recordErrorDialog = new RecordErrorDialog(getContext());
            try {
                recordErrorDialog.show();
                recordErrorDialog.setListener(() -> {
                    final Intent intent = new Intent(getContext(), VoiceRecorderServices.class);
                    resumeRecordingAnimation();
                    rlContentPlayPauseResume.setEnabled(false);
                    intent.putExtra("File_Name", txtFileName.getText().toString().trim());
                    intent.setAction("action_play");
                    if (getContext() != null)
                        ContextCompat.startForegroundService(getContext(), intent);
                    recordErrorDialog.dismiss();
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the saved recordings on a background thread and installs them on the main thread. The
     * progress type is declared but never published.
     */
    class LoadAudioListTask extends AsyncTask<Void, List<AudioFileDetail>, List<AudioFileDetail>> {

        @Override
        protected List<AudioFileDetail> doInBackground(Void... voids) {
            return loadAudioFiles(voids);
        }

        @Override
        protected void onPostExecute(List<AudioFileDetail> audioFileDetails) {
            applyAudioFiles(audioFileDetails);
        }

        protected List<AudioFileDetail> loadAudioFiles(Void... v) {
            // Runs off the main thread; getContext() can return null here once the fragment is
            // detached.
            return AudioFileUtils.getAudioFileList(getContext());
        }


        protected void applyAudioFiles(List<AudioFileDetail> audioFileDetails) {
            // AsyncTask's own onPostExecute does nothing, so this call has no effect on the
            // result.
            super.onPostExecute(audioFileDetails);

            // The old list is emptied before the reference is replaced. Anything still holding the
            // old list, such as an earlier delete dialog's captured argument, sees it become
            // empty.
            audioFiles.clear();
            audioFiles = audioFileDetails;
            // The task can finish after the fragment has left its context. In that case only the
            // list is updated and the views are left alone.
            if (getContext() != null) {
                AudioFileUtils.generateFileName(getContext());
                imgEdit.setVisibility(View.VISIBLE);
                int recordingCode = Hawk.get("recording_code",1);
                txtFileName.setText(getString(R.string.new_recording) + " " + recordingCode);
                txtExtension.setText(Hawk.get("audio_file_type", ".mp3"));
                Log.d("RecordFragment", "asyntask is execute " + " Audio list size = " + audioFiles.size());

            }
        }
    }


    /**
     * Updates the entry's file name in place at the reported position. That position must index
     * the current list, otherwise get throws. set stores back the same object.
     */
    @Subscribe
    public void updateAudioList(RenameEvent event) {
        int positionUpdateItem = event.getPosition();
        AudioFileDetail audioFileDetail = audioFiles.get(positionUpdateItem);
        audioFileDetail.setFileName(event.getName());
        audioFiles.set(positionUpdateItem, audioFileDetail);
    }

    /**
     * Implemented by the host activity. It is called only on the pause path, just before the
     * "action_pause" Intent is sent.
     */
    public interface AudioPlaybackCallback {
        void pauseRecording();
    }


}
