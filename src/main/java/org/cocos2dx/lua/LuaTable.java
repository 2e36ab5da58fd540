/*
 * Writes a flat JSON object by hand, keys in insertion order: add("code",0) then add("msg","ok")
 * gives {"code":0,"msg":"ok"}.
 */
package org.cocos2dx.lua;

import org.json.JSONObject;

/**
 * 返回给 Lua 的表，按添加顺序输出为 JSON 文本
 */
public class LuaTable {
    private final StringBuilder fields = new StringBuilder();

    /**
     * value: int, boolean or String
     */
    public void add(String key, Object value) {
        if (fields.length() > 0) {
            fields.append(',');
        }
        // Non-strings go through String.valueOf, so null is written as null; a repeated key is
        // written twice.
        fields.append(JSONObject.quote(key)).append(':')
                .append(value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value));
    }

    @Override
    public String toString() {
        return "{" + fields + "}";
    }
}
