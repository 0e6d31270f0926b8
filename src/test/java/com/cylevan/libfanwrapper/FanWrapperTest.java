/*
 * Checks FanWrapper's interstitial flow: @Before starts it on a fresh activity, each test
 * registers a Lua id and drives the main looper, which runs both the ad's callbacks and the GL
 * tasks, then compares each JSON message Lua received. @After destroys the ad and removes the
 * listener, because the wrapper is used only through static calls and its state would otherwise
 * carry into the next test.
 */
package com.cylevan.libfanwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FanWrapperTest {
    /**
     * The message expected for onAdLoaded: the event name plus the placement id the ad was created
     * with.
     */
    private static final String LOADED = "{\"name\":\"onAdLoaded\",\"placementId\":\"placement\"}";

    @Before
    public void init() {
        FanWrapper.init(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
    }

    @After
    public void destroy() {
        FanWrapper.onDestroy();
        FanWrapper.removeLuaListener();
    }

    @Test
    public void interstitialLoadsShowsAndLoadsAgain() {
        FanWrapper.registerLuaListener(10);
        FanWrapper.initInterstitialAd("placement");
        idle();
        assertTrue(FanWrapper.isInterstitialAdLoaded());

        // InterstitialAd.show clears its loaded flag and posts Displayed then Dismissed; the final
        // LOADED and isInterstitialAdLoaded expect the wrapper to load again after the dismiss.
        assertTrue(FanWrapper.showInterstitialAd());
        idle();
        assertEquals(List.of("lua 10 " + LOADED,
                "lua 10 {\"name\":\"onInterstitialDisplayed\",\"placementId\":\"placement\"}",
                "lua 10 {\"name\":\"onInterstitialDismissed\",\"placementId\":\"placement\"}",
                "lua 10 " + LOADED), lua());
        assertTrue(FanWrapper.isInterstitialAdLoaded());
    }

    @Test
    public void emptyPlacementGivesError() throws Exception {
        FanWrapper.registerLuaListener(11);
        // An empty placement makes InterstitialAd call onError with NO_FILL_ERROR_CODE instead of
        // onAdLoaded.
        FanWrapper.initInterstitialAd("");
        idle();
        // Strips the 7-character "lua 11 " prefix so the rest parses as JSON; only the keys are
        // checked, not their values.
        JSONObject error = new JSONObject(lua().get(0).substring("lua 11 ".length()));
        assertEquals("onError", error.getString("name"));
        assertTrue(error.has("errorCode") && error.has("errorMessage"));
        assertFalse(FanWrapper.showInterstitialAd());
    }

    @Test
    public void secondInitIsIgnoredAndDestroyClearsTheAd() {
        FanWrapper.registerLuaListener(12);
        FanWrapper.initInterstitialAd("placement");
        // Only one LOADED naming "placement" is expected, so this second call must neither make a
        // new ad nor reload.
        FanWrapper.initInterstitialAd("other");
        idle();
        assertEquals(List.of("lua 12 " + LOADED), lua());

        // InterstitialAd.destroy clears loaded and the listener, so show then has nothing to show.
        FanWrapper.onDestroy();
        assertFalse(FanWrapper.isInterstitialAdLoaded());
        assertFalse(FanWrapper.showInterstitialAd());
    }

    @Test
    public void listenerIsReleasedWhenReplacedAndCheckedWhenTheEventRuns() {
        FanWrapper.registerLuaListener(13);
        FanWrapper.registerLuaListener(14);
        // The bridge logs "dropped" for an id that is not retained, so this proves that
        // registering 14 released 13.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(13, "released");
        assertEquals(List.of("dropped 13 released"), lua());

        FanWrapper.initInterstitialAd("placement");
        // Runs just the onAdLoaded callback, leaving its GL task queued; the single entry after
        // idle is the dropped call above, so that task found no listener.
        shadowOf(Looper.getMainLooper()).runOneTask();
        FanWrapper.removeLuaListener();
        idle();
        assertEquals(1, lua().size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> lua() {
        return ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
