/*
 * Records microphone audio as 16-bit mono PCM and feeds it to an MP3 encoder thread. start builds
 * the AudioRecord and Mp3EncodeThread, then runs recordLoop on a new thread until the volatile
 * recording flag is cleared by stop or by a read error. finishRecording then deletes the file if
 * the take was cancelled, or announces it with an AudioFileEvent. Status and error events go
 * through EventBus via the main looper, while amplitude events are posted directly from the
 * recording thread.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class Mp3Recorder implements Recorder {
    private AudioRecord audioRecord = null;
    Mp3EncodeThread mp3Encoder;
    File outputFile;
    Thread recordThread;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private int bufferSize;
    private int sampleRate;
    private short[] pcmBuffer;

    public Mp3Recorder(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * recording is set before the thread starts, so the loop condition in recordLoop holds on
     * entry; a failure in startRecording is only printed.
     */
    @Override
    public void start() throws IOException {
        recording = true;
        Log.d("Mp3Recorder", "name = " + outputFile.getName());
        initRecorder();
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordThread = new Thread() {
            @Override
            public void run() {
                recordLoop();
                finishRecording();
            }
        };
        recordThread.start();

    }

    /**
     * Runs on the recording thread after the loop ends. The cancelled flag is cleared only when an
     * output file existed to delete.
     */
    private void finishRecording(){
        try {
            if (getCancelled()) {
                if(outputFile.exists()){
                    outputFile.delete();
                    Log.d("Mp3Audio", " is delete = " + outputFile.exists());
                    setCancelled(false);
                }
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new AudioFileEvent(outputFile));
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initRecorder() {
        sampleRate = Hawk.get("sample_rate", 22050);
        Log.d("AudioRecorder", "sampleRate = " + sampleRate);
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Log.d("AudioRecorder", "buffer = " + bufferSize);
        int bytesPerFrame = 2;
        int frameSize = 160;
        // Round the buffer up to a whole number of frames
        int buffSize = bufferSize / bytesPerFrame;
        // The minimum size is in bytes; it is turned into samples and rounded up to a multiple of
        // 160, the notification period set below. Example: 1764 bytes is 882 samples, and 882 %
        // 160 = 82, so 78 are added, giving 960 samples or 1920 bytes.
        if (buffSize % frameSize != 0) {
            buffSize += (frameSize - (buffSize % frameSize));
            bufferSize = buffSize * bytesPerFrame;
        }

        try {
            // On failure the take is marked stopped and cancelled, so recordLoop ends at once and
            // finishRecording deletes any output file.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }catch (Exception e){
            recording = false;
            setCancelled(true);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RecordErrorEvent("error"));
                }
            });

        }

        pcmBuffer = new short[bufferSize];
        LameUtil.init(sampleRate, 1, sampleRate, 32, 7);
        try {
            // The encoder thread is registered as the position listener on its own handler and is
            // notified every 160 frames.
            mp3Encoder = new Mp3EncodeThread(outputFile, bufferSize);
            mp3Encoder.start();
            audioRecord.setRecordPositionUpdateListener(mp3Encoder, mp3Encoder.getHandler());
            audioRecord.setPositionNotificationPeriod(frameSize);
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            setCancelled(true);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RecordErrorEvent("error"));
                }
            });

        }
        Log.d("VoiceMp3", "init success");
    }



    /**
     * Only clears the flags. The recording thread notices on its next pass, then stops and
     * releases the AudioRecord and stops the encoder itself.
     */
    @Override
    public void stop() {
        paused = false;
        recording = false;
    }

    @Override
    public boolean isPaused() {
        return getPaused();
    }

    /**
     * While paused, the microphone is still read but the samples are dropped, so paused stretches
     * are left out of the file.
     */
    @Override
    public void pause(boolean paused) {
            setPaused(paused);
    }

    @Override
    public boolean isRecording() {
        return getRecording();
    }

    /**
     * Marks the take cancelled whatever the argument is. Recording goes on until stop is also
     * called, and only then is the file deleted.
     */
    @Override
    public void cancel(boolean cancelled) {
            setCancelled(true);
    }

    public boolean getRecording() {
        return recording;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * The first read is a probe that is not encoded. A positive count posts RecordingReadyEvent;
     * anything else, or a null AudioRecord, marks the take stopped and cancelled and posts an
     * error event.
     */
    private void recordLoop(){
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        if (audioRecord != null) {
            int minRead = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
            if (minRead > 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RecordingReadyEvent());
                    }
                });
            } else {
                recording = false;
                setCancelled(true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RecordErrorEvent("error"));
                    }
                });
            }
        } else {
            recording = false;
            setCancelled(true);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RecordErrorEvent("error"));
                }
            });
        }
        while (recording) {
            int value = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
            Log.d("ReadSizeMp3", "value = " + value);
            // Error codes and a zero count end the loop with an error event; continue returns to
            // the while check, which is now false.
            if (value == AudioRecord.ERROR_INVALID_OPERATION
                    || value == AudioRecord.ERROR_BAD_VALUE || value == 0) {
                recording = false;
                Log.d("VoiceMp3Record", "record error");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RecordErrorEvent("error"));
                    }
                });
                continue;
            }
            if (value > 0) {
                if(!paused) {
                    Log.d("VoiceMp3", "encode threard start");
                    for (int i = 0; i < value; i += value) {
                        double rms = AudioUtils.calculateAmplitude(pcmBuffer, i, value);
                        EventBus.getDefault().post(new AmplitudeEvent(rms));
                    }
                    mp3Encoder.addData(pcmBuffer, value);
                }
            } else {
                recording = false;
            }
        }
        // Capture is stopped and released before the encoder is told to stop, and any exception
        // here is printed and ignored.
        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            mp3Encoder.stopEncoding();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
