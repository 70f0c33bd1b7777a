/*
 * Parses only the common code, message and timestamp fields from BaseResponse.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class TaskRoleAttr extends BaseResponse {

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
    }
}
