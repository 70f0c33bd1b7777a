/*
 * Adds to the base result the SMS text read from the r_gct key; optString leaves it empty when the
 * key is missing.
 */
package org.cyritra.bloc.rel.result;

import org.json.JSONObject;

/**
 * 短信内容
 */
public class RelSmsResult extends BaseResult {

    public String sms;

    @Override
    public void parseJson(JSONObject jo) {
        if (jo != null) {
            super.parseJson(jo);
            sms = jo.optString("r_gct");
        }
    }

    public String getSms() {
        return sms;
    }
}
