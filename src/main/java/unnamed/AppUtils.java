/*
 * Small UI helpers: showing the app's version name, opening a URL in whatever activity views it,
 * and opening this app's own Play Store page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

public class AppUtils {

    public static void setVersionText(Context context, TextView textView) {
        try {
            textView.setText("Version " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openPlayStore(Context context) {
        // The store page is chosen by this app's package name, so builds with other package names
        // open other listings.
        openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }
}
