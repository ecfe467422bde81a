/*
 * Runs audio recording as a foreground service, driven by start intents from its notification
 * buttons and by EventBus events from the rest of the app. startRecording builds the target path
 * from Hawk preferences and creates and starts a recorder on a worker thread. A main-thread
 * Handler posts a TickEvent each second and counts recordSeconds. Pause, resume, stop, cancel and
 * error handling all change the shared recordManager and clear that Handler's callbacks.
 * showNotification rebuilds a custom RemoteViews layout that reflects the paused state, and Glide
 * targets reload it under notification id 1.
 */
package com.smart.voicerecorder.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.activity.SplashActivity;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.RecordErrorEvent;
import unnamed.AudioStateRequestEvent;
import unnamed.CancelRecordEvent;
import unnamed.DoneRecordEvent;
import unnamed.ResumeRecordEvent;
import unnamed.PauseRecordEvent;
import unnamed.RecordCancelledEvent;
import unnamed.AudioFileEvent;
import unnamed.RecordingReadyEvent;
import unnamed.AudioStateEvent;
import unnamed.TickEvent;
import unnamed.IabManager;
import unnamed.RecorderFactory;
import unnamed.Recorder;
import unnamed.StoragePaths;

public class VoiceRecorderServices extends Service {
    /**
     * Thread that builds and starts the recorder; pause and resume interrupt it and drop the
     * reference.
     */
    Thread recordingThread;
    private Handler handler;
    /**
     * Volatile because it is assigned on RecordingThread inside createRecorder and read on the
     * main thread.
     */
    private volatile Recorder recordManager = null;
    /**
     * Elapsed seconds counted by the tick runnable; start, stop, cancel and error handling reset
     * it to 0.
     */
    int recordSeconds = 0;
    /**
     * File name with its extension, shown in the notification and sent in AudioStateEvent.
     */
    String currentFileName;

