/*
 * Formats durations and dates for display, using Locale.US so the digits stay ASCII.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Milliseconds as mm:ss, or h:mm:ss once there are hours.
     */
    public static String formatDuration(long millis) {
        // Integer division drops any leftover milliseconds.
        long seconds = millis / 1000;
        // Hours appear from 3600 s up: 3,723,000 ms is 3723 s, shown as 1:02:03.
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(millis));
    }
}
