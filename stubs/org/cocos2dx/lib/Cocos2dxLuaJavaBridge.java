/* Stand-in for the cocos2d-x engine's Lua bridge: it logs each call that would reach Lua. */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";
    private static final Set<Integer> retained = new HashSet<>();

    public static void retainLuaFunction(int luaFunctionId) {
        retained.add(luaFunctionId);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        retained.remove(luaFunctionId);
    }

    /** A function that is not retained is not found, so the call is dropped. */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        if (retained.contains(luaFunctionId)) {
            Log.d(TAG, "lua " + luaFunctionId + " " + value);
        } else {
            Log.d(TAG, "dropped " + luaFunctionId + " " + value);
        }
    }
}
