/*
 * Encodes microphone chunks to MP3 with LameUtil on its own looper thread. addData queues a copy
 * of each read. Because this class is an AudioRecord position listener with a handler on its
 * looper, each periodic notification drains the queue on this thread. stopEncoding drains what is
 * left, flushes LAME's last frames, closes the file and LameUtil, and quits the looper. getHandler
 * returns null until start has run.
 */
package unnamed;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Encodes the recorded chunks to MP3 on each periodic notification, and what is left on stop. */
public class Mp3EncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private final Queue<short[]> chunks = new ConcurrentLinkedQueue<>();
    private final FileOutputStream outputStream;
    private final byte[] mp3Buffer;
    private Handler handler;

    public Mp3EncodeThread(File outputFile, int bufferSize) throws FileNotFoundException {
        super("Mp3EncodeThread");
        outputStream = new FileOutputStream(outputFile);
        // LAME's worst case: 1.25 bytes per sample plus 7200
        mp3Buffer = new byte[(int) (7200 + bufferSize * 1.25)];
    }

    @Override
    public synchronized void start() {
        super.start();
        // HandlerThread.getLooper waits until the looper exists, so the handler is ready by the
        // time start returns.
        handler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    public void addData(short[] data, int readSize) {
        // Keeps only the first readSize samples as a copy, so the caller can reuse its buffer.
        chunks.add(Arrays.copyOf(data, readSize));
    }

    /**
     * Synchronized so that a periodic drain and stopEncoding never encode at the same time, and
     * chunks reach LAME in queue order.
     */
    private synchronized void encodeChunks() throws IOException {
        short[] chunk;
        while ((chunk = chunks.poll()) != null) {
            // The same chunk is passed as both the left and the right input.
            int bytes = LameUtil.encode(chunk, chunk, chunk.length, mp3Buffer);
            if (bytes > 0) {
                outputStream.write(mp3Buffer, 0, bytes);
            }
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        try {
            encodeChunks();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopEncoding() throws IOException {
        encodeChunks();
        // Flush must follow the last encode and come before close, or the final buffered frames
        // are lost.
        int bytes = LameUtil.flush(mp3Buffer);
        if (bytes > 0) {
            outputStream.write(mp3Buffer, 0, bytes);
        }
        outputStream.close();
        LameUtil.close();
        quit();
    }
}
