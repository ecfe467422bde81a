package unnamed;

import android.os.Environment;

/**
 * Default recording folder on external storage; it ends with a separator so names can be appended.
 */
public class StoragePaths {
    /**
     * Computed once when the class loads; a later storage change is not seen here.
     */
    public static final String DEFAULT_RECORDING_DIR = Environment.getExternalStorageDirectory().getPath() + "/VoiceRecorder/";
}
