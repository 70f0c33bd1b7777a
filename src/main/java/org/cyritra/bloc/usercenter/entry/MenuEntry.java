/*
 * Holds one menu item's title, link and spot number, read from a JSON object; buildJson and
 * getShortName return null.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.util.JsonParseInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuEntry implements JsonParseInterface {

    public String title;
    public String link;
    /**
     * Stays -1 when parseJson gets null; a JSON object without spot sets it to 0 through optInt.
     */
    public int spot = -1;


    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            title = json.optString("title");
            link = json.optString("link");
            spot = json.optInt("spot");
        }
    }

    @Override
    public String getShortName() {
        return null;
    }

    public boolean isExit() {

        return spot == 1;
    }
}
