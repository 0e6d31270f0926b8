/*
 * Checks AdMobWrapperMgr against the AdMob SDK classes: each test starts it on a fresh
 * Cocos2dxActivity and a detached FrameLayout, drives the main looper that carries both SDK
 * callbacks and runOnGLThread tasks, then compares what reached Lua or the AdView log with the
 * expected messages. The interstitial tests expect a reload after a close and after a failure, and
 * expect a removed listener to stay silent even for tasks already queued.
 */
package com.cylevan.libadmobwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdMobWrapperMgrTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own activity and layout; the
     * layout is never attached to the activity, and the tests read its children directly.
     */
    private final Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    private final FrameLayout frameLayout = new FrameLayout(activity);

    @Test
    public void interstitialLoadsShowsAndLoadsTheNext() {
        AdMobWrapperMgr.initForJava(activity, frameLayout, "interstitial", "banner");
        AdMobWrapperMgr.registerInterstitialAdListener(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdMobWrapperMgr.isInterstitialAdLoaded());

        // show() posts AdOpened then AdClosed; the expected fourth entry, a second AdLoaded, is
        // the next ad the wrapper must load once the first closes.
        AdMobWrapperMgr.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("lua 1 AdLoaded", "lua 1 AdOpened", "lua 1 AdClosed", "lua 1 AdLoaded"), logs(Cocos2dxLuaJavaBridge.TAG));
    }

    @Test
    public void bannerShowsCentredHidesAndFollowsTheActivity() {
        AdMobWrapperMgr.initForJava(activity, frameLayout, "interstitial", "banner");
        // No idle before the checks: the banner view must be in the layout as soon as showBanner
        // returns, even though its fill is still queued.
        AdMobWrapperMgr.showBanner();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frameLayout.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.CENTER, lp.gravity);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, lp.width);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, lp.height);

        AdMobWrapperMgr.hideBanner();
        assertEquals(0, frameLayout.getChildCount());

        AdMobWrapperMgr.onPause();
        AdMobWrapperMgr.onResume();
        AdMobWrapperMgr.onDestroy();
        // AdView logs its unit id with each call, so "banner" here is the id passed to
        // initForJava, showing that all three calls reach the banner.
        assertEquals(List.of("pause banner", "resume banner", "destroy banner"), logs("AdView"));
    }

    @Test
    public void failedLoadRetriesAtOnceAndRemovedListenerHearsNothing() {
        // An empty interstitial unit id makes InterstitialAd report onAdFailedToLoad with
        // ERROR_CODE_INVALID_REQUEST, while the banner id still loads.
        AdMobWrapperMgr.initForJava(activity, frameLayout, "", "banner");
        AdMobWrapperMgr.registerInterstitialAdListener(2);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // the failed load, the banner's load, Lua's AdFailedToLoad, the retry, and Lua again
        for (int i = 0; i < 5; i++) looper.runOneTask();
        // Exactly five tasks were run, so the second failure is the last one counted even if
        // further retries are queued behind it.
        assertFalse(AdMobWrapperMgr.isInterstitialAdLoaded());
        assertEquals(List.of("lua 2 AdFailedToLoad", "lua 2 AdFailedToLoad"), logs(Cocos2dxLuaJavaBridge.TAG));

        // With no listener, the good load below must still fill but reach no Lua function, so the
        // count stays at two.
        AdMobWrapperMgr.removeInterstitialAdListener();
        AdMobWrapperMgr.initForJava(activity, frameLayout, "interstitial", "banner");
        looper.idle();
        assertTrue(AdMobWrapperMgr.isInterstitialAdLoaded());
        assertEquals(2, logs(Cocos2dxLuaJavaBridge.TAG).size());

        // removed after the event fired but before its GL task ran
        AdMobWrapperMgr.registerInterstitialAdListener(3);
        AdMobWrapperMgr.initForJava(activity, frameLayout, "interstitial", "banner");
        // Runs only the load callback, which queues its GL task; removing the listener before that
        // task runs must still silence it, so the listener has to be checked when the task runs.
        looper.runOneTask();
        AdMobWrapperMgr.removeInterstitialAdListener();
        looper.idle();
        assertEquals(2, logs(Cocos2dxLuaJavaBridge.TAG).size());
    }

    /**
     * Messages logged under tag, in the order they were logged, without level or tag.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
