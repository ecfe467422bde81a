package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Writes app events to the log; the build has no analytics SDK.
 */
public class EventLogger {

    public static void logFeedback(Context context, int stars, String text) {
        // The user's free text goes into the log unchanged.
        Log.i("EventLogger", "feedback: stars=" + stars + ", text=" + text);
    }
}
