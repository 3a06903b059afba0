package com.velrodor.taf.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.velrodor.taf.push.model.NotifyMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The TAF push service: keeps the tokens the third-party channels report (with the channel in
 * EXTRA_TYPE and the value in EXTRA_DATA) and hands an opened notification's TAF message, a JSON
 * object with iMsgId, bShow, sTitle, sContent and sExt, on to the app's PushBaseService.
 */
public class TAFPushService extends IntentService {

    public TAFPushService() {
        super("TAFPushService");
    }

    /** Runs the intent in this service. */
    public static void g(Context context, Intent intent) {
        intent.setClass(context, TAFPushService.class);
        context.startService(intent);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("velrodor_taf_push", Context.MODE_PRIVATE);
    }

    /** The token that channel type reported last, or null. */
    public static String getToken(Context context, int type) {
        return prefs(context).getString("token_" + type, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("EXTRA_TYPE", 0);
        String data = intent.getStringExtra("EXTRA_DATA");
        if (TafPush.ACTION_REPORT_THIRD_PUSH_TOKEN.equals(intent.getAction())) {
            if (!TextUtils.isEmpty(data)) {
                prefs(this).edit().putString("token_" + type, data).apply();
            }
        } else if (TafPush.ACTION_REPORT_THIRD_PUSH_CLICK.equals(intent.getAction())) {
            try {
                NotifyMessage msg = parseNotify(new JSONObject(data));
                Intent clicked = new Intent(PushBaseService.ACTION_NOTIFICATION_CLICKED);
                clicked.putExtra(PushBaseService.EXTRA_NOTIFY, msg);
                handOn(this, clicked);
                PushReporter.reportClick(this, msg.msgId);
            } catch (JSONException | NullPointerException e) {
                // not a TAF message
            }
        }
    }

    static NotifyMessage parseNotify(JSONObject json) {
        NotifyMessage msg = new NotifyMessage();
        msg.msgId = json.optInt("iMsgId");
        msg.show = json.optBoolean("bShow", true);
        msg.title = json.optString("sTitle");
        msg.content = json.optString("sContent");
        msg.ext = json.optString("sExt");
        return msg;
    }

    /** Starts the app's PushBaseService, the one of this package that takes ACTION_PUSH_MESSAGE. */
    static boolean handOn(Context context, Intent intent) {
        Intent query = new Intent(PushBaseService.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return false;
        }
        intent.setClassName(context, services.get(0).serviceInfo.name);
        context.startService(intent);
        return true;
    }
}
