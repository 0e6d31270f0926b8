/*
 * Bridges a Facebook Audience Network interstitial ad to a Lua callback in a Cocos2d-x game. init
 * stores the activity that every later step needs, and initInterstitialAd then creates and loads
 * the single shared ad on the UI thread. The SDK reports the ad's lifecycle through the static
 * listener. Each event is moved to the GL thread and sent as a JSON string to the one Lua function
 * held in _luaListener, which registerLuaListener retains and removeLuaListener releases.
 * onDestroy drops the ad so that a later initInterstitialAd can build a new one.
 */
package com.cylevan.libfanwrapper;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FanWrapper {

    /**
     * Sentinel meaning that no Lua function is registered; events are dropped while _luaListener
     * holds it.
     */
    public static final int INVALID_LUA_FUNC_ID = -1;
    //--------------------------------------------------------------------------------------------//

    private static Cocos2dxActivity _activity;
    /**
     * The only ad object; it is null until the UI-thread task in initInterstitialAd runs, and null
     * again after onDestroy.
     */
    private static InterstitialAd _interstitialAdInst;
    private static int _luaListener = INVALID_LUA_FUNC_ID;

    //--------------------------------------------------------------------------------------------//

    private static InterstitialAdListener _listener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(Ad ad) {
            Log.d("Fan", "onAdClicked ad " + ad.getPlacementId());
            callLuaFunc("onAdClicked", ad, null);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("Fan", "onAdLoaded ad " + ad.getPlacementId());
            callLuaFunc("onAdLoaded", ad, null);
        }

        @Override
        public void onError(Ad ad, AdError err) {
            Log.d("Fan", "onError ad " + ad.getPlacementId() + " err " + err.getErrorMessage());
            callLuaFunc("onError", ad, err);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.d("Fan", "onInterstitialDismissed ad " + ad.getPlacementId());
            callLuaFunc("onInterstitialDismissed", ad, null);
            // Starts loading the next ad as soon as the shown one closes, so
            // isInterstitialAdLoaded can become true again without another call from Lua.
            _interstitialAdInst.loadAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.d("Fan", "onInterstitialDisplayed ad " + ad.getPlacementId());
            callLuaFunc("onInterstitialDisplayed", ad, null);

        }

        // Hops to the GL thread, where Lua calls are made. The listener id is read only when the
        // task runs, so an event queued before removeLuaListener is dropped. Errors send keys
        // name, placementId, errorCode and errorMessage; every other event sends only name and
        // placementId.
        private void callLuaFunc(final String eventName, final Ad ad, final AdError err) {
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (_luaListener != INVALID_LUA_FUNC_ID) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("name", eventName);
                            if (ad != null) {
                                json.put("placementId", ad.getPlacementId());
                            }
                            if (err != null) {
                                json.put("errorCode", err.getErrorCode());
                                json.put("errorMessage", err.getErrorMessage());
                            }

                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaListener, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    //--------------------------------------------------------------------------------------------//

    public static void init(Cocos2dxActivity activity) {
        _activity = activity;
    }

    public static void onDestroy() {
        if (_interstitialAdInst != null) {
            _interstitialAdInst.destroy();
            _interstitialAdInst = null;
        }
    }

    public static void initInterstitialAd(final String placementId) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call builds an ad; later placement ids are ignored until
                // onDestroy resets the field.
                if (_interstitialAdInst == null) {
                    _interstitialAdInst = new InterstitialAd(_activity, placementId);
                    _interstitialAdInst.setAdListener(_listener);
                    _interstitialAdInst.loadAd();
                }
            }
        });
    }

    public static boolean isInterstitialAdLoaded() {
        // Also returns false when initInterstitialAd has been called but its UI-thread task has
        // not run yet.
        return _interstitialAdInst != null && _interstitialAdInst.isAdLoaded();
    }

    public static boolean showInterstitialAd() {
        return _interstitialAdInst != null && _interstitialAdInst.show();
    }

    //--------------------------------------------------------------------------------------------//

    public static void registerLuaListener(int luaFuncId) {
        // Releases the previous function before retaining the new one, so this class keeps a
        // single retained reference at a time.
        if (_luaListener != INVALID_LUA_FUNC_ID) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaListener);
        }
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
        _luaListener = luaFuncId;
    }

    public static void removeLuaListener() {
        if (_luaListener != INVALID_LUA_FUNC_ID) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaListener);
            _luaListener = INVALID_LUA_FUNC_ID;
        }
    }
}
