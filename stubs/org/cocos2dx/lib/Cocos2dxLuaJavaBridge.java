package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x Lua-Java bridge. There is no Lua VM here: each call writes what
 * Lua would receive to Android's log under the tag "LuaBridge".
 */
public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
