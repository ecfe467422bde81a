/*
 * Encodes a raw PCM file into AAC-LC at 64 kbps with MediaCodec and hands the encoded samples to
 * an AacFileWriter. encode runs the buffer loop on the calling thread. It feeds each input buffer
 * at most 16384 bytes, stamps it with a time derived from the bytes read so far, and drains output
 * until the end-of-stream flag comes back. Progress is kept as a whole percent that other threads
 * can read through getProgress. onDone runs after the writer closes, and onError runs on any
 * exception.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

public class FileEncoder {
    private static final String MIME = "audio/mp4a-latm";
    private static final int MAX_INPUT_SIZE = 16384;
    private File pcmFile;
    private AacFileWriter writer;
    private volatile int progress;

    public FileEncoder(Context context, File pcmFile, AacFileWriter writer) {
        this.pcmFile = pcmFile;
        this.writer = writer;
    }

    public int getProgress() {
        return progress;
    }

    /** Encodes the PCM file into the writer's AAC file on the calling thread. */
    public void encode(Runnable onProgress, Runnable onDone, Runnable onError) {
        AudioConfig config = writer.config;
        try (FileInputStream in = new FileInputStream(pcmFile)) {
            MediaFormat format = MediaFormat.createAudioFormat(MIME, config.sampleRate, config.channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
            MediaCodec codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            long total = pcmFile.length();
            long read = 0;
            // Turns byte counts into time; for example, 44100 Hz mono 16-bit is 88200 bytes per
            // second.
            int bytesPerSecond = config.sampleRate * config.channels * config.bitsPerSample / 8;
            byte[] chunk = new byte[MAX_INPUT_SIZE];
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        // Never reads more than the codec buffer has room for, capped at the chunk
                        // size.
                        int size = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        // The timestamp is taken before read grows, so it marks this buffer's
                        // first sample: 88200 bytes already read at 88200 bytes/s gives 1,000,000
                        // µs.
                        long time = read * 1000000L / bytesPerSecond;
                        // End of file queues an empty buffer flagged end-of-stream. An empty file
                        // gets there on its first read, so total is never 0 in the percent
                        // division.
                        if (size <= 0) {
                            codec.queueInputBuffer(index, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, size);
                            codec.queueInputBuffer(index, 0, size, time, 0);
                            read += size;
                            // onProgress fires only when the whole percent changes, so a large
                            // file triggers it about 100 times.
                            if ((int) (read * 100 / total) != progress) {
                                progress = (int) (read * 100 / total);
                                onProgress.run();
                            }
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                // The muxer track is created from the codec's real output format, which is
                // reported before the first encoded buffer.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    writer.start(codec.getOutputFormat());
                } else if (out >= 0) {
                    // Codec-config data is skipped because the output format already carries it;
                    // empty buffers, such as the final end-of-stream one, are skipped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        writer.write(codec.getOutputBuffer(out), info);
                    }
                    // Each dequeued buffer goes back to the codec, whether written or not, or the
                    // codec runs out of output buffers.
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            codec.stop();
            codec.release();
            // The muxer is closed only after the end-of-stream buffer, so every encoded sample is
            // in the finished file.
            writer.close();
            onDone.run();
        } catch (Exception e) {
            e.printStackTrace();
            onError.run();
        }
    }
}