    private Handler timerHandler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what makes the @Subscribe methods receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        handler = new Handler();
        // Goes foreground at once with a plain notification on the recorder channel;
        // showNotification later replaces it under the same id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, channelImportance));
        }
        startForeground(1, new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_statusbar_recording).build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // A sticky restart delivers a null intent, and an action-less intent does nothing, so
            // neither starts a recording.
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {

                switch (intent.getAction()) {


                    case "action_play":
                        Log.d("ACTION_PLAY", "file name = " + intent.getStringExtra("File_Name"));
                        // The File_Name extra is the base name; the extension is added from the
                        // saved file type.
                        startRecording(intent.getStringExtra("File_Name"));
                        break;

                    case "action_pause":
                        pauseRecording();
                        showNotification();
                        break;
                    case "action_resume":
                        resumeRecording();
                        showNotification();
                        break;

                    case "stop_record_notifi":
                        stopRecording();
                        // Removes the foreground notification after the recorder stops.
                        stopForeground(true);
                        break;
                    // This action does nothing, and neither does any unlisted action such as
                    // close_notifi.
                    case "cancel":

                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            // Any failure while handling a command is only logged, so the service keeps running.
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Runs after unregistering, so no further events reach a service that is being torn down.
        stopRecording();
    }

    /**
     * Channel settings shared by onCreate and showNotification; creating the channel again with
     * the same id does no harm.
     */
    int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    String channelId = "Recorder-channel";
    String channelName = "Voice Recorder";
    private RemoteViews notificationView;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    NotificationTarget notificationTarget;


    private void startRecording(String fileName) {
        recordSeconds = 0;
        // The directory is joined to the name with no separator, so it must end with one: "/rec/"
        // plus "a" plus ".mp3" gives "/rec/a.mp3".
        String locationRecord = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
        String audioFileType = Hawk.get("audio_file_type", ".mp3");
        currentFileName = fileName + audioFileType;
        String path = locationRecord + fileName + audioFileType;
        final File file = new File(path);

        if (!file.exists()) {
            // Only the parent directories are created here; the file itself is not.
            file.getParentFile().mkdirs();
            Log.d("isCreateFile", "create file success File path = " + file.getPath());
        }

        // Only one recording is kept; any earlier one is stopped, with its ticks, and its thread
        // interrupted before being replaced.
        stopRecording();
        // Interrupting the old thread does not touch its recorder, so the stopRecording call above
        // is what ends the previous recording.
        if (recordingThread != null) {
            recordingThread.interrupt();
        }

        recordingThread = new Thread(() -> {
            android.os.Process
                    .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // A failure to raise the priority is only logged, and recording goes ahead.
            if (android.os.Process.getThreadPriority(android.os.Process.myTid()) != android.os.Process.THREAD_PRIORITY_URGENT_AUDIO) {
                Log.e("AudioRecord", "Unable to set Thread Priority " + android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            }

            try {
                // The recorder is built and started on this thread, so recordManager is assigned
                // off the main thread; an IOException is only logged.
                createRecorder(getApplicationContext(), file).start();


            } catch (IOException e) {
                e.printStackTrace();
            }

        }, "RecordingThread");
        recordingThread.start();

        // Ticks every second; without a subscription the recording stops after 10 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TickEvent(recordSeconds));
                recordSeconds++;
                // Rescheduling comes before the limit check, so the removeCallbacksAndMessages
                // inside stopRecording is what cancels the pending tick. The first tick, one
                // second in, carries 0; the tenth, at about ten seconds, carries 9 and raises the
                // count to 10, which triggers the stop.
                handler.postDelayed(this, 1000);

                if (!IabManager.isSubscribed() && recordSeconds == 10) {
                    stopRecording();

                    stopService(new Intent(VoiceRecorderServices.this, VoiceRecorderServices.class));
                }
            }
        }, 1000);
    }


    /**
     * Maps the saved file type to a factory recorder, stores it in recordManager and returns it.
     * An unmatched type leaves recordManager as it was, so the previous recorder, or null, is
     * returned.
     */
    public Recorder createRecorder(Context context, File file) {
        String audioFileType = Hawk.get("audio_file_type", ".mp3");

        switch (audioFileType) {
            case ".mp3":
                recordManager = RecorderFactory.createMp3Recorder(file);

                break;
            case ".m4a":
                recordManager = RecorderFactory.createM4aRecorder(context, file);
                break;
            case ".wav":
                recordManager = RecorderFactory.createWavRecorder(file);
                break;
            default:
                break;
        }

        return recordManager;
    }


    @Subscribe
    public void updateDurationAudio(AudioFileEvent event) {
        if (event.getFile().exists()) {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this, Uri.parse(event.getFile().getPath()));
                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInMillisec = Long.parseLong(durationStr);
                Hawk.put(event.getFile().getPath(), timeInMillisec);
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe
    public void startNotification(RecordingReadyEvent event) {
        // The first detailed notification appears once the recorder reports it is ready.
        showNotification();
    }

    private void pauseRecording() {
        if (recordingThread != null) {
            recordingThread.interrupt();
            recordingThread = null;
        }
        if (recordManager != null) {
            // Pauses and posts PauseRecordEvent only when the recorder was not already paused, so
            // a repeated pause sends no second event.
            if (!recordManager.isPaused()) {
                recordManager.pause(true);
                EventBus.getDefault().post(new PauseRecordEvent("pause"));
            }
        }

        // Stopping the tick runnable freezes recordSeconds at its value for resume to continue
        // from.
        handler.removeCallbacksAndMessages(null);
    }

    private void resumeRecording() {
        if (recordManager != null) {
            if (recordManager.isPaused()) {
                // Unpausing happens only when the recorder reports it is paused, but
                // ResumeRecordEvent is posted below either way.
                recordManager.pause(false);
            }
        }

        if (recordingThread != null) {
            recordingThread.interrupt();
            recordingThread = null;
        }
        EventBus.getDefault().post(new ResumeRecordEvent("resume_record"));
        // Restarts the ticks from the frozen count; this runnable has no ten-second check, unlike
        // the one in startRecording.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TickEvent(recordSeconds));
                recordSeconds++;
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Subscribe
    public void onHandlerDoneRecord(DoneRecordEvent ev) {
        // Stops the recorder, then shuts the service down.
        stopRecording();
        stopService(new Intent(this, VoiceRecorderServices.class));
    }

    void stopRecording() {
        // With no recorder, nothing is cleared, ticks included. The reference is kept, so later
        // state requests and notifications still see the stopped recorder.
        if (recordManager != null) {
            recordManager.stop();
            handler.removeCallbacksAndMessages(null);
            recordSeconds = 0;
        }
    }

    @Subscribe
    public void onHandlerCancelRecord(CancelRecordEvent ev) {
        if (recordManager != null) {
            // Cancels and releases the recorder, then nulls it, so later state requests get no
            // reply and showNotification returns early. Nothing happens when there is no recorder.
            recordManager.cancel(true);
            RecorderFactory.stopRecorder(recordManager);
            recordManager = null;
            handler.removeCallbacksAndMessages(null);
            recordSeconds = 0;
            Log.d("VoiceRecorderServices","record manafget null");
            EventBus.getDefault().post(new RecordCancelledEvent());
            stopService(new Intent(this, VoiceRecorderServices.class));
        }
    }

    @Subscribe
    public void getAudioState(AudioStateRequestEvent event) {

        // Replies only while a recorder exists, with the seconds count, the recording and paused
        // flags and the current file name.
        if (recordManager != null) {
            Log.d("VoiceRecorderServices","File Name Audio = "+currentFileName);
            EventBus.getDefault().post(new AudioStateEvent(recordSeconds, recordManager.isRecording(), recordManager.isPaused(), currentFileName));
        }

    }

    @Subscribe
    public void onUpdateViewRecordError(RecordErrorEvent event) {
        // Any error event stops the ticks and resets the count; only the value "error" also stops
        // the service.
        handler.removeCallbacksAndMessages(null);
        recordSeconds = 0;

        if ("error".equals(event.getValue())) {
            stopService(new Intent(this, VoiceRecorderServices.class));
        }
    }

    public void showNotification() {
        try {

            // Before any recorder exists, the plain notification from onCreate is left in place.
            if (recordManager == null) {
                Log.d("VoiceRecorderServices","record manager notifi null");
                return;
            }
            Intent mainIntent = new Intent(this, SplashActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Each PendingIntent uses its own request code, 100 to 105, so FLAG_UPDATE_CURRENT
            // only replaces extras within the same button's intent.
            PendingIntent mainPIntent = PendingIntent.getActivity(this,
                    100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Intent resumeIntent = new Intent(this, VoiceRecorderServices.class);
            resumeIntent.setAction("action_resume");
            resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resumePIntent = PendingIntent.getService(this,
                    101, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent pauseIntent = new Intent(this, VoiceRecorderServices.class);
            pauseIntent.setAction("action_pause");
            pauseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pausePIntent = PendingIntent.getService(this,
                    102, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Intent stopIntent = new Intent(this, VoiceRecorderServices.class);
            stopIntent.setAction("stop_record_notifi");
            stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent stopPIntent = PendingIntent.getService(this,
                    103, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Intent closeNotifi = new Intent(this, VoiceRecorderServices.class);
            closeNotifi.setAction("close_notifi");
            closeNotifi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent.getService(this,
                    105, closeNotifi, PendingIntent.FLAG_UPDATE_CURRENT);


            // A fresh layout on every call keeps view states from the last pause or resume from
            // carrying over.
            notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_statusbar_recording)
                    .setContent(notificationView)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOnlyAlertOnce(true);
            // While recording, only one of pause and resume is shown, chosen by the paused state,
            // and the status text and small icon follow it. Otherwise the foreground notification
            // is removed.
            if (recordManager.isRecording()) {

                notificationView.setViewVisibility(R.id.img_pause, recordManager.isPaused() ? View.GONE : View.VISIBLE);
                notificationView.setViewVisibility(R.id.img_resume, recordManager.isPaused() ? View.VISIBLE : View.GONE);
                notificationView.setTextViewText(R.id.txt_status_notifi, recordManager.isPaused() ? getString(R.string.record_is_pause) : getString(R.string.recording));

                Log.d("VoiceRecorderServices","recording status = "+recordManager.isRecording());
                notificationBuilder.setSmallIcon(recordManager.isPaused() ? R.drawable.ic_statusbar_paused : R.drawable.ic_statusbar_recording);

            } else {
                stopForeground(true);
            }

            notificationView.setTextViewText(R.id.txt_fle_name_notifi, currentFileName);
            notificationView.setOnClickPendingIntent(R.id.img_stop, stopPIntent);
            notificationView.setOnClickPendingIntent(R.id.img_pause, pausePIntent);
            notificationView.setOnClickPendingIntent(R.id.img_resume, resumePIntent);
            notificationView.setOnClickPendingIntent(R.id.ll_notifi, mainPIntent);


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, channelImportance));
            }
            // Each NotificationTarget loads one image into its view and then reposts notification
            // id 1; there are five targets, one for each image.
            notificationTarget = new NotificationTarget(this, R.id.image_view, notificationView, notificationBuilder.build(), 1);
            Glide.with(getApplicationContext()).asBitmap().load(R.drawable.icon_notification).into(notificationTarget);
            notificationTarget = new NotificationTarget(this, R.id.img_background, notificationView, notificationBuilder.build(), 1);
            Glide.with(getApplicationContext()).asBitmap().load(R.drawable.bg_notification).into(notificationTarget);

            notificationTarget = new NotificationTarget(this, R.id.img_stop, notificationView, notificationBuilder.build(), 1);
            Glide.with(getApplicationContext()).asBitmap().load(R.drawable.ntc_stop).into(notificationTarget);

            notificationTarget = new NotificationTarget(this, R.id.img_pause, notificationView, notificationBuilder.build(), 1);
            Glide.with(getApplicationContext()).asBitmap().load(R.drawable.ntc_pause).into(notificationTarget);

            notificationTarget = new NotificationTarget(this, R.id.img_resume, notificationView, notificationBuilder.build(), 1);
            Glide.with(getApplicationContext()).asBitmap().load(R.drawable.ntc_record).into(notificationTarget);


            if (notificationView != null) {
                // Posts the rebuilt notification in the foreground under id 1, replacing the one
                // from onCreate; any exception in this method is swallowed silently.
                startForeground(1, notificationBuilder.build());

            }
        } catch (Exception e) {
        }

    }
}
