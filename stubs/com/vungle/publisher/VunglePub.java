/* Stand-in for the Vungle SDK: one instance that makes an ad playable once it has an app id. */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VunglePub {
    static final String TAG = "VunglePub";
    static final int VIDEO_MILLIS = 15000;

    private static final VunglePub instance = new VunglePub();

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private EventListener[] listeners = new EventListener[0];
    private boolean playable;

    public static VunglePub getInstance() {
        return instance;
    }

    /** Events are posted, so listeners set right after init still hear them. */
    public void init(Context context, String appId) {
        if (appId != null && !appId.isEmpty()) {
            playable = true;
            mainThread.post(() -> {
                for (EventListener listener : listeners) listener.onAdPlayableChanged(true);
            });
        }
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /** Plays the ad to its end, or reports why none is playable. */
    public void playAd() {
        if (!playable) {
            mainThread.post(() -> {
                for (EventListener listener : listeners) listener.onAdUnavailable("No ad is playable before init with an app id");
            });
            return;
        }
        mainThread.post(() -> {
            for (EventListener listener : listeners) {
                listener.onAdStart();
                listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                listener.onAdEnd(true);
            }
        });
    }
}
