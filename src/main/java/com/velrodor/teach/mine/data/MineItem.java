package com.velrodor.teach.mine.data;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the mine page: its group, id (1 orders, 4 feedback, 5 settings), icon, title and the
 * explain text on the right. Rows that need a signed-in user show only while one is.
 */
public class MineItem {
    public int groupId;
    public int id;
    public String iconName;
    public String iconUrl;
    public String title;
    public CharSequence explain;
    public int explainColor = Color.GRAY;
    public boolean hideFlag;
    public boolean needLogin;
    public boolean visible = true;

    public MineItem(Context context) {
    }

    /** A row of the teach_user_list array, a JSON object. */
    public MineItem(Context context, String json) {
        try {
            JSONObject object = new JSONObject(json);
            groupId = object.optInt("groupId");
            id = object.optInt("id");
            iconName = object.optString("iconName", null);
            iconUrl = object.optString("iconUrl", null);
            title = object.optString("title");
            explain = object.optString("explain");
            hideFlag = object.optBoolean("hideFlag");
            needLogin = object.optBoolean("needLogin");
            visible = !needLogin;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
