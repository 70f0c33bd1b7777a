package org.cyritra.hdc.operator;

import org.cyritra.hdc.keys.BaseKeys;
import org.cyritra.hdc.keys.CommonKeys;
import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.Logger2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件的参数表：data 就是上传的 JSON。
 */
public class PropertyHolder {
    protected final JSONObject data = new JSONObject();

    /**
     * 设置一个参数；值为 null 时去掉该参数。
     */
    protected void put(BaseKeys key, Object value) {
        try {
            // A null value removes the key. A NaN or infinite double throws JSONException, which
            // is only printed, and the old value stays.
            data.put(key.getKey(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查必填参数，缺少的记入日志并提示。
     */
    protected void requireKeys(BaseKeys... keys) {
        StringBuilder missing = new StringBuilder();
        for (BaseKeys key : keys) {
            // A key removed by a null put fails has(), so a null value counts as missing.
            if (!data.has(key.getKey())) {
                missing.append(' ').append(key.getKey());
            }
        }
        if (missing.length() > 0) {
            // optString gives "" when the event name is unset. For example, with name "login":
            // "login 缺少参数: level viplevel".
            String msg = data.optString(CommonKeys.EVENT_NAME.getKey()) + " 缺少参数:" + missing;
            Logger2.log(msg);
            CommonUtils.showToast(msg);
        }
    }
}
