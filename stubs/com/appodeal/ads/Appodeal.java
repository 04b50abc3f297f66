// Stand-in for the Appodeal ad SDK, which no registry here serves: only the members this app
// calls. A rewarded video is always ready unless a test says otherwise; show() plays nothing and
// reports shown, finished and closed(true) to the callbacks, posted on the main thread.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int BANNER_BOTTOM = 8;
    public static final int REWARDED_VIDEO = 128;

    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static boolean rewardedVideoReady = true;

    /** For tests: whether a rewarded video is ready to show. */
    public static void setRewardedVideoReady(boolean ready) {
        rewardedVideoReady = ready;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static boolean isLoaded(int adType) {
        return adType == REWARDED_VIDEO && rewardedVideoReady;
    }

    public static boolean canShow(int adType) {
        return isLoaded(adType);
    }

    public static boolean show(Activity activity, int adType, String placement) {
        if (!isLoaded(adType)) return false;
        RewardedVideoCallbacks callbacks = rewardedVideoCallbacks;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbacks == null) return;
            callbacks.onRewardedVideoShown();
            callbacks.onRewardedVideoFinished(1, placement);
            callbacks.onRewardedVideoClosed(true);
        });
        return true;
    }

    public static void hide(Activity activity, int adType) {
    }
}
