/*
 * Checks VungleWrapper on a fresh activity: after init the main looper delivers VunglePub's
 * playable event to Lua, then show plays one ad whose events Lua must get in order.
 */
package com.cylevan.libvunglewrapper;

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
public class VungleWrapperTest {

    @Test
    public void videoBecomesPlayableAndPlaysOnceInitOnce() {
        VungleWrapper.setActivity(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        VungleWrapper.registerLuaListener(30);
        VungleWrapper.init("app");
        // Only one onAdPlayableChanged is expected, so this second init, with a different app id,
        // must not reach VunglePub.init again.
        VungleWrapper.init("other app");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VungleWrapper.canShow());

        // VunglePub.playAd posts AdStart, VideoView and AdEnd for each listener, giving the last
        // three entries.
        VungleWrapper.show();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lua = ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("lua 30 {\"name\":\"onAdPlayableChanged\"}",
                "lua 30 {\"name\":\"onAdStart\"}",
                "lua 30 {\"name\":\"onVideoView\"}",
                "lua 30 {\"name\":\"onAdEnd\"}"), lua);
    }
}
