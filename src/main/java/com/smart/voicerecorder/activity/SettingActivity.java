/*
 * Settings screen that reads the recording sample rate, output file extension and save folder from
 * Hawk storage, shows each as a label, and lets the user change them through dialogs or a folder
 * chooser fragment. ButterKnife binding in onCreate has to happen before any label update, because
 * every update writes into bound views. The file type picker and the folder chooser write their
 * Hawk key and refresh the label themselves. The sample rate dialog reports back through a
 * listener, and the label is then re-read from storage. The screen also hosts share, privacy,
 * about, rating and feedback actions, plus a banner slot that is hidden for subscribers or when
 * loading fails.
 */
package com.smart.voicerecorder.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.dialog.SampleRateDialog;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;
import unnamed.AdCallback;
import unnamed.EventLogger;
import unnamed.AdLoader;
import unnamed.IabManager;
import unnamed.StoragePaths;
import unnamed.AppUtils;
import unnamed.ByteUtils;
import unnamed.UnlockAdHelper;

public class SettingActivity extends AppCompatActivity implements DirectoryChooserFragment.OnFragmentInteractionListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_ad)
    ImageView imgAd;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.img_sample_rate)
    ImageView imgSampleRate;
    @BindView(R.id.rl_content_text_record_quality)
    RelativeLayout rlContentTextRecordQuality;
    @BindView(R.id.rl_content_recording_quality)
    RelativeLayout rlContentRecordingQuality;
    @BindView(R.id.img_record_file_type)
    ImageView imgRecordFileType;
    @BindView(R.id.rl_content_text_record_file_type)
    RelativeLayout rlContentTextRecordFileType;
    @BindView(R.id.txt_record_file_type)
    TextView txtRecordFileType;
    @BindView(R.id.rl_content_record_file_type)
    RelativeLayout rlContentRecordFileType;
    @BindView(R.id.img_location_of_recording)
    ImageView imgLocationOfRecording;
    @BindView(R.id.rl_content_text_location_of_recording)
    RelativeLayout rlContentTextLocationOfRecording;
    @BindView(R.id.txt_location_of_recording)
    TextView txtLocationOfRecording;
    @BindView(R.id.rl_content_location_of_recording)
    RelativeLayout rlContentLocationOfRecording;
    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;
    @BindView(R.id.ln_container_policy)
    LinearLayout lnContainerPolicy;
    @BindView(R.id.ln_container_shareto_friends)
    LinearLayout lnContainerSharetoFriends;
    @BindView(R.id.ln_container_feedback)
    LinearLayout lnContainerFeedback;
    @BindView(R.id.ln_container_rate_us)
    LinearLayout lnContainerRateUs;
    @BindView(R.id.txt_sample_rate)
    TextView txtSampleRate;
    @BindView(R.id.ln_container_about)
    LinearLayout lnContainerAbout;
    @BindView(R.id.rl_parent_setting)
    RelativeLayout rlParentSetting;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    /**
     * Holds the most recently shown sample rate dialog so the unlock callback can check that it is
     * still open before unlocking it; a new instance replaces it on each click.
     */
    private SampleRateDialog sampleRateDialog;
    /**
     * Built once per activity instance and reused by the folder chooser created in onCreate;
     * only folders the app can write to can be picked.
     */
    private DirectoryChooserConfig storagePickerConfig= DirectoryChooserConfig.builder()
            .newDirectoryName("Voice Recorder Storage")
            .allowReadOnlyDirectory(false).build();
    /**
     * Created once in onCreate and reused on every tap; onSelectDirectory and onCancelChooser
     * dismiss this same instance.
     */
    private DirectoryChooserFragment chooseLocationDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // setContentView must come first because binding looks the views up in the inflated
        // layout, and binding must come before the label updates below.
        ButterKnife.bind(this);
        // The default is used until a folder has been chosen; values saved by onSelectDirectory
        // carry a trailing separator, so the label shows the stored path as is.
        String path = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
        txtLocationOfRecording.setText(path);
        updateSampleRateText();
        updateFileTypeText();
        // The chooser fragment is built once per activity instance from storagePickerConfig and is
        // only shown later, on a tap of the location row.
        chooseLocationDialog =DirectoryChooserFragment.newInstance(storagePickerConfig);
        loadAd();
    }

    /**
     * Subscribers get the slot hidden with no request made. Otherwise the slot keeps its layout
     * visibility until the callback either shows and fills it or hides it on error. The method
     * also runs again from the sample rate unlock callback.
     */
    private void loadAd() {
        if (IabManager.isSubscribed()) {
            rlAd.setVisibility(View.GONE);
            return;
        }

        AdLoader.loadAd(this, "nt_setting", new AdCallback() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rlAd.setVisibility(View.VISIBLE);
                // The slot is made visible before the banner is inflated into it with the
                // settings-specific layout.
                AdLoader.showBannerAd(SettingActivity.this, "nt_setting", rlAd, R.layout.layout_ad_setting);
            }

            @Override
            public void onAdError() {
                super.onAdError();
                rlAd.setVisibility(View.GONE);
            }
        });
    }

    private void updateFileTypeText() {
        // Stored values keep the leading dot, so a stored ".mp3" shows as ".MP3"; with nothing
        // stored, the default gives the same label.
        String fileType = Hawk.get("audio_file_type", ".mp3");
        fileType=fileType.toUpperCase();
        txtRecordFileType.setText(fileType);
    }

    @OnClick(R.id.rl_content_recording_quality)
    public void onViewClickedRecordingQuality() {
        showSampleRateDialog();
    }

    /**
     * A fresh dialog is built on each tap, and the listener is attached after show. onRateSelected
     * re-reads the label from Hawk. onRateLocked runs an unlock helper whose runnable unlocks the
     * dialog and reloads the banner. Any exception thrown while showing or attaching is printed
     * and swallowed, so the screen stays as it was.
     */
    private void showSampleRateDialog() {
        sampleRateDialog = new SampleRateDialog(this);
        try {
            sampleRateDialog.show();

            sampleRateDialog.setListener(new SampleRateDialog.SampleRateListener() {
                @Override
                public void onRateSelected() {
                    updateSampleRateText();
                }

                @Override
                public void onRateLocked() {
                    Runnable runnable = () -> {
                        // The unlock can finish after this dialog was closed or replaced, so the
                        // field is checked before it is touched.
                        if (sampleRateDialog != null && sampleRateDialog.isShowing()) {
                            sampleRateDialog.showUnlocked();
                            loadAd();
                        }
                    };
                    new UnlockAdHelper(SettingActivity.this, runnable).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored rate in Hz to a label: 11025 is low, 22050 is normal (also the default when
     * nothing is stored), and 44100 is high. Any other stored value leaves the label text
     * unchanged.
     */
    private void updateSampleRateText() {
        int currentRate = Hawk.get("sample_rate", 22050);
        switch (currentRate) {
            case 11025:
                txtSampleRate.setText(getString(R.string.low_1));
                break;
            case 22050:
                txtSampleRate.setText(getString(R.string.normal_quality_1));
                break;
            case 44100:
                txtSampleRate.setText(getString(R.string.high_quality_1));
                break;
        }
    }

    @OnClick(R.id.rl_content_record_file_type)
    public void onViewClickedRecordFileType() {
        showRecordFileTypeDialog();
    }

    /**
     * Builds a new dialog each time. Only the check mark for the stored extension is shown, and a
     * value matching none of the three cases leaves all marks at their layout state. Tapping the
     * outer layout dismisses without saving anything.
     */
    private void showRecordFileTypeDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_select_record_file_type);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        RelativeLayout lnRecordFileType = dialog.findViewById(R.id.rl_parent_record_type);
        ImageView selectedMP3 = dialog.findViewById(R.id.img_selected_mp3);
        ImageView selectedM4a = dialog.findViewById(R.id.img_selected_m4a);
        ImageView selectedWAV = dialog.findViewById(R.id.img_selected_wav);

        lnRecordFileType.setOnClickListener(view -> {
            dialog.dismiss();
        });

        String fileType=Hawk.get("audio_file_type", ".mp3");

        switch (fileType){
            case ".mp3":
                selectedMP3.setVisibility(View.VISIBLE);
                selectedM4a.setVisibility(View.INVISIBLE);
                selectedWAV.setVisibility(View.INVISIBLE);
                break;
            case ".m4a":
                selectedM4a.setVisibility(View.VISIBLE);
                selectedWAV.setVisibility(View.INVISIBLE);
                selectedMP3.setVisibility(View.INVISIBLE);
                break;

            case ".wav":
                selectedWAV.setVisibility(View.VISIBLE);
                selectedM4a.setVisibility(View.INVISIBLE);
                selectedMP3.setVisibility(View.INVISIBLE);
                break;
        }

        RelativeLayout rlContentM4a=dialog.findViewById(R.id.rl_content_select_m4a);
        RelativeLayout rlContentMp3=dialog.findViewById(R.id.rl_content_select_mp3);
        RelativeLayout rlContentWav=dialog.findViewById(R.id.rl_content_select_wav);
        ImageView imageLineM4a=dialog.findViewById(R.id.image_line_m4a);
        // Below API 21 the m4a row and its divider are removed from view, so on those devices only
        // mp3 and wav can be picked from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rlContentM4a.setVisibility(View.GONE);
            imageLineM4a.setVisibility(View.GONE);
        }else{
            rlContentM4a.setVisibility(View.VISIBLE);
            imageLineM4a.setVisibility(View.VISIBLE);
        }

        // Each row saves its extension, dismisses, then refreshes the label; saving first means
        // updateFileTypeText reads the value just chosen.
        rlContentMp3.setOnClickListener(view -> {
            Hawk.put("audio_file_type", ".mp3");
            dialog.dismiss();
            updateFileTypeText();
        });

        rlContentM4a.setOnClickListener(view -> {
            Hawk.put("audio_file_type", ".m4a");
            dialog.dismiss();
            updateFileTypeText();
        });

        rlContentWav.setOnClickListener(view -> {
            Hawk.put("audio_file_type", ".wav");
            dialog.dismiss();
            updateFileTypeText();
        });
        dialog.show();
    }


    @OnClick(R.id.img_back)
    public void onViewClickedBack() {
        finish();
    }

    /**
     * One handler serves the five link rows bound to it; the view id decides the action.
     */
    @OnClick({R.id.ln_container_about, R.id.ln_container_policy, R.id.ln_container_shareto_friends, R.id.ln_container_feedback, R.id.ln_container_rate_us})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ln_container_about:
                showAboutDialog();
                break;
            case R.id.ln_container_policy:
                AppUtils.openUrl(view.getContext(), "https://policy.example/privacy");
                break;
            case R.id.ln_container_shareto_friends:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The store link is built from this build's own package name plus a referrer tag,
                // so it follows whatever package id the app is installed under.
                String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=share_best_friends";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PRO Voice Recoder");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;
            case R.id.ln_container_feedback:
                // Opened from this row, feedback carries 0 stars. The rating path can't send 0,
                // because submitting there needs at least 1 star.
                showFeedbackDialog(0);
                break;
            case R.id.ln_container_rate_us:
                showRateDialog();
                break;
        }
    }

    /**
     * Shows the version text and an update link that opens the store listing; tapping the outer
     * layout closes it.
     */
    private void showAboutDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_about_dialog);
        dialog.setCancelable(true);
        TextView txtVersion = dialog.findViewById(R.id.txt_version);
        TextView txtCheckUpdate = dialog.findViewById(R.id.txt_check_update);
        AppUtils.setVersionText(this, txtVersion);
        RelativeLayout rlParentAbout = dialog.findViewById(R.id.rl_parent_about);
        rlParentAbout.setOnClickListener(v -> {
            dialog.dismiss();
        });

        txtCheckUpdate.setOnClickListener(view -> {
            AppUtils.openPlayStore(SettingActivity.this);
        });
        dialog.show();
    }

    /**
     * Not cancelable, so back press doesn't close it; only the close area, the later button or a
     * valid submit do. A rating below 1 only shows a toast and keeps the dialog open. Otherwise
     * rate_clicked is stored before the branch on star count.
     */
    private void showRateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_rate_dialog);
        dialog.setCancelable(false);

        TextView btnOk = dialog.findViewById(R.id.txt_ok);
        TextView btnRateLater = dialog.findViewById(R.id.txt_next_time);
        ImageView imgClose = dialog.findViewById(R.id.img_close_popup);
        RelativeLayout rlCloseRate = dialog.findViewById(R.id.rl_close_rate);
        rlCloseRate.setOnClickListener(view -> {
            dialog.dismiss();
        });

        ImageView imgContent = dialog.findViewById(R.id.image_view);

        Glide.with(this).load(R.drawable.img_rate).into(imgContent);

        SimpleRatingBar simpleRatingBar = dialog.findViewById(R.id.ratingBar);
        btnRateLater.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btnOk.setOnClickListener(v -> {
            if (simpleRatingBar.getRating() < 1f) {
                Toast.makeText(SettingActivity.this, "Please rating before submit", Toast.LENGTH_SHORT).show();
            } else {
                Hawk.put("rate_clicked", true);
                // Ratings can be fractional and are truncated by the int cast. For example, 4.5
                // passes here and is logged as 4 with empty text, while 3.5 fails and sends 3 to
                // the feedback dialog.
                if (simpleRatingBar.getRating() >= 4f) {
                    AppUtils.openPlayStore(v.getContext());
                    EventLogger.logFeedback(SettingActivity.this, (int) simpleRatingBar.getRating(), "");
                    dialog.dismiss();
                } else {
                    Log.d("DialogRateUs", "rating bar < 4");
                    showFeedbackDialog((int) simpleRatingBar.getRating());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * rateStarCount is passed unchanged into the feedback log entry. Send logs and dismisses only
     * when the text is non-empty; text of only spaces counts as non-empty. Empty text keeps the
     * dialog open with a toast.
     */
    private void showFeedbackDialog(int rateStarCount) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageView imgBackground=dialog.findViewById(R.id.img_background);
        ImageView imgFeedback=dialog.findViewById(R.id.img_feedback);

        Glide.with(this).load(R.drawable.img_feedback).into(imgFeedback);

        RelativeLayout rlSend = dialog.findViewById(R.id.rl_send);

        EditText edtFeedback = dialog.findViewById(R.id.edt_feedback);
        rlSend.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(edtFeedback.getText().toString())) {
                EventLogger.logFeedback(SettingActivity.this, rateStarCount, edtFeedback.getText().toString());
                dialog.dismiss();
                Toast.makeText(SettingActivity.this, "Thank for your feedback.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SettingActivity.this, "Please write your feedback before submit", Toast.LENGTH_SHORT).show();
            }
        });

        edtFeedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // keyEvent is null for IME actions, hence the null check. Returning false leaves
                // the editor's own action handling in place after the keyboard is hidden.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    ByteUtils.hideKeyboard(SettingActivity.this);
                }
                return false;
            }
        });

        dialog.setOnCancelListener(di -> {
            di.dismiss();
        });

        dialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity, including the dialogs built here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.rl_content_location_of_recording)
    public void onViewClickedChooseLocation() {
        // isAdded stops the single fragment instance from being added twice on repeated taps. Any
        // exception from show is ignored, so the chooser just doesn't appear.
        if (!chooseLocationDialog.isAdded()) {
            try {
                chooseLocationDialog.show(getFragmentManager(), null);
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void onSelectDirectory(@NonNull String path) {
        File file = new File(path);
        File[] listFile = file.listFiles();

        txtLocationOfRecording.setText(path);
        Log.d("Directory", "Path = " + path);
        Hawk.put("location_of_recorder", path + File.separator);
        // Dismissed only while visible, so a callback arriving after the fragment is gone does
        // nothing.
        if (chooseLocationDialog != null && chooseLocationDialog.isVisible())
            chooseLocationDialog.dismiss();
    }

    @Override
    public void onCancelChooser() {
        if (chooseLocationDialog != null && chooseLocationDialog.isVisible())
            chooseLocationDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
