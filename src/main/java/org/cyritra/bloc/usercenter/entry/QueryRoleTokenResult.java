/*
 * Parses a role token result: after the common fields, it reads the token, its expiry and the sf
 * string, and each is left null when its key is absent.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONObject;

public class QueryRoleTokenResult extends BaseResponse {

    String roleToken;
    String expires;
    String shareData;

    public String getRoleToken() {
        return roleToken;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // the response carries the role token, so only the result code is logged
        JARLog.d("tk ret", String.valueOf(getCode()));
        if (json != null) {
            roleToken = optString(json, "r_token");
            expires = optString(json, "r_expires");
            // Passing null matches the two-argument form; an absent key gives null either way.
            shareData = optString(json, "sf", null);
        }
    }

    public String getShareData() {
        return shareData;
    }
}
