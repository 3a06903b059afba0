package com.velrodor.taf.push;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodor.taf.protocol.Push.ColumnRequestFactory;
import com.velrodor.taf.protocol.Push.GetMsgsReq;
import com.velrodor.taf.protocol.Push.PushMsg;
import com.velrodor.taf.push.model.NotifyMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rpc.Response;

/**
 * The TAF push service: keeps the tokens the third-party channels report (with the channel in
 * EXTRA_TYPE and the value in EXTRA_DATA) and hands an opened notification's TAF message, a JSON
 * object with iMsgId, bShow, sTitle, sContent and sExt, on to the app's PushBaseService. Started
 * without an action (the application's start), it is the push connection: it asks the Push servant
 * for the registered user's messages after the last one it handed on, keeps them in the TAF message
 * store and hands them on as notify messages (sExt: type, stype, url, st).
 */
public class TAFPushService extends IntentService {

    public TAFPushService() {
        super("TAFPushService");
    }

    /** Runs the intent in this service. */
    public static void start(Context context, Intent intent) {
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
        if (intent.getAction() == null) {
            receive(this);
        } else if (TafPush.ACTION_REPORT_THIRD_PUSH_TOKEN.equals(intent.getAction())) {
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

    private static void receive(Context context) {
        String uid = prefs(context).getString("uid", null);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        GetMsgsReq req = new GetMsgsReq();
        req.sUid = uid;
        req.lStart = prefs(context).getLong("last_msg_id_" + uid, 0);
        req.iSize = 50;
        Response<ColumnRequestFactory.GetMsgsResult> response = new ColumnRequestFactory(context, "push").getMsgs(req).execute();
        if (!response.isSuccess() || response.data == null || response.data.ret != 0
                || response.data.rsp == null || response.data.rsp.vMsgs == null || response.data.rsp.vMsgs.length == 0) {
            return;
        }
        ArrayList<NotifyMessage> list = new ArrayList<>();
        Uri messages = Uri.parse("content://" + context.getPackageName() + ".taf.message/messages");
        for (PushMsg m : response.data.rsp.vMsgs) {
            NotifyMessage msg = new NotifyMessage();
            msg.msgId = (int) m.lMsgId;
            msg.show = true;
            msg.title = m.sTitle;
            msg.content = m.sContent;
            try {
                msg.ext = new JSONObject().put("type", m.iType).put("stype", m.sSubType).put("url", m.sUrl).put("st", m.lTime).toString();
            } catch (JSONException e) {
                // not reached: the values are plain
            }
            list.add(msg);
            ContentValues row = new ContentValues();
            row.put("msg_id", msg.msgId);
            row.put("column_id", m.iType);
            row.put("title", msg.title);
            row.put("content", msg.content);
            row.put("ext", msg.ext);
            row.put("time", m.lTime);
            try {
                context.getContentResolver().insert(messages, row);
            } catch (Exception e) {
                // no message store
            }
            req.lStart = Math.max(req.lStart, m.lMsgId);
        }
        prefs(context).edit().putLong("last_msg_id_" + uid, req.lStart).apply();
        handOn(context, new Intent(PushBaseService.ACTION_PUSH_MESSAGE).putExtra(PushBaseService.EXTRA_NOTIFY_LIST, list));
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
