/*
 * Exposes the Vungle video ad SDK to Lua in a Cocos2d-x game. setActivity must be called before
 * init, because init hands the stored activity to the SDK and the listener posts events to that
 * activity's GL thread. The listener reports each SDK event to the single retained Lua function as
 * a JSON string that holds only the event name. onPause and onResume forward the host activity's
 * lifecycle to the SDK.
 */
package com.cylevan.libvunglewrapper;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class VungleWrapper {

    public static final int INVALID_LUA_FUNC_ID = -1;
    //--------------------------------------------------------------------------------------------//
    private static Cocos2dxActivity _activity = null;
    private static int _luaListener = INVALID_LUA_FUNC_ID;
    /**
     * Guards init so the SDK is set up only once; later calls do nothing, even with a different
     * app id.
     */
    private static boolean inited = false;
    //--------------------------------------------------------------------------------------------//

    private static EventListener _listener = new EventListener() {

        @Override
        public void onAdEnd(boolean wasSuccessfulView) {
            // Every event passes null data, so Lua receives only {"name":...}; SDK arguments such
            // as wasSuccessfulView or watchedMillis are not forwarded.
            callLuaFunc("onAdEnd", null);
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            callLuaFunc("onAdPlayableChanged", null);
        }

        @Override
        public void onAdStart() {
            callLuaFunc("onAdStart", null);
        }

        @Override
        public void onAdUnavailable(String reason) {
            callLuaFunc("onAdUnavailable", null);
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            callLuaFunc("onVideoView", null);
        }

        private void callLuaFunc(final String eventName , final JSONObject data) {
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs on the GL thread, so an event queued before
                    // removeLuaListener is dropped.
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

    public static void setActivity(Cocos2dxActivity activity){
        _activity = activity;
    }

    public static void onPause(){
        VunglePub.getInstance().onPause();
    }

    public static void onResume(){
        VunglePub.getInstance().onResume();
    }

    /**
     * Unlike the other wrappers, this runs the SDK setup directly on the caller's thread and does
     * not post it to the UI thread.
     */
    public static void init(String vungleAppId) {
        if (!inited) {
            inited = true;
            VunglePub vunglePub = VunglePub.getInstance();
            vunglePub.init(_activity, vungleAppId);
            vunglePub.setEventListeners(_listener);
        }
    }

    public static boolean canShow(){
        // A direct SDK query answered on the caller's thread; Lua can call it again when an
        // onAdPlayableChanged event arrives.
        return VunglePub.getInstance().isAdPlayable();
    }

    public static void show(){
        VunglePub.getInstance().playAd();
    }

    //--------------------------------------------------------------------------------------------//

    public static void registerLuaListener(int luaFuncId) {
        // Reuses removeLuaListener to release any earlier function, then retains the new id so the
        // bridge keeps it alive while it is stored.
        removeLuaListener();
        _luaListener = luaFuncId;
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
    }

    public static void removeLuaListener() {
        if (_luaListener != INVALID_LUA_FUNC_ID) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaListener);
            _luaListener = INVALID_LUA_FUNC_ID;
        }
    }
}
