/*
 * Records microphone audio as 16-bit mono PCM into a temporary .data file beside the output, then
 * encodes it through FileEncoder and AacFileWriter into the output file. start creates the data
 * file and the AudioRecord, and a new thread runs recordLoop until stop clears the recording flag
 * or a read fails. After that, the thread either deletes both files on cancel or calls
 * startEncoding. Progress, completion and errors reach listeners as EventBus events posted through
 * the main looper, except amplitude events, which are sent directly from the recording thread.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.view.PitchView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

class WavRecorder implements Recorder {

    private AudioRecord audioRecord;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private volatile boolean recording;
    private int sampleRate;
    String recordLocation;
    private int channelConfig;
    private int audioFormat;
    private int bufferSize;

    private Context context;
    File outputFile;
    File dataFile;

    private FileEncoder encoder;
    private Thread recordingThread;
    private OutputStream outputStream;
    short[] pcmBuffer;

    public WavRecorder(Context context, File outputFile) {
        recordLocation = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
        this.context = context;
        this.outputFile = outputFile;
    }


    /**
     * The data file must exist and recording must be true before the thread starts. An exception
     * from the AudioRecord constructor escapes this method, while a startRecording failure is only
     * printed.
     */
    @Override
    public void start() throws IOException {
        createDataFile();
        recording = true;
        initAudioRecord();
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordingThread = new Thread() {
            @Override
            public void run() {
                recordLoop();
                // On cancel, both the raw data file and the output file are deleted and nothing is
                // encoded. The cancelled flag is reset only when the output file existed.
                if(getCancelled()){
                    Log.d("VoiceM4aRecord", "is cancel = " + getCancelled());
                    if(dataFile.exists()) {
                        dataFile.delete();
                    }
                    if(outputFile.exists()){
                        outputFile.delete();
                        Log.d("VoiceM4aRecord", "m4aFile.exists() = " + getCancelled());
                        setCancelled(false);
                        Log.d("VoiceM4aRecord", "m4aFile.exists after delete = " + getCancelled());
                    }
                }else{
                    startEncoding();
                }
            }
        };
        recordingThread.start();
    }

    /**
     * Runs on the recording thread after capture ends. The three runnables passed to encode report
     * progress, completion and failure. On completion the output file is announced and the data
     * file deleted; on failure the data file is kept.
     */
    private void startEncoding(){
        AudioConfig config = createEncoderConfig();
        AacFileWriter writer = new AacFileWriter(config, outputFile);
        encoder = new FileEncoder(context, dataFile, writer);
        if(encoder != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EncodeStartEvent());
                }
            });
            encoder.encode(new Runnable(){
                @Override
                public void run() {
                    Log.d("Encoder", "progress =  " + encoder.getProgress());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // getProgress is read again inside the main-thread post, so the value
                            // sent may be newer than the one logged.
                            EventBus.getDefault().post(new CountValue(encoder.getProgress()));
                        }
                    });
                }
            }, new Runnable(){
                @Override
                public void run() {
                    Log.d("Encoder", "done ");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new StringValue("done"));
                            EventBus.getDefault().post(new AudioFileEvent(outputFile));
                        }
                    });
                    try {
                        if(dataFile.exists()) {
                            dataFile.delete();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Log.d("Encoder", "error ");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new StringValue("error"));
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the sampleRate stored by initAudioRecord, so this must run after capture setup.
     */
    private AudioConfig createEncoderConfig() {
        return new AudioConfig(1, sampleRate, 16);
    }


    /**
     * Opens the data file, probes with one read, then copies samples until recording goes false.
     * If the file cannot be opened, the AudioRecord is released, the take is marked cancelled and
     * the method returns, so the thread's cancel branch deletes the files.
     */
    private void recordLoop() {
            pcmBuffer = new short[bufferSize];
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(dataFile));
            } catch (IOException e) {
                e.printStackTrace();
                recording = false;
                cancelled = true;
                audioRecord.release();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RecordErrorEvent("error"));
                    }
                });
                return;
            }
            int readValue = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
            // The probe's samples are not written. A non-positive count marks the take stopped and
            // cancelled and posts an error event.
            if (readValue > 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RecordingReadyEvent());
                    }
                });
            } else {
                recording = false;
                cancelled = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new RecordErrorEvent("error"));
                    }
                });
            }
            while (recording) {
                int value = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);

                // These error codes end the loop without an error event; a zero count also ends
                // it, through the else branch below.
                if (value == AudioRecord.ERROR_INVALID_OPERATION
                        || value == AudioRecord.ERROR_BAD_VALUE) {
                    recording = false;
                    continue;
                }

                if (value > 0) {
                    try {
                        // While paused, samples are read but neither written nor measured, so
                        // paused time is missing from the file.
                        if(!paused){
                            Log.d("VoiceWav", "os write");
                            // The whole buffer is converted, but only value * 2 bytes are written,
                            // two per 16-bit sample. Example: a read of 1000 samples writes 2000
                            // bytes.
                            byte[] bytes = ByteUtils.shortsToBytes(pcmBuffer);
                            if(bytes != null)
                                outputStream.write(bytes, 0, value * 2);
                            for (int i = 0; i < value; i += value) {
                                double rms = AudioUtils.calculateAmplitude(pcmBuffer, i, value);
                                EventBus.getDefault().post(new AmplitudeEvent(rms));
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    recording = false;
                }

            }
        // The stream is closed before the AudioRecord is stopped and released, and the release
        // happens only while the recorder still reports STATE_INITIALIZED.
        if(outputStream != null){
            try {
                outputStream.close();
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the plain minimum buffer size with no rounding. The rate comes from Hawk under
     * sample_rate, 22050 when unset.
     */
    private void initAudioRecord() {

        sampleRate = Hawk.get("sample_rate", 22050);
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRate, channelConfig, audioFormat, bufferSize);

    }

    /**
     * The path drops the last four characters of the output path and appends .data, so the output
     * name needs a four-character extension; for example, rec.m4a becomes rec.data. An existing
     * file is kept here and truncated when recordLoop opens it.
     */
    private void createDataFile() {
        // Raw PCM is written to a ".data" file next to the output file, then encoded
        String filePath = outputFile.getPath().substring(0, outputFile.getPath().length() - 4) + ".data";
        Log.d(PitchView.TAG, "Path = " +filePath);
        dataFile = new File(filePath);
        if(!dataFile.exists()){
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("CreateFile", "create Pcm mp3File success");
        }

    }

    /**
     * Only clears the flags; the thread finishes its current read, closes the file, and then
     * encodes or deletes.
     */
    @Override
    public void stop() {
        paused = false;
        recording = false;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause(boolean paused) {
            setPaused(paused);
    }

    @Override
    public boolean isRecording() {
        return getRecording();
    }

    /**
     * Marks the take cancelled whatever the argument is; the files are deleted only after stop
     * also ends the loop.
     */
    @Override
    public void cancel(boolean cancelled) {
            setCancelled(true);
    }

    public boolean getRecording() {
        return recording;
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
}
