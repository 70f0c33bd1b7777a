/*
 * Turns an HTTP response body into two flags and an AchorInfoData. The body is read as text and
 * parsed as a JSON object. Its code sets isSuccess and isNotAuth, and its data object fills the
 * profile fields.
 */
package org.cyritra.bloc.usercenter.entry;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;

import org.cyritra.bloc.usercenter.data.AchorInfoData;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAnchorInfo implements Serializable {


    public boolean isSuccess;
    public boolean isNotAuth;
    AchorInfoData anchorInfoData;

    /**
     * 解析
     */
    public static TaskAnchorInfo parseAnchorJson(Response response) throws JSONException, IOException {
        // Returns null for a null response; otherwise it returns an instance even when the code is
        // an error, so callers check the flags. A body that is not JSON throws JSONException. The
        // body is read once, because an OkHttp response body can be consumed only once.
        TaskAnchorInfo anchorInfo = null;
        if (response == null) {
            return anchorInfo;
        }
        String sourceData = response.body().string();
        if (sourceData == null || sourceData.length() < 0) {

            return null;
        }
        JARLog.d(TaskAnchorInfo.class.getSimpleName(), "sourceData length " + sourceData.length());
        anchorInfo = new TaskAnchorInfo();
        JSONObject jsonObject = new JSONObject(sourceData);

        JARLog.i(TaskAnchorInfo.class.getSimpleName(), "return josn data code is " + jsonObject.optInt("code"));

        // A missing code reads as 0 through optInt, so a body without a code is treated as
        // success; -3 sets only isNotAuth, and any other code leaves both flags false.
        switch (jsonObject.optInt("code")) {
            case -3:

                anchorInfo.isNotAuth = true;
                anchorInfo.isSuccess = false;
                break;
            case 0:
                anchorInfo.isNotAuth = false;
                anchorInfo.isSuccess = true;
                break;
            default:
                anchorInfo.isNotAuth = false;
                anchorInfo.isSuccess = false;
                break;
        }


        JSONObject data = jsonObject.optJSONObject("data");
        // anchorInfoData is never null on return: without a data object it stays an empty
        // AchorInfoData, and each missing field gives the empty string.
        AchorInfoData anchorInfoData = new AchorInfoData();
        if (data != null) {

            anchorInfoData.setUserPhone(data.optString("phone"));
            anchorInfoData.setUserAvatar(data.optString("avatar"));
            anchorInfoData.setUid(data.optString("uid"));
            anchorInfoData.setUserRoomUrl(data.optString("roomUrl"));
            anchorInfoData.setsChusToken(data.optString("token"));
            anchorInfoData.setUserSex(data.optString("gender"));
            anchorInfoData.setNickname(data.optString("nickname"));
        }


        anchorInfo.anchorInfoData = anchorInfoData;
        return anchorInfo;
    }

    public AchorInfoData getAnchorInfoData() {
        return anchorInfoData;
    }


}
