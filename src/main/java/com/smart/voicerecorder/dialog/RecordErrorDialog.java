/*
 * Shows a recording-error dialog with a dismiss button and a retry button that forward to a
 * RecordErrorListener. Clicks are handled by the @OnClick method, which the ButterKnife.bind call
 * in initView wires to both buttons. Unlike the dismiss button, retry does not close the dialog,
 * so the listener decides whether to close it.
 */
package com.smart.voicerecorder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.smart.voicerecorder.R;

public class RecordErrorDialog extends Dialog {

    @BindView(R.id.img_error)
    ImageView imgError;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_body)
    TextView txtBody;
    @BindView(R.id.btn_no)
    Button btnNo;
    @BindView(R.id.btn_try_again)
    Button btnTryAgain;

    private RecordErrorListener listener;

    public RecordErrorDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_dialog_record_error);
        // Back and outside taps close the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.btn_no, R.id.btn_try_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_try_again:
                // Requires setListener to have been called; the dialog stays open after the
                // callback.
                listener.onTryAgain();
                break;
        }
    }

    public void setListener(RecordErrorListener listener) {
        this.listener = listener;
    }

    public interface RecordErrorListener {
        void onTryAgain();
    }

}
