/*
 * Adds the data string to the common response fields; a missing data key gives the empty string
 * from optString.
 */
package org.cyritra.bloc.usercenter.entry;

import org.json.JSONObject;

public class ModuleControlResult extends BaseResponse {

    String data;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            data = json.optString("data");
        }
    }

    public String getData() {
        return data;
    }

}
