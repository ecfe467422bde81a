// Stand-in for the ad SDK that AdLoader forwards to (no ad SDK is in the build): no ad ever fills.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdsHelper {
    public static void showAd(Context context, String adGroup) {
    }

    public static void showBannerAd(Context context, String adGroup, ViewGroup parent, int layout) {
    }

    // Nothing to show: the callback hears so, and its caller goes on.
    public static void showAdWithCallback(Context context, String adGroup, AdCallback callback) {
        loadAd(context, adGroup, callback);
    }

    public static void loadBannerAd(Context context, String adGroup, ViewGroup parent, int layout) {
    }

    public static boolean isAdLoaded(Context context, String adGroup) {
        return false;
    }

    public static void loadAd(Context context, String adGroup) {
    }

    public static boolean isAdAvailable(Context context, String adGroup) {
        return false;
    }

    // A load ends, on the main thread as an ad SDK answers, with no fill.
    public static void loadAd(Context context, String adGroup, AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onAdError);
    }
}
