/*
 * Starts the four ad wrappers from a Cocos2dxActivity subclass, forwards its lifecycle to them,
 * then calls the wrappers in the order a game's Lua would: register a listener id, load, show and
 * toggle the banner. SDK callbacks and runOnGLThread tasks all queue on the main looper, so
 * nothing reaches Lua until idle() drains it.
 */
package com.cylevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cylevan.libadmobwrapper.AdMobWrapperMgr;
import com.cylevan.libfanwrapper.FanWrapper;
import com.cylevan.libunityadswrapper.UnityAdsWrapper;
import com.cylevan.libvunglewrapper.VungleWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: its activity starts the four wrappers, and its Lua starts and shows each
 * ad. Every line that reaches Lua is printed. Run with mvn -B test -Dtest=AdsExample.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    public static class GameActivity extends Cocos2dxActivity {
        FrameLayout frameLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            frameLayout = new FrameLayout(this);
            setContentView(frameLayout);
            // The wrappers start only after setContentView, and AdMob gets frameLayout, the view
            // whose children are counted after showBanner and hideBanner.
            AdMobWrapperMgr.initForJava(this, frameLayout, "interstitial-unit", "banner-unit");
            FanWrapper.init(this);
            UnityAdsWrapper.initJava(this, true);
            VungleWrapper.setActivity(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            // FanWrapper has no pause or resume hook here, so only the three other wrappers are
            // forwarded.
            AdMobWrapperMgr.onPause();
            UnityAdsWrapper.onPause();
            VungleWrapper.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
            AdMobWrapperMgr.onResume();
            UnityAdsWrapper.onResume();
            VungleWrapper.onResume();
        }

        @Override
        protected void onDestroy() {
            // Wrappers are torn down before super.onDestroy runs.
            AdMobWrapperMgr.onDestroy();
            FanWrapper.onDestroy();
            super.onDestroy();
        }
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // setup() runs create, start and resume, so onCreate has started every wrapper and
        // onResume has been forwarded once before any call below.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

        // What the game's Lua does: one listener function for each wrapper, then the ads.
        AdMobWrapperMgr.registerInterstitialAdListener(1);
        FanWrapper.registerLuaListener(2);
        FanWrapper.initInterstitialAd("fan-placement");
        UnityAdsWrapper.registerLuaListener(3);
        UnityAdsWrapper.init("unity-game");
        VungleWrapper.registerLuaListener(4);
        VungleWrapper.init("vungle-app");
        // Runs the posted loads and the GL tasks they queue; every id above is non-empty, which is
        // what each SDK class checks before it reports a fill.
        idle();

        // Each show is guarded by its ready check, so an ad that did not load is skipped rather
        // than shown.
        if (AdMobWrapperMgr.isInterstitialAdLoaded()) AdMobWrapperMgr.showInterstitial();
        if (FanWrapper.isInterstitialAdLoaded()) FanWrapper.showInterstitialAd();
        // && short-circuits: canShow and show run only when setZone accepts the zone, and
        // UnityAds.setZone refuses a null or empty one.
        if (UnityAdsWrapper.setZone("rewardedVideo") && UnityAdsWrapper.canShow()) UnityAdsWrapper.show();
        if (VungleWrapper.canShow()) VungleWrapper.show();
        idle();

        AdMobWrapperMgr.showBanner();
        idle();
        // game.get() is the activity Robolectric built, read after idle() has run the banner's
        // posted load.
        System.out.println("banner shown: " + game.get().frameLayout.getChildCount() + " view(s) in the layout");
        AdMobWrapperMgr.hideBanner();
        idle();
        System.out.println("banner hidden: " + game.get().frameLayout.getChildCount() + " view(s) in the layout");

        // Alternates pause and resume before stopping and destroying, so each forwarded hook runs;
        // the last idle drains any task posted during teardown.
        game.pause().resume().pause().stop().destroy();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper, including those queued while it runs, which here
     * are SDK callbacks and the runOnGLThread tasks that carry them to Lua.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
