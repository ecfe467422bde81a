/*
 * Holds two boolean flags, one per setter, in the app's default SharedPreferences under fixed
 * keys.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Purchase and subscription flags in the app's default SharedPreferences.
 */
public class SubscriptionPrefs {

    /**
     * apply() writes asynchronously: reads see the new value at once, and the disk write follows
     * later.
     */
    public static void setPurchased(Context context, boolean purchased) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_purchased", purchased).apply();
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_subscribed", subscribed).apply();
    }
}
