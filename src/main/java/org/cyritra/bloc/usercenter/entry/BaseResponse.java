/*
 * Base for server responses: parseJson reads the common result code, message and server timestamp,
 * and subclasses call super.parseJson before reading their own fields. The static opt helpers wrap
 * org.json lookups so that a missing key gives null or a fixed fallback. isSuccess, isNotAuth and
 * isErrorTime test the parsed code against 0, -3 and -5, and all three are false until parseJson
 * has set a code.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.util.JsonParseInterface;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements JsonParseInterface {

    protected static Integer optInt(JSONObject json, String name) {
        return optInt(json, name, null);
    }

    /**
     * Integer.MAX_VALUE marks a value that is not a number, so {"n":"x"} and a real MAX_VALUE both
     * yield def, while {"n":"7"} yields 7.
     */
    protected static Integer optInt(JSONObject json, String name, Integer def) {
        if (json.has(name)) {
            int i = json.optInt(name, Integer.MAX_VALUE);
            if (i != Integer.MAX_VALUE)
                return i;
        }
        return def;
    }

    /**
     * Only "1" or "true" in any case count as true; a present key holding anything else, such as
     * "yes", gives false rather than def.
     */
    protected static boolean optBool(JSONObject json, String name, boolean def) {
        if (json.has(name)) {
            String value = json.optString(name, null);
            return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
        }
        return def;
    }

    protected static String optString(JSONObject json, String name) {
        return optString(json, name, null);
    }

    protected static long optLong(JSONObject json, String name) {
        return optLong(json, name, 0L);
    }

    /**
     * def applies only when the key is present but not a number; an absent key gives 0.
     */
    protected static long optLong(JSONObject json, String name, long def) {
        return json.has(name) ? json.optLong(name, def) : 0;
    }

    /**
     * An absent key gives null; def is used only when the key is present.
     */
    protected static String optString(JSONObject json, String name, String def) {
        return json.has(name) ? json.optString(name, def) : null;
    }

    public boolean isErrorTime() {
        return code != null && code == -5;
    }

    public boolean isSuccess() {
        return code != null && code == 0;
    }

    public boolean isNotAuth() {
        return code != null && code == -3;
    }

    Integer code;
    String msg;
    long timestamp;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        code = optInt(json, "r_code");
        msg = json.optString("r_msg", null);
        timestamp = optLong(json, "r_ts", 0L);
        // A -5 code with a nonzero timestamp passes the server time to Utils; a missing r_ts
        // leaves timestamp at 0 and skips the call.
        if (code != null && code == -5 && timestamp != 0) {
            Utils.markErrorTimestamp(true, timestamp);
        }
    }

    @Override
    public String getShortName() {
        return null;
    }
}
