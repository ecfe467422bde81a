/*
 * Static entry points for ads. Each one passes its arguments unchanged to the matching AdsHelper
 * method and returns that method's result where there is one. The class holds no state, so loaded
 * ads and availability depend only on what AdsHelper keeps between calls. Callers such as the
 * audio list check isAdLoaded before calling showBannerAd.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public class AdLoader {
    public static void showAd(Context context, String strAdGroup) {
        AdsHelper.showAd(context, strAdGroup);
    }

    /**
     * The banner goes into the given parent container, built from the given layout resource.
     */
    public static void showBannerAd(Context context, String strAdGroup,
                                    ViewGroup parrent, int layout) {
        AdsHelper.showBannerAd(context, strAdGroup, parrent, layout);
    }

    public static void showAdWithCallback(Context context, String strAdGroup,
                                     AdCallback callback) {
        AdsHelper.showAdWithCallback(context, strAdGroup, callback);
    }

    public static void loadBannerAd(Context context, String strAdGroup,
                                    ViewGroup parrent, int layout) {
        AdsHelper.loadBannerAd(context, strAdGroup, parrent, layout);
    }

    public static boolean isAdLoaded(Context context, String adGroup) {
        return AdsHelper.isAdLoaded(context, adGroup);
    }

    public static void loadAd(Context context, String strAdGroup) {
        AdsHelper.loadAd(context, strAdGroup);
    }

    public static void loadAd(Context context, String strAdGroup, AdCallback callback) {
        AdsHelper.loadAd(context, strAdGroup, callback);
    }

    public static boolean isAdAvailable(Context context, String strAdGroup) {
        return AdsHelper.isAdAvailable(context, strAdGroup);
    }
}
