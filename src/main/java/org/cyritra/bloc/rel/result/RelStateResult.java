/*
 * Parses two activation states from a JSON reply; the account counts as activated only when both
 * are 0.
 */
package org.cyritra.bloc.rel.result;

import org.json.JSONObject;

public class RelStateResult extends BaseResult {

    /**
     * -1 marks a state that has not been parsed yet; optInt turns a missing key into 0.
     */
    public int phone_state = -1;//手机号激活状态
    public int  fr_state   = -1;// 标识亲友号激活状态

    @Override
    public void parseJson(JSONObject jo) {
        if (jo != null) {
            super.parseJson(jo);
            phone_state = jo.optInt("r_telst");
            fr_state = jo.optInt("r_frst");
        }
    }

    public boolean isActivate(){
        return phone_state == 0 && fr_state == 0;
    }
}
