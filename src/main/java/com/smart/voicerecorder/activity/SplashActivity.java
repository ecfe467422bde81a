/*
 * Shows the splash screen, restores purchase state, and then either reveals a start button and
 * policy link or goes straight to the main screen. The choice depends on the persisted
 * "check_start" flag, which is set only when the user taps start. Non-subscribers get a splash ad
 * request, a one-second tick counter and a 10-second fallback timer; an ad load or error inside
 * the first 10 counted seconds cancels the fallback and schedules the decision itself. Subscribers
 * skip ads and decide after a fixed 3-second pause.
 */
package com.smart.voicerecorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AdCallback;
import unnamed.AdLoader;
import unnamed.AppUtils;
import unnamed.IabManager;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.lt_trigger)
    LottieAnimationView ltTrigger;
    @BindView(R.id.img_splash)
    ImageView imgSplash;
    @BindView(R.id.txt_app_name)
    TextView txtAppName;
    @BindView(R.id.txt_version)
    TextView txtVersion;
    @BindView(R.id.txt_policy)
    TextView txtPolicy;

    /**
     * Drives the once-a-second tick that counts up elapsedSeconds; it is only created on the
     * non-subscriber path, hence the null check in onDestroy.
     */
    private Handler counterHandler;
    /**
     * Whole seconds since startSplashAd began, so a load at 1.7 s reads as 1; the ad callbacks use
     * it to shorten their 3-second wait and to ignore results after 10.
     */
    int elapsedSeconds = 0;
    /**
     * Holds the 10-second fallback decision, which the ad callbacks clear when they take over the
     * decision.
     */
    private Handler timeoutHandler;
    /**
     * Set once the splash ad loads so that a later error callback does not schedule a second
     * decision.
     */
    boolean adLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        AppUtils.setVersionText(this, txtVersion);

        // Called before isSubscribed is read, which picks between the ad path and the ad-free
        // path.
        IabManager.restorePurchases(getApplicationContext());
        if (!IabManager.isSubscribed()) {
            startSplashAd();
            // These three slots are only requested; nothing on this screen waits for their
            // results.
            loadHomeGift();
            loadBannerHome();
            loadLibraryAd();
        } else {
            // Read once; the delayed lambda uses this snapshot even if the flag changes during the
            // wait.
            boolean checkStarted = Hawk.get("check_start", false);
            // Subscribers always wait a fixed 3 seconds before making the same show-or-open
            // decision as the ad path.
            new Handler().postDelayed(() -> {
                if (!checkStarted) {
                    showStartButton();
                } else {
                    hideStartButton();
                    openMainScreen();
                }
            }, 3000);
        }
    }

    private void loadLibraryAd() {
        AdLoader.loadAd(this, "nt_library", new AdCallback() {
            @Override
            public void onAdError() {
                super.onAdError();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadBannerHome() {
        AdLoader.loadAd(this, "nt_banner_home");
    }

    private void loadHomeGift() {
        AdLoader.loadAd(this, "nt_home_gift");
    }

    private void startSplashAd() {
        // Captured once and only read by all three decision callbacks below.
        boolean checkStarted = Hawk.get("check_start", false);
        //start timeout counter
        counterHandler = new Handler();
        // Ticks once a second while the activity lives; onDestroy removes it.
        counterHandler.post(new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                counterHandler.postDelayed(this, 1000);
            }
        });

        timeoutHandler = new Handler();
        // Fallback if no ad result arrives in time: decide after 10 seconds.
        timeoutHandler.postDelayed(() -> {
            Log.d("SplashActivity", "handler start main");
            if (!checkStarted) {
                showStartButton();
            } else {
                hideStartButton();
                openMainScreen();
            }
        }, 10000);

        AdLoader.loadAd(this, "nt_splash", new AdCallback() {
            @Override
            public void onAdLoaded() {
                Log.d("SplashActivity", "onAdLoaded");
                super.onAdLoaded();
                adLoaded = true;
                // Only results within the first 10 counted seconds are acted on; later ones leave
                // the fallback timer to run.
                if (elapsedSeconds < 10) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    // Waits out the rest of a 3-second minimum: a load at elapsed 1 gives 3000 -
                    // 1000 = 2000 ms, and from elapsed 3 on the delay is zero or negative, so the
                    // post runs without further wait.
                    new Handler().postDelayed(() -> {
                        if (!checkStarted) {
                            showStartButton();
                        } else {
                            hideStartButton();
                            openMainScreen();
                        }
                    }, 3 * 1000 - elapsedSeconds * 1000);
                }
            }

            @Override
            public void onAdError() {
                super.onAdError();
                // Skipped once adLoaded is true, so a late error cannot trigger a second decision
                // after a load.
                if (elapsedSeconds < 10 && !adLoaded) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("SplashActivity", "onAdError");
                            if (!checkStarted) {
                                showStartButton();
                            } else {
                                hideStartButton();
                                openMainScreen();
                            }
                        }
                    }, 3 * 1000 - elapsedSeconds * 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // counterHandler is null on the subscriber path, which never calls startSplashAd.
        if (counterHandler != null) {
            counterHandler.removeCallbacksAndMessages(null);
        }
    }

    private void hideStartButton() {
        btnStart.setVisibility(View.INVISIBLE);
        txtPolicy.setVisibility(View.INVISIBLE);
    }

    private void showStartButton() {
        btnStart.setVisibility(View.VISIBLE);
        txtPolicy.setVisibility(View.VISIBLE);

    }

    private void openMainScreen() {
        Log.d("SplashActivity", "start Main");
        // MainActivity starts first so that AdStartActivity, when the splash slot reports a loaded
        // ad, opens on top of it; finish then drops the splash from the back stack so Back never
        // returns here.
        startActivity(new Intent(this, MainActivity.class));
        if (AdLoader.isAdLoaded(this, "nt_splash")) {
            startActivity(new Intent(this, AdStartActivity.class));
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick({
            R.id.btn_start,
            R.id.txt_policy
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start:

                // Persisting the flag makes later launches skip the start button and open the main
                // screen on their own.
                Hawk.put("check_start", true);

                openMainScreen();

                break;
            case R.id.txt_policy:
                AppUtils.openUrl(this, "https://policy.example/privacy");
                break;
        }
    }
}
