/*
 * Checks runtime permissions: storage write access alone, or storage plus microphone for
 * recording.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Recording needs both storage and microphone access.
     */
    public static boolean hasPermission(Context context) {
        // Storage is checked first, so a missing storage grant returns false without checking the
        // microphone.
        return hasStoragePermission(context)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
