/*
 * Shows a full-screen subscription offer: a looping image carousel, two selectable plans whose
 * prices come from a billing query, and a continue button that hands the chosen plan's SkuDetails
 * to the PurchaseListener. The constructor binds views and then runs setupViews, which sizes the
 * carousel, starts the asynchronous price query and starts a five-second countdown. When the
 * countdown finishes it sets countdownFinished and swaps the counter for the close icon. Only
 * after that do the close icon and the back key call onClose and dismiss. selectedSkuId starts on
 * the yearly plan and is switched by the two plan click handlers.
 */
package com.smart.voicerecorder.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout;
import com.rd.PageIndicatorView;
import com.smart.voicerecorder.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ImagePagerAdapter;
import unnamed.ByteUtils;
import unnamed.IabManager;
import unnamed.MathUtils;

public class VipPrivilegeDialog extends AppCompatDialog {

    /**
     * Callbacks to the dialog's owner: onPurchase runs on each continue click with the selected
     * plan, and onClose runs only when the dialog is closed after the countdown.
     */
    public interface PurchaseListener{
        void onPurchase(SkuDetails skuDetails);
        void onClose();
    }

    @BindView(R.id.rl_view_pager)
    RelativeLayout mRlViewPager;
    @BindView(R.id.viewpager)
    LoopingViewPager mViewPager;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView mPageIndicatorView;
    @BindView(R.id.rl_one_month)
    RoundKornerRelativeLayout mRlOneMonth;
    @BindView(R.id.tv_title_1)
    TextView mTvTitle1;
    @BindView(R.id.tv_description_1)
    TextView mTvDescription1;
    @BindView(R.id.rl_three_day_trial)
    RoundKornerRelativeLayout mRlThreeDayTrial;
    @BindView(R.id.tv_title_2)
    TextView mTvTitle2;
    @BindView(R.id.tv_description_2)
    TextView mTvDescription2;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindString(R.string.price_monthly_str_format)
    String strFormatMonthlyPrice;
    @BindString(R.string.price_yearly_str_format)
    String strFormatYearlyPrice;

    private PurchaseListener listener;
    /**
     * Filled only when the billing query callback runs. Until then it is empty, and
     * onRlContinueClicked passes null to onPurchase.
     */
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Key into skuDetailsMap for the highlighted plan; it defaults to the yearly plan, which the
     * three-day-trial row selects.
     */
    private String selectedSkuId = "voicerecorder_im_yearly";
    /**
     * Set once by the countdown's onFinish and never reset; it gates onBackPressed.
     */
    private boolean countdownFinished;

    public VipPrivilegeDialog(Context context, PurchaseListener listener) {
        super(context, android.R.style.Theme_Light);
        // The feature request must come before setContentView, and bind must come after it so the
        // annotated fields find the inflated views; setupViews reads those fields, so it runs
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.layout_dialog_vip_privilege);
        ButterKnife.bind(this);
        this.listener = listener;

        setupViews();
    }

    private void setupViews() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlViewPager.getLayoutParams();
        // The carousel height is five twelfths of the screen height, e.g. 1920 px gives 9600 / 12
        // = 800 px; the cast requires the parent layout to be a LinearLayout.
        layoutParams.height = (ByteUtils.getScreenHeight() * 5) / 12;
        mRlViewPager.setLayoutParams(layoutParams);

        ArrayList<Integer> dataArray = new ArrayList<>();
        dataArray.add(R.drawable.bn1);
        dataArray.add(R.drawable.bn2);
        dataArray.add(R.drawable.bn3);
        dataArray.add(R.drawable.bn4);
        dataArray.add(R.drawable.bn5);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getContext(), dataArray, true);
        mViewPager.setAdapter(adapter);
        // Runs after the adapter is set, since the indicator count is read from the pager.
        mPageIndicatorView.setCount(mViewPager.getIndicatorCount());

        // Prices arrive asynchronously. The map is filled first so continue can still find
        // whatever entries arrived, even if the formatting below throws because get returned null
        // for a missing plan.
        IabManager.querySkuDetails(getContext(), result -> {

            try {
                skuDetailsMap.putAll(result);

                SkuDetails monthly = result.get("voicerecorder_im_monthly");
                SkuDetails yearly = result.get("voicerecorder_im_yearly");

                mTvTitle1.setText(String.format(strFormatMonthlyPrice, monthly.getPrice()));

                // The percent is computed from the two prices in micros; the yearly price string
                // and that integer fill the yearly format string.
                int percent = MathUtils.computeUsagePercent(yearly.getPriceAmountMicros(), monthly.getPriceAmountMicros());
                mTvDescription2.setText(String.format(strFormatYearlyPrice, yearly.getPrice(), percent));
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        startCountdown();
    }

    private void startCountdown() {

        // Counts down five seconds, ticking every second; exceptions from the view updates are
        // caught and logged rather than thrown from the timer callback.
        CountDownTimer countDownTimer = new CountDownTimer(5_000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                try {
                    // Integer division floors the remaining time, e.g. 3400 ms left shows 3.
                    mTvCount.setText(String.valueOf(millisUntilFinished / 1000));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

                try {
                    countdownFinished = true;
                    mTvCount.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };

        countDownTimer.start();
    }

    @OnClick(R.id.rl_one_month)
    public void onRlOneMonthClicked() {

        // Highlights the monthly row and greys the trial row's description; the two handlers
        // mirror each other, so only the last-clicked row is styled as selected.
        selectedSkuId = "voicerecorder_im_monthly";

        mRlOneMonth.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_shape_price_selected));
        mTvTitle1.setTextColor(getContext().getResources().getColor(R.color.price_title_selected));
        mTvDescription1.setTextColor(Color.BLACK);

        mRlThreeDayTrial.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_shape_price_unselected));
        mTvTitle2.setTextColor(getContext().getResources().getColor(R.color.price_title_selected));
        mTvDescription2.setTextColor(getContext().getResources().getColor(R.color.grey_stroke));
    }

    @OnClick(R.id.rl_three_day_trial)
    public void onRlThreeDayTrialClicked() {

        // Mirror of onRlOneMonthClicked for the yearly plan, restoring the default selection.
        selectedSkuId = "voicerecorder_im_yearly";

        mRlThreeDayTrial.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_shape_price_selected));
        mTvTitle2.setTextColor(getContext().getResources().getColor(R.color.price_title_selected));
        mTvDescription2.setTextColor(Color.BLACK);

        mRlOneMonth.setBackground(getContext().getResources().getDrawable(R.drawable.ripple_shape_price_unselected));
        mTvTitle1.setTextColor(getContext().getResources().getColor(R.color.price_title_selected));
        mTvDescription1.setTextColor(getContext().getResources().getColor(R.color.grey_stroke));
    }

    @OnClick(R.id.rl_continue)
    public void onRlContinueClicked() {
        listener.onPurchase(skuDetailsMap.get(selectedSkuId));
    }

    @OnClick(R.id.iv_close)
    public void onRlCloseClicked() {
        // Routes through onBackPressed so the close icon obeys the same countdown gate as the back
        // key.
        onBackPressed();
    }

    // The dialog can only be closed once the countdown has finished.
    @Override
    public void onBackPressed() {
        // Before the countdown ends, presses do nothing; after it, the listener is told before the
        // dialog dismisses.
        if(countdownFinished) {
            listener.onClose();
            dismiss();
        }
    }
}
