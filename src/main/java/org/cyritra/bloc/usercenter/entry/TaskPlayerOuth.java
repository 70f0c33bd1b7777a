/*
 * Reads and parses a response body into json and throws IOException for an empty body. isVaild
 * also requires the inherited code to be 0, and getAppUserInfo returns null.
 */
package org.cyritra.bloc.usercenter.entry;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.chushou.playsdklib.constants.CSAppUserInfo;

public class TaskPlayerOuth extends BaseResponse {

    JSONObject json;

    public TaskPlayerOuth(Response response) throws IOException, JSONException {
        String sourceData = response.body().string();
        if (sourceData == null || sourceData.length() <= 0) {
            throw new IOException(" source is null ");
        }
        json = new JSONObject(sourceData);
    }

    public boolean isVaild() {

        return (json != null && isSuccess());
    }

    public CSAppUserInfo getAppUserInfo() {

        return null;
    }

}
