/*
 * Bridges hybrid "Pay" calls to ShareManager payments and reports their results back to the page.
 * payOrder starts a payment and keeps its callbackId. The result later arrives as an app-wide
 * broadcast, which a static receiver re-sends locally under the plugin's own action. There
 * payResultReceiver turns it into a toast and a ret code for the pending callback. Calls to
 * onStart and onStop must be paired: they reference-count the shared receiver across instances and
 * register each instance's local receiver.
 */
package plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velrodor.common.ipc.UPToolsIPCManager;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;
import res.StringIds;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import share.ShareManager;
import app.toast.ToastUtil;

public class PayPlugin extends BasePlugin {



    /**
     * Callback id of the payOrder that is awaiting a result. A later payOrder overwrites it, and
     * it is cleared once a result is reported, so each result answers at most one call.
     */
    private String pendingCallbackId;

    public PayPlugin() {

        super("Pay");
    }

    @Override
    public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Pay", "callbackId : " + callbackId + " action: " + action);
        Log.d("Pay", "args : " + args.toString());
        if (TextUtils.equals(action, "payOrder")) {
            pendingCallbackId = callbackId;
            // Missing keys become empty strings, so an absent payType is sent as 0.
            String productName = args.has("productName") ? args.getString("productName"):"";
            String totalPrice = args.has("totalPrice")?args.getString("totalPrice"):"";
            String orderId = args.has("orderId")?args.getString("orderId"):"";
            String payType = args.has("payType")?args.getString("payType"):"";
            String orderType = args.has("orderType")?args.getString("orderType"):"";
            String callbackUrl = args.has("callbackUrl")?args.getString("callbackUrl"):"";
            String payInfo = args.has("payInfo")?args.getString("payInfo"):"";
            // Pay type "1" maps to 2, "5" maps to 1, anything else to 0
            int payTypeToSend = 0;
            if (TextUtils.equals(payType, "1")) {
                payTypeToSend = 2;
            } else if (TextUtils.equals(payType, "5")) {
                payTypeToSend = 1;
            }
            // orderType "1" is sent as 1; anything else, including empty, is sent as 2.
            int orderTypeToSend = 2;
            if (TextUtils.equals(orderType, "1")) {
                orderTypeToSend = 1;
            }
            // The cast requires the plugin's context to be an Activity; otherwise a
            // ClassCastException escapes execute.
            ShareManager.startPay( (Activity)context, orderTypeToSend, payTypeToSend, orderId, productName, totalPrice, callbackUrl, payInfo);
        }  else if (TextUtils.equals(action, "isPayAvailable")) {
            // optString returns an empty string when payType is missing, which is sent as 0.
            String payType = args.optString("payType");
            int payTypeToSend = 0;
            if (TextUtils.equals(payType, "1")) {
                payTypeToSend = 2;
            } else if (TextUtils.equals(payType, "5")) {
                payTypeToSend = 1;
            }
            final boolean available = ShareManager.isPayTypeAvailable(context, payTypeToSend);
            JSONObject object = new JSONObject();
            object.put("ret", available ? 0 : -1);
            callback(callbackId, object);
        } else if (TextUtils.equals(action, "showCustomerService")) {
            // Only reports whether the IPC manager has pay customer service open; nothing is shown
            // here.
            final boolean customerServiceAvailable = UPToolsIPCManager.getInstance(context).isPayCsOpen();
            JSONObject object = new JSONObject();
            object.put("ret", customerServiceAvailable ? 0 : -1);
            callback(callbackId, object);
        } else {
            return false;
        }

        return true;
    }

    // Relays the app-wide pay result broadcast to the local broadcast channel
    private static BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copying the intent keeps its extras, including the result code and error message
            // that the local receiver reads.
            Intent forwardIntent = new Intent(intent);
            forwardIntent.setAction("com.velrodor.common.webview.plugin.ACTION_PAY_FINISHED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(forwardIntent);
        }
    };

    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.velrodor.common.webview.plugin.ACTION_PAY_FINISHED", intent.getAction())) {
                // Broadcasts that arrive with no pending payOrder are ignored.
                if (!TextUtils.isEmpty(pendingCallbackId)) {
                    int result = intent.getIntExtra("UPPay.EXTRA_RESULT", -1);
                    String errMsg = intent.getStringExtra("UPPay.EXTRA_ERROR_MESSAGE");

                    String tips = context.getResources().getString(StringIds.payFailed);
                    // Result codes map as follows: 0 gives ret 0 and a success tip; -1 gives ret
                    // -1 and the sender's error message, or the generic failure tip if that is
                    // empty; -2 gives ret -2 and a cancel tip. Any other code, for example 3,
                    // keeps ret -1 and the generic failure tip, and a missing extra reads as -1.
                    int ret = -1;
                    if (result == 0) {
                        tips = context.getResources().getString(StringIds.paySucceeded);
                        ret = 0;
                    } else if (result == -1) {
                        tips = errMsg;
                        if (TextUtils.isEmpty(tips)) {
                            tips = context.getResources().getString(StringIds.payFailed);
                        }
                    } else if (result == -2) {
                        tips = context.getResources().getString(StringIds.payCancelled);
                        ret = -2;
                    }

                    ToastUtil.makeText(context, tips, Toast.LENGTH_SHORT).show();

                    try {
                        JSONObject object = new JSONObject();
                        object.put("ret", ret);
                        callback(pendingCallbackId, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Clearing the id here makes repeat broadcasts for the same payment do
                    // nothing.
                    pendingCallbackId = null;
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // Only the last instance to stop removes the app-wide receiver, which a matching onStart
        // must have registered.
        if (--registerCount == 0) {
            context.getApplicationContext().unregisterReceiver(forwardReceiver);
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(payResultReceiver);
    }

    // Number of live plugin instances sharing the application-wide receiver
    private static int registerCount = 0;
    @Override
    public void onStart() {
        super.onStart();

        // The first instance to start registers the app-wide receiver. On Android 13 and later it
        // is registered as not exported, so it does not receive broadcasts from other apps.
        if (registerCount == 0) {
            IntentFilter forwardFilter = new IntentFilter("UPPay.ACTION_PAY_FINISHED");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(forwardReceiver, forwardFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(forwardReceiver, forwardFilter);
            }
        }
        registerCount++;

        IntentFilter localFilter = new IntentFilter("com.velrodor.common.webview.plugin.ACTION_PAY_FINISHED");
        // Each instance listens on the local channel itself, so every live instance that has a
        // pending callback answers its own call.
        LocalBroadcastManager.getInstance(context).registerReceiver(payResultReceiver, localFilter);
    }
}
