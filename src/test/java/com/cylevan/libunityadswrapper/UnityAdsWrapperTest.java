/*
 * Checks UnityAdsWrapper: each test starts it on a fresh activity, registers a Lua id, lets the
 * main looper run the fetch and show callbacks plus the GL tasks, and compares the JSON Lua
 * received and the UnityAds log.
 */
package com.cylevan.libunityadswrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsWrapperTest {
    private final Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();

    @Test
    public void videoFetchesAndShowsInTheZone() {
        UnityAdsWrapper.initJava(activity, true);
        UnityAdsWrapper.registerLuaListener(20);
        UnityAdsWrapper.init("game");
        idle();
        // UnityAds.setZone accepts any non-empty zone, and the zone set here comes back as itemKey
        // in onVideoCompleted.
        assertTrue(UnityAdsWrapper.setZone("zone"));
        assertTrue(UnityAdsWrapper.canShow());
        assertTrue(UnityAdsWrapper.show());
        idle();
        // UnityAds.show posts Show, VideoStarted, VideoCompleted and Hide in that order, after the
        // earlier fetch.
        assertEquals(List.of("lua 20 {\"name\":\"onFetchCompleted\"}",
                "lua 20 {\"name\":\"onShow\"}",
                "lua 20 {\"name\":\"onVideoStarted\"}",
                "lua 20 {\"name\":\"onVideoCompleted\",\"data\":{\"skipped\":false,\"itemKey\":\"zone\"}}",
                "lua 20 {\"name\":\"onHide\"}"), logs(Cocos2dxLuaJavaBridge.TAG));
        // UnityAds logs onFetchCompleted only in debug mode, so this relies on initJava's true
        // turning debug mode on.
        assertTrue(logs("UnityAds").contains("onFetchCompleted game"));

        UnityAdsWrapper.onResume();
        // Expects onResume to hand UnityAds this same activity, matched by its toString.
        assertTrue(logs("UnityAds").contains("changeActivity " + activity));
    }

    @Test
    public void everyInitFetchesAgainUntilTheListenerIsRemoved() {
        UnityAdsWrapper.initJava(activity, false);
        UnityAdsWrapper.registerLuaListener(21);
        UnityAdsWrapper.init("game");
        // UnityAds.init posts a new fetch on each call, so two inits give two onFetchCompleted.
        UnityAdsWrapper.init("game");
        idle();
        assertEquals(List.of("lua 21 {\"name\":\"onFetchCompleted\"}", "lua 21 {\"name\":\"onFetchCompleted\"}"),
                logs(Cocos2dxLuaJavaBridge.TAG));

        UnityAdsWrapper.removeLuaListener();
        // This fetch still completes but, with no listener, must reach no Lua function.
        UnityAdsWrapper.init("game");
        idle();
        assertEquals(2, logs(Cocos2dxLuaJavaBridge.TAG).size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
