package com.velrodor.taf.push.third;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.velrodor.taf.push.TafPush;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: HuaWei push
 */
public class TAFHuaWeiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context ctx, String token, Bundle extras) {
        if (!TextUtils.isEmpty(token)) {
            Log.d("", "onToken");
            TafPush.reportToken(ctx, 3, token);
        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (extras != null) {
            Log.d("", "onEvent");
            if (Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
                String pushMsg = extras.getString("pushMsg");
                try {
                    JSONArray array = new JSONArray(pushMsg);
                    JSONObject object = array.getJSONObject(0);
                    String data = object.getString("tafmessage");
                    if (data != null) {
                        TafPush.reportClick(context, 3, data);
                    }
                } catch (Exception e) {
                    // ignore all exceptions
                }
            }
        }
    }
}
