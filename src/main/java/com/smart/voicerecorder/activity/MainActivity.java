/*
 * Hosts a view pager whose pages come from RecordPagerAdapter, plus setting and gift buttons that
 * each open their own activity. Both pages call back into this activity. A play request from the
 * library switches the pager to the library page. A paused recording shows the pause ad, but only
 * to users without a subscription.
 */
package com.smart.voicerecorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.smart.voicerecorder.R;
import com.smart.voicerecorder.activity.fragment.LibaryFragment;
import com.smart.voicerecorder.activity.fragment.RecorderFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AdLoader;
import unnamed.IabManager;
import unnamed.RecordPagerAdapter;

/**
 * Main screen: the Recorder and Library pages, a settings entry and a gift entry. It is the host
 * both pages call back into.
 */
public class MainActivity extends AppCompatActivity implements LibaryFragment.PlayAudioCallback,
        RecorderFragment.AudioPlaybackCallback {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new RecordPagerAdapter(getSupportFragmentManager()));
        // Each button starts its activity on top of this one, so returning from it comes back to
        // the same pager page.
        findViewById(R.id.img_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.img_gift).setOnClickListener(v -> startActivity(new Intent(this, TriggerActivity.class)));
    }

    @Override
    public void onPlayAudio() {
        // Page 1 is the Library (RecordPagerAdapter).
        viewPager.setCurrentItem(1);
    }

    @Override
    public void pauseRecording() {
        // Subscribers see no ad when they pause; everyone else gets the "nt_pause" ad shown over
        // this activity.
        if (!IabManager.isSubscribed()) {
            AdLoader.showAd(this, "nt_pause");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
