/*
 * Lets the user pick one of three recording sample rates, stores the choice in Hawk under
 * sample_rate and notifies a SampleRateListener. initView first sets the lock or selected icon on
 * the 44.1 kHz row from the subscription state, then marks the stored rate's row and wires the
 * rows. The 44.1 kHz row is gated twice: by its icon at creation and by a fresh
 * IabManager.isSubscribed check at click time, so a purchase made while the dialog is open takes
 * effect on the next tap. setListener must be called before any row is tapped.
 */
package com.smart.voicerecorder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;

import unnamed.IabManager;

public class SampleRateDialog extends Dialog {

    @BindView(R.id.txt_11_khz)
    TextView txt11Khz;
    @BindView(R.id.img_select_11_khz)
    ImageView imgSelect11Khz;
    @BindView(R.id.rl_text_11khz)
    RelativeLayout rlText11khz;
    @BindView(R.id.rl_content_11_khz)
    RelativeLayout rlContent11Khz;
    @BindView(R.id.txt_22_khz)
    TextView txt22Khz;
    @BindView(R.id.img_select_22_khz)
    ImageView imgSelect22Khz;
    @BindView(R.id.rl_text_22khz)
    RelativeLayout rlText22khz;
    @BindView(R.id.rl_content_22_khz)
    RelativeLayout rlContent22Khz;
    @BindView(R.id.txt_44_khz)
    TextView txt44Khz;
    @BindView(R.id.img_select_44_khz)
    ImageView imgSelect44Khz;
    @BindView(R.id.rl_text_44khz)
    RelativeLayout rlText44khz;
    @BindView(R.id.rl_content_44_khz)
    RelativeLayout rlContent44Khz;
    @BindView(R.id.rl_parent_sample_rate)
    RelativeLayout rlParentSampleRate;

    private SampleRateListener listener;


    public SampleRateDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Must come before setContentView, because Android refuses feature requests after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_select_sample_rate);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        ButterKnife.bind(this);
        if (IabManager.isSubscribed()) {
            imgSelect44Khz.setImageResource(R.drawable.ic_selected);
        } else {
            // Without a subscription the lock icon stays visible whatever rate is stored.
            imgSelect44Khz.setVisibility(View.VISIBLE);
            imgSelect44Khz.setImageResource(R.drawable.ic_lock_quality);
        }

        setupParentDismiss();
        highlightSelectedRate();
        setupClickListeners();
    }

    /**
     * Hides the 44.1 kHz marker and swaps the lock for the selected icon. highlightSelectedRate
     * has already run, so this does not mark the stored rate again.
     */
    public void showUnlocked() {
        Log.d("SampleRateDialog", "setUnlock");
        imgSelect44Khz.setVisibility(View.INVISIBLE);
        imgSelect44Khz.setImageResource(R.drawable.ic_selected);
    }

    private void setupClickListeners() {
        rlContent11Khz.setOnClickListener(v -> {
            Hawk.put("sample_rate", 11025);
            listener.onRateSelected();
            dismiss();
        });

        rlContent22Khz.setOnClickListener(v -> {
            Hawk.put("sample_rate", 22050);
            listener.onRateSelected();
            dismiss();
        });

        rlContent44Khz.setOnClickListener(v -> {
            if (IabManager.isSubscribed()) {
                Hawk.put("sample_rate", 44100);
                listener.onRateSelected();
                dismiss();
            } else {
                // Nothing is stored and the dialog stays open, leaving the listener to react to
                // the locked rate.
                listener.onRateLocked();
            }
        });
    }

    private void highlightSelectedRate() {
        // Falls back to 22050 when nothing is stored. Any value other than the three listed, such
        // as 16000, leaves every marker as the layout set it.
        int selectedRate = Hawk.get("sample_rate", 22050);
        switch (selectedRate) {
            case 11025:
                imgSelect11Khz.setVisibility(View.VISIBLE);
                break;
            case 22050:
                imgSelect22Khz.setVisibility(View.VISIBLE);
                break;
            case 44100:
                imgSelect44Khz.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupParentDismiss() {
        // Tapping the backdrop closes the dialog without calling the listener.
        rlParentSampleRate.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setListener(SampleRateListener listener) {
        this.listener = listener;
    }

    public interface SampleRateListener {
        void onRateSelected();

        void onRateLocked();
    }

}
