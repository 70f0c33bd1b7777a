/*
 * Turns a player login response into a TaskUserInfo and caches the result. The body is parsed and
 * a nonzero code returns null. Otherwise the data object's uid, token and role id become a
 * UserInfoData, which is serialized into the cache under bloc.live.data.
 */
package org.cyritra.bloc.usercenter.entry;

import android.content.Context;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;

import org.cyritra.bloc.usercenter.data.UserInfoData;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUserInfo implements Serializable {

    public boolean isSuccess = false;
    UserInfoData userInfoData;


    /**
     * Returns null for a missing or unsuccessful HTTP response, an empty body, or a code other
     * than 0, where a missing code counts as -1. With code 0 but no data object, it returns an
     * instance with isSuccess false and a null userInfoData.
     */
    public static TaskUserInfo parsePlayerJson(Context context, Response response) throws JSONException, IOException {
        TaskUserInfo taskUserData = null;
        if (response == null || !response.isSuccessful()) {
            return taskUserData;
        }
        String sourceData = response.body().string();
        if (sourceData == null || sourceData.length() <= 0) {
            return taskUserData;
        }
        JSONObject jsonObject = new JSONObject(sourceData);
        JARLog.i("TaskAnchorInfo", "postMethod request return code " + jsonObject.optInt("code", -1));


        if (jsonObject == null || jsonObject.optInt("code", -1) != 0) {
            return taskUserData;
        }

        JSONObject res = new JSONObject(sourceData);
        JARLog.i("TaskAnchorInfo", "return josn data code is " + res.optInt("code", -1));


        JSONObject data = res.optJSONObject("data");
        UserInfoData userInfoData;
        taskUserData = new TaskUserInfo();
        if (data != null) {
            userInfoData = new UserInfoData();
            userInfoData.setUid(data.optString("uid"));
            userInfoData.setsChusToken(data.optString("token"));
            userInfoData.setRid(data.optString("roleid"));

            // This method writes the cache only on this path, so failed responses leave any
            // earlier cached value in place.
            String cacheStr = userInfoData.serialize();
            JARLog.d("TaskAnchorInfo", "try cache player data");
            Utils.setCache(context, "bloc.live.data", cacheStr);
            taskUserData.userInfoData = userInfoData;
            taskUserData.isSuccess = true;

        }
        return taskUserData;
    }


    public UserInfoData getUserInfoData() {
        return userInfoData;
    }

}
