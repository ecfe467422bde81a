/*
 * Initializes Hawk key-value storage when the process starts, before any activity reads saved
 * settings.
 */
package com.smart.voicerecorder;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

public class VoiceRecorderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }
}
