/*
 * Bridges Google Mobile Ads into a Cocos2d-x Lua game, with one interstitial and one large banner
 * held in static fields. setData, directly or through initForJava, must run before every other
 * call, because each UI or GL thread hop goes through the stored activity. Lua starts show and
 * hide requests, and these are posted to the UI thread. Interstitial events come back from the SDK
 * listener through callLuaListener, which posts them to the GL thread as event-name strings for
 * the one registered Lua function.
 */
package com.cylevan.libadmobwrapper;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AdMobWrapperMgr {
    static final String TAG = "AdMobWrapperMgr";

    static final String deviceId 	= "152BAA727535C4DCD221E202FBB2FDD0";		// xiaomi1
    static final String xiaomi1 	= "152BAA727535C4DCD221E202FBB2FDD0";
    static final String galaxy3 	= "E66E2C2027CA4E91D68080FA7CEBA3C6";
    static final String note2 		= "DB9E6A1EEA9FDE0D0A99D8151344D898";
    static final String chuizihei 	= "397C42DEDC719F2CAD3C25229D51423A";
    static final String huawei 		= "E4DF554108FF29D08314E5BD7C8D8DFC";

    /**
     * Set only by setData; the show and hide methods use it without a null check, so they need
     * setData to have run first.
     */
    private static Cocos2dxActivity _mainActivity = null;
    private static FrameLayout _frameLayout = null;
    /**
     * True from onAdLoaded until the ad closes or a load fails, which lets Lua check readiness by
     * polling instead of registering a listener.
     */
    private static boolean _interstitialAdLoaded = false;
    private static InterstitialAd _interstitialAd = null;
    private static AdView _adView = null;

    /**
     * Starts at -1, meaning no listener. The forward reference is fine because INVALID_LUA_FUNC_ID
     * is a compile-time constant.
     */
    private static int _interstitialAdListenerFuncId = AdMobWrapperMgr.INVALID_LUA_FUNC_ID;
    private static final int INVALID_LUA_FUNC_ID = -1;

    public static void initForJava(Cocos2dxActivity mainActivity, FrameLayout frameLayout, String interstitialAdUnitId, String bannerAdUnitId)
    {
        // Order matters: both init helpers build their ad objects from _mainActivity, which
        // setData stores.
        setData(mainActivity, frameLayout);
        _initInterstitial(interstitialAdUnitId);
        _initBanner(bannerAdUnitId);
    }

    public static void setData(Cocos2dxActivity mainActivity, FrameLayout frameLayout)
    {
        _mainActivity = mainActivity;
        _frameLayout = frameLayout;
    }

    private static void _initInterstitial(String interstitialAdUnitId)
    {
        _interstitialAd = new InterstitialAd(_mainActivity);
        // Insert the Ad Unit ID
        _interstitialAd.setAdUnitId(interstitialAdUnitId);

     // Interstitial ad listener
        _interstitialAd.setAdListener(new AdListener()
        {

            /* called when an ad is received*/
            public void onAdLoaded()
            {
                _interstitialAdLoaded = true;
                // The listener id is checked again when the GL task runs, so events not yet
                // passed on when removeInterstitialAdListener is called are dropped.
                callLuaListener(_interstitialAdListenerFuncId, "AdLoaded" );
            }

            /* called when ad fails*/
            public void onAdFailedToLoad(int errorCode)
            {
                _interstitialAdLoaded = false;
                callLuaListener(_interstitialAdListenerFuncId, "AdFailedToLoad");
                // Each failure starts another load at once, with no delay or attempt limit, so
                // loads keep repeating until one succeeds.
                requestInterstitialAd();		// retry
            }

            /* called when an ad opened*/
            public void onAdOpened()
            {
                callLuaListener(_interstitialAdListenerFuncId, "AdOpened");
            }

            /* called when the ad is closed*/
            public void onAdClosed()
            {
                _interstitialAdLoaded = false;
                callLuaListener(_interstitialAdListenerFuncId, "AdClosed");
                // A closed interstitial is not reused, so the next load begins here, and
                // isInterstitialAdLoaded stays false until it succeeds.
                requestInterstitialAd();		// load the next one
            }

            /* called when the user taps a link in the ad and is taken out of the application.*/
            public void onAdLeftApplication()
            {
                callLuaListener(_interstitialAdListenerFuncId, "AdLeftApplication");
            }
        });

        // The first load starts as soon as the listener is attached, so that every result is
        // reported.
        requestInterstitialAd();
    }

    // Create the banner view, set its size and unit id, and load the ad
    private static void _initBanner(String bannerAdUnitId)
    {
        _adView = new AdView(_mainActivity);

        _adView.setAdSize(AdSize.LARGE_BANNER);
        _adView.setAdUnitId(bannerAdUnitId);
        // Requests from the emulator and from the device id in xiaomi1 get test ads instead of
        // live ones; requestInterstitialAd builds the same request.
        AdRequest adBannerRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(xiaomi1)
                .build();
        // The ad loads before the view is attached to any layout; showBanner only adds it to the
        // layout later.
        _adView.loadAd(adBannerRequest);
    }


    public static void initInterstitial(final String interstitialAdUnitId) {
        // Does nothing if setData has not run, since there is no activity to post to.
        if(_mainActivity != null)
            _mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _initInterstitial(interstitialAdUnitId);
                }
            });
    }

    public static boolean isInterstitialAdLoaded() {
        return _interstitialAdLoaded;
    }

    /**
     * Only one id is kept, so a later registration replaces the earlier one. The retain keeps the
     * Lua function alive until removeInterstitialAdListener releases it.
     */
    public static void registerInterstitialAdListener(int interstitialAdListenerFuncId) {
        _interstitialAdListenerFuncId = interstitialAdListenerFuncId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(_interstitialAdListenerFuncId);
    }

    public static void removeInterstitialAdListener(){
        // The release has to come before the reset, because after the reset the id is gone.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(_interstitialAdListenerFuncId);
        _interstitialAdListenerFuncId = INVALID_LUA_FUNC_ID;
    }

    public static void showInterstitial()
    {
        // the ad must be shown on the UI thread
        _mainActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Needs _initInterstitial to have run. This call does not check
                // isInterstitialAdLoaded.
                _interstitialAd.show();
            }
        });
    }

    public static void initBanner(final String bannerAdUnitId) {
        if(_mainActivity != null)
            _mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _initBanner(bannerAdUnitId);
                }
            });
    }

    public static void showBanner()
    {
        _mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The banner keeps its natural size, is centred in the frame, and is drawn above
                // the children already there because addView appends it.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT , Gravity.CENTER );
                // Android rejects adding a view that already has a parent, so each showBanner must
                // be followed by hideBanner before the next one.
                _frameLayout.addView(_adView, lp);
            }
    });
    }

    public static void hideBanner()
    {
        _mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Removing a view that is not a child does nothing, so hideBanner is harmless when
                // the banner is not shown.
                _frameLayout.removeView(_adView);
            }
        });
    }

    public static void onPause()
    {
        // Only the banner follows the activity lifecycle. The null guard covers lifecycle calls
        // made before _initBanner.
        if (_adView != null) _adView.pause();
    }

    public static void onResume()
    {
        if (_adView != null) _adView.resume();
    }

    public static void onDestroy() {
        if (_adView != null) _adView.destroy();
    }

    private static void requestInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(xiaomi1)
                .build();
        _interstitialAd.loadAd(adRequest);
    }

    private static void callLuaListener(final int id, final String param)
    {
        // pass the ad event back to Lua on the GL thread, if a listener is registered
        if(id != INVALID_LUA_FUNC_ID)
        _mainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                if(id == _interstitialAdListenerFuncId)
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(id, param);
            }
        });
    }
}
