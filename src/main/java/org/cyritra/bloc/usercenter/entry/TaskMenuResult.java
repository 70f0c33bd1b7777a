/*
 * Parses a menu response. After the common fields, data.list becomes an array of MenuEntry and
 * data.sharetype sets the share mode. genList copies an array into a list and gives an empty list
 * for null.
 */
package org.cyritra.bloc.usercenter.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskMenuResult extends BaseResponse {

    public boolean completed = false;
    /**
     * Static, so each parse replaces the single array that every instance and every genList caller
     * sees.
     */
    public static MenuEntry[] mMenu;

    public int shareType = -1;

    /**
     * Always returns true; an empty or missing list sets mMenu to null, so completed is true
     * whenever a data object was present.
     */
    private boolean parseMenu(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            mMenu = null;
            return true;
        }

        mMenu = new MenuEntry[jsonArray.length()];
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            mMenu[i] = new MenuEntry();
            mMenu[i].parseJson(jsonArray.optJSONObject(i));
        }
        return true;
    }

    public static List<MenuEntry> genList(MenuEntry[] menuEntry) {
        List<MenuEntry> list = new ArrayList<>();
        if (menuEntry != null) {
            for (MenuEntry entry : menuEntry) {
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null && data.length() >= 0) {
                JSONArray menu = data.optJSONArray("list");
                // Stays -1 when sharetype is absent, which isValidShare reads as no share; a value
                // of 0 makes isPicShare true.
                shareType = data.optInt("sharetype", -1);
                completed = parseMenu(menu);
            }
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isValidShare() {
        return shareType != -1;


    }

    public boolean isPicShare() {
        return (shareType == 0);
    }


    @Override
    public String getShortName() {
        return null;
    }
}
