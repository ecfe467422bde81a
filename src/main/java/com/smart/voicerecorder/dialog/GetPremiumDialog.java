/*
 * Shows a non-cancelable upsell dialog in one of two forms, chosen by mode, and reports the user's
 * choice to a PremiumActionListener. The constructor stores mode before initView runs, because
 * initView reads it to pick the icon and title and again inside the continue handler. setListener
 * must be called before any button is tapped, since both click handlers call the listener without
 * a null check.
 */
package com.smart.voicerecorder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smart.voicerecorder.R;

public class GetPremiumDialog extends Dialog {

    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.image_line)
    ImageView imageLine;
    @BindView(R.id.txt_body)
    TextView txtBody;
    @BindView(R.id.btn_get_premium)
    Button btnGetPremium;
    @BindView(R.id.txt_continue)
    TextView txtContinue;

    private PremiumActionListener listener;
    // 1 = locked share prompt, anything else = limited recording time prompt
    int mode;

    public GetPremiumDialog(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
        initView();
    }

    private void initView() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_dialog_get_premium);
        // Back and outside taps cannot close the dialog, so the two buttons are its only exits.
        setCancelable(false);
        ButterKnife.bind(this);

        if (mode == 1) {
            imageView.setImageResource(R.drawable.ic_share);
            txtTitle.setText(getContext().getString(R.string.body_share));
            // Only the share form relabels the continue text; the time form keeps the label from
            // the layout.
            txtContinue.setText(getContext().getString(R.string.close));
        } else {
            imageView.setImageResource(R.drawable.ic_unlimitedtime);
            txtTitle.setText(getContext().getString(R.string.body_limitted_time));
        }

        txtContinue.setOnClickListener(v -> {
            // In the share form the continue text just closes the dialog; only the time form calls
            // onContinue first.
            if (mode == 1) {
                dismiss();
            } else {
                listener.onContinue();
                dismiss();
            }
        });

        btnGetPremium.setOnClickListener(v -> {
            listener.onGetPremium();
            dismiss();
        });
    }

    public void setListener(PremiumActionListener listener) {
        this.listener = listener;
    }

    public interface PremiumActionListener {
        void onGetPremium();

        void onContinue();
    }

}
