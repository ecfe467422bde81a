package unnamed;

import android.os.Environment;

public class StorageUtils {

    /**
     * Free bytes on the external storage that holds the default recording folder.
     */
    public static long getAvailableBytes() {
        // Counts only space this app can use, which can be less than total free space.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
