package org.cyritra.bloc.rel.result;

import org.cyritra.bloc.usercenter.entry.BaseResponse;
import org.json.JSONObject;

/**
 * Reply of the user-centre server to a relation request. r_code, r_msg and r_ts are read as for
 * every user-centre reply (BaseResponse: r_code 0 is success).
 */
public class BaseResult extends BaseResponse {

    private boolean used;

    @Override
    public void parseJson(JSONObject jo) {
        if (jo != null) {
            super.parseJson(jo);
            used = true;
        }
    }

    /**
     * True once a server reply has been read into this result. A request that got no reply leaves
     * the result unused, and then isSuccess is false as well.
     */
    public boolean isUsed() {
        return used;
    }
}
