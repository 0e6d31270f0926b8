/* Stand-in for the Unity Ads SDK: fetches video ads for a game id and plays them in the zone set. */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    static final String TAG = "UnityAds";

    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean debugMode;
    private static boolean fetched;
    private static String zone;

    /** Fetches again on each call; a game id is needed for the fetch to complete. */
    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        fetched = false;
        mainThread.post(() -> {
            fetched = gameId != null && !gameId.isEmpty();
            if (fetched) {
                debug("onFetchCompleted " + gameId);
                listener.onFetchCompleted();
            } else {
                debug("onFetchFailed");
                listener.onFetchFailed();
            }
        });
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setTestMode(boolean testMode) {
        Log.d(TAG, "test mode " + testMode);
    }

    public static void changeActivity(Activity activity) {
        Log.d(TAG, "changeActivity " + activity);
    }

    public static boolean setZone(String zoneId) {
        if (zoneId == null || zoneId.isEmpty()) {
            return false;
        }
        zone = zoneId;
        return true;
    }

    public static boolean canShow() {
        return fetched;
    }

    /** Plays one video in the zone set, watched to its end; returns false when none can show. */
    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        final String itemKey = zone;
        mainThread.post(() -> {
            debug("show " + itemKey);
            listener.onShow();
            listener.onVideoStarted();
            listener.onVideoCompleted(itemKey, false);
            listener.onHide();
        });
        return true;
    }

    private static void debug(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
