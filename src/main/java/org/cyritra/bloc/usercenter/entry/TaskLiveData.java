/*
 * Wraps the JSON body of a paged live list. The constructor reads and parses the body, isVaild
 * checks its code, genLiveData builds one LiveData per entry of data.items, and getMaxSize reads
 * data.totalPage.
 */
package org.cyritra.bloc.usercenter.entry;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.usercenter.data.LiveData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskLiveData implements Serializable {

    JSONObject json;
    public int maxSzie = 1;

    /**
     * An empty body throws IOException and a body that is not JSON throws JSONException, so json
     * is set on every instance that gets constructed.
     */
    public TaskLiveData(Response response) throws IOException, JSONException {
        String sourceData = response.body().string();
        if (sourceData == null || sourceData.length() <= 0) {
            throw new IOException(" source is null ");
        }
        json = new JSONObject(sourceData);
    }

    public boolean isVaild() {

        return (json != null && json.optInt("code") == 0);
    }

    /**
     * Returns null, not an empty list, when data or items is missing or empty; entries that are
     * not objects reach LiveData.parse as null.
     */
    public List<LiveData> genLiveData() {

        List<LiveData> list = null;
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.length() > 0) {
            JSONArray items = data.optJSONArray("items");
            if (items != null && items.length() > 0) {
                list = new ArrayList<>();
                for (int index = 0; index < items.length(); index++) {
                    JSONObject itemJson = items.optJSONObject(index);
                    LiveData liveData = new LiveData();
                    liveData.parse(itemJson);
                    list.add(liveData);
                }
            }
        }
        return list;
    }

    /**
     * Returns 0 when data is missing or empty and 1 when totalPage is absent, and stores the
     * result in maxSzie.
     */
    public int getMaxSize() {
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.length() > 0) {
            maxSzie = data.optInt("totalPage", 1);
            return maxSzie;
        } else {
            return 0;
        }
    }

}
