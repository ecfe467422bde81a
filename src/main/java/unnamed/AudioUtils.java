package unnamed;

public class AudioUtils {

    /**
     * RMS level of count samples starting at offset.
     */
    public static double calculateAmplitude(short[] buffer, int offset, int count) {
        double sum = 0;
        for (int i = offset; i < offset + count; i++) {
            // Products are computed in int: 32768² = 2³⁰ still fits, and they are summed as
            // double.
            sum += buffer[i] * buffer[i];
        }
        return Math.sqrt(sum / count);
    }
}
