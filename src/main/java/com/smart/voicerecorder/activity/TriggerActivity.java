/*
 * Shows a gift ad screen. On creation it requests the "nt_gift" slot; a successful load slides the
 * content panel in and renders the ad into adContainer, while a failure shows a toast and closes
 * the screen. The refresh control hides the panel, restarts the gift animation and requests the
 * slot again, so each refresh repeats the same load path. Closing, whether by button or after an
 * error, goes through finish, which applies a fade-out exit.
 */
package com.smart.voicerecorder.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.smart.voicerecorder.R;

import unnamed.AdCallback;
import unnamed.AdLoader;

public class TriggerActivity extends AppCompatActivity {
    @BindView(R.id.layout_container)
    RelativeLayout layoutContainer;
    @BindView(R.id.ad_container)
    RelativeLayout adContainer;
    @BindView(R.id.giftAnimationView)
    LottieAnimationView giftAnimationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_trigger);
        ButterKnife.bind(this);

        loadGiftAd();
    }


    private void loadGiftAd() {
        AdLoader.loadAd(this, "nt_gift", new AdCallback() {
            @Override
            public void onAdLoaded() {
                showGiftAd();
            }

            @Override
            public void onAdError() {
                Toast.makeText(TriggerActivity.this, "Oops… Try again later…", Toast.LENGTH_SHORT).show();
                TriggerActivity.this.finish();
            }
        });
    }

    private void showGiftAd() {
        showGiftAnimation();
        AdLoader.showBannerAd(this, "nt_gift", adContainer, R.layout.layout_ad_trigger);
    }


    /**
     * The panel slides right over 300 ms, and the Lottie view is hidden only when that slide
     * stops, but its animation is cancelled immediately at the end of this method.
     */
    private void showGiftAnimation() {
        layoutContainer.setVisibility(View.VISIBLE);
        ViewAnimator.animate(layoutContainer)
                .slideRight()
                .duration(300)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        giftAnimationView.setVisibility(View.GONE);

                    }
                })
                .start();
        giftAnimationView.cancelAnimation();
    }

    private void hideGiftAnimation() {
        // Moves the panel from 0 to -200 px while fading it to transparent over 200 ms; its
        // visibility is left unchanged.
        ViewAnimator.animate(layoutContainer)
                .translationX(0, -200)
                .alpha(1, 0)
                .duration(200).start();

        giftAnimationView.setVisibility(View.VISIBLE);
        giftAnimationView.playAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition uses no enter animation and the
        // platform fade-out; this also covers the error path.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @OnClick({
            R.id.iv_refresh,
            R.id.btn_close
    })
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
                hideGiftAnimation();
                loadGiftAd();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
