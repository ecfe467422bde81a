/*
 * Holds the PCM format that FileEncoder reads to configure AAC encoding and compute timestamps.
 */
package unnamed;

public class AudioConfig {
    final int channels;
    final int sampleRate;
    final int bitsPerSample;

    public AudioConfig(int channels, int sampleRate, int bitsPerSample) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }
}
