/*
 * Contract for objects that load their fields from a JSONObject and serialize themselves back to
 * one.
 */
package org.cyritra.bloc.usercenter.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParseInterface {
    /**
     * 简要信息
     */
    String getShortName();

    void parseJson(JSONObject jo);
    JSONObject buildJson() throws JSONException;
}
