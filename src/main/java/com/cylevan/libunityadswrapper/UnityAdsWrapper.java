/*
 * Connects the Unity Ads SDK to a Lua callback in a Cocos2d-x game. initJava must run first to
 * store the activity and the debug flag; init then starts the SDK on the UI thread with the shared
 * listener. Each SDK event goes through callLuaFunc, which posts to the GL thread and passes a
 * JSON string to the one Lua function retained by registerLuaListener. setZone, canShow and show
 * pass straight through to the SDK on the caller's thread.
 */
package com.cylevan.libunityadswrapper;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsWrapper {

    public static final int INVALID_LUA_FUNC_ID = -1;
    //--------------------------------------------------------------------------------------------//

    private static Cocos2dxActivity _activity;
    private static int _luaListener = INVALID_LUA_FUNC_ID;
    /**
     * Set by initJava and applied as the SDK debug mode only when init runs, so it must be set
     * before init is called.
     */
    private static boolean _debug = false;

    //--------------------------------------------------------------------------------------------//

    private static IUnityAdsListener _listener = new IUnityAdsListener() {
        @Override
        public void onVideoStarted() {
            callLuaFunc("onVideoStarted", null);
        }

        @Override
        public void onVideoCompleted(String itemKey, boolean skipped) {

            // Completion details go in a nested object, as in
            // {"name":"onVideoCompleted","data":{"skipped":true,"itemKey":...}}; the other events
            // send no data key.
            JSONObject data = new JSONObject();
            try {
                data.put("skipped", skipped);
                data.put("itemKey", itemKey);
                callLuaFunc("onVideoCompleted", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow() {
            callLuaFunc("onShow", null);
        }

        @Override
        public void onHide() {
            callLuaFunc("onHide", null);
        }

        @Override
        public void onFetchFailed() {
            callLuaFunc("onFetchFailed", null);
        }

        @Override
        public void onFetchCompleted() {
            callLuaFunc("onFetchCompleted", null);
        }

        // The listener id is checked inside the GL-thread task, so removing the listener after an
        // event is queued but before the task runs drops that event.
        private void callLuaFunc(final String eventName , final JSONObject data) {
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (_luaListener != INVALID_LUA_FUNC_ID) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("name", eventName);
                            if (data != null) {
                                json.put("data", data);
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

    public static void initJava(Cocos2dxActivity activity , boolean debug){
        _debug = debug;
        _activity = activity;
    }

    public static void onPause(){
    }

    public static void onResume(){
        // Hands the stored activity back to the SDK when the game resumes.
        UnityAds.changeActivity(_activity);
    }

    public static void init(final String gameId) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is attached here, so no event reaches Lua before this UI-thread
                // task runs. Test mode is always switched off afterwards.
                UnityAds.init(_activity, gameId, _listener);
                UnityAds.setDebugMode(_debug);
                UnityAds.setTestMode(false);
            }
        });
    }

    public static boolean setZone(String zone){
        return UnityAds.setZone(zone);
    }

    public static boolean canShow(){
        return UnityAds.canShow();
    }

    public static boolean show(){
        return UnityAds.show();
    }

    //--------------------------------------------------------------------------------------------//

    public static void registerLuaListener(int luaFuncId) {
        // Any earlier function is released before the new one is retained and stored, so replacing
        // a listener leaves only one retained reference.
        if (_luaListener != INVALID_LUA_FUNC_ID) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaListener);
        }
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
        _luaListener = luaFuncId;
    }

    public static void removeLuaListener() {
        if (_luaListener != INVALID_LUA_FUNC_ID) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaListener);
            // Resetting the field to the sentinel makes a second call do nothing instead of
            // releasing the function twice.
            _luaListener = INVALID_LUA_FUNC_ID;
        }
    }
}
