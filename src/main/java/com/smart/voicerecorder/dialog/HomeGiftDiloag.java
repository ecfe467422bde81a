/*
 * Declares a Dialog with three view fields bound by id for a countdown and an ad area; its only
 * constructor is protected and hands Dialog a null context.
 */
package com.smart.voicerecorder.dialog;

import android.app.Dialog;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.voicerecorder.R;

public class HomeGiftDiloag extends Dialog {

    @BindView(R.id.rl_ad_home_gift)
    RelativeLayout rlAdHomeGift;
    @BindView(R.id.txt_count_down)
    TextView txtCountDown;
    @BindView(R.id.rl_contain_home_gift)
    RelativeLayout rlContainHomeGift;

    protected HomeGiftDiloag() {
        super(null);
    }
}
