package com.smart.voicerecorder.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.AdLoader;

/**
 * Started by SplashActivity over the main screen when the splash ad has loaded: shows it and
 * closes.
 */
public class AdStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLoader.showAd(this, "nt_splash");
        // Finishes right after asking for the ad, so this screen never stays open on its own.
        finish();
    }
}
