/*
 * Muxes encoded AAC samples into an MPEG-4 file with a single audio track. Calls must come in
 * order: start once with the encoder's output format, then write each encoded sample, then close.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacFileWriter {
    final AudioConfig config;
    private File outputFile;
    private MediaMuxer muxer;
    private int track;

    public AacFileWriter(AudioConfig config, File outputFile) {
        this.config = config;
        this.outputFile = outputFile;
    }

    /**
     * The track is added before muxer.start, as MediaMuxer requires, so the format must already be
     * the encoder's final output format.
     */
    void start(MediaFormat format) throws IOException {
        muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        track = muxer.addTrack(format);
        muxer.start();
    }

    void write(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        muxer.writeSampleData(track, buffer, info);
    }

    void close() {
        muxer.stop();
        muxer.release();
    }
}
