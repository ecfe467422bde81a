// Stand-in for the ad SDK's load/show callback (no ad SDK is in the build): callers override what they need.
package unnamed;

public class AdCallback {
    public void onAdLoaded() {
    }

    public void onAdError() {
    }

    public void onAdClosed() {
    }
}
