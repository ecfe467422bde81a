/*
 * start opens the microphone at the Hawk sample rate, writes a placeholder header and launches a
 * worker thread that reads into pcmBuffer until recording is cleared. stop, pause and cancel only
 * set volatile flags, which the worker reads. The worker then closes the stream, releases
 * AudioRecord and either deletes the file or rewrites its header. RecordingReadyEvent,
 * RecordErrorEvent and AudioFileEvent are posted on the main thread. AmplitudeEvent is posted
 * straight from the worker thread.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

/** Records 16-bit mono PCM into a .wav file; the header's sizes are filled in on stop. */
public class AudioRecorder implements Recorder {
    private AudioRecord audioRecord;
    private File outputFile;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private int sampleRate;
    private short[] pcmBuffer;

    public AudioRecorder(File outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public void start() throws IOException {
        // Set before the worker starts so its loop runs; stop clears it to end the loop.
        recording = true;
        sampleRate = Hawk.get("sample_rate", 22050);
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // The minimum buffer size is in bytes, so it holds half as many 16-bit samples.
        pcmBuffer = new short[bufferSize / 2];
        final OutputStream outputStream;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            // A 44-byte header with zero sizes reserves the space that finishRecording later
            // overwrites.
            outputStream.write(header(0));
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
            audioRecord.release();
            // When the file can't be opened, the microphone is released and the error is reported
            // before any thread starts.
            postOnMain(new RecordErrorEvent("error"));
            return;
        }
        try {
            // A failure here is only logged; the worker's read result then decides whether an
            // error is reported.
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    recordLoop(outputStream);
                    outputStream.close();
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the loop or the cleanup threw, so the file is still deleted or
                // given its final header.
                finishRecording();
            }
        }.start();
    }

    private void recordLoop(OutputStream outputStream) throws IOException {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        boolean ready = false;
        while (recording) {
            int value = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
            // A zero or negative read ends recording. Only a failure before the first good read
            // discards the file; a later one keeps what was already written.
            if (value <= 0) {
                recording = false;
                if (!ready) {
                    // The microphone gave nothing: no file is kept
                    cancelled = true;
                }
                postOnMain(new RecordErrorEvent("error"));
            } else {
                if (!ready) {
                    ready = true;
                    postOnMain(new RecordingReadyEvent());
                }
                // While paused, reads continue but samples are neither metered nor written, so the
                // paused span is left out of the file.
                if (!paused) {
                    EventBus.getDefault().post(new AmplitudeEvent(AudioUtils.calculateAmplitude(pcmBuffer, 0, value)));
                    // value counts shorts, so value * 2 bytes are written from the little-endian
                    // byte copy of the buffer.
                    outputStream.write(ByteUtils.shortsToBytes(pcmBuffer), 0, value * 2);
                }
            }
        }
    }

    private void finishRecording() {
        try {
            if (cancelled) {
                outputFile.delete();
            } else {
                RandomAccessFile file = new RandomAccessFile(outputFile, "rw");
                // Writing at offset 0 replaces the placeholder. The data size is the file length
                // minus 44; for example, 1 s at 22050 Hz is 44100 data bytes and a RIFF size of
                // 44136.
                file.write(header((int) (file.length() - 44)));
                file.close();
                postOnMain(new AudioFileEvent(outputFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] header(int dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // PCM WAV fields: format 1, one channel, byte rate sampleRate * 2 and block align 2
        // because each mono sample takes 2 bytes, then 16 bits per sample.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        return header.array();
    }

    private void postOnMain(final Object event) {
        // EventBus delivers on the posting thread by default, so events are moved to the main
        // looper for subscribers that touch views.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
    }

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
        this.paused = paused;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void cancel(boolean cancelled) {
        // Any call sets cancelled, whatever the argument; the file is deleted only after stop ends
        // the worker's loop.
        this.cancelled = true;
    }
}
