package velrodor.hybrid;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native module that web pages call through the JsBridge under its name, e.g.
 * upBridge.call("Broadcast", "riskEvalChange", {}, callback). The bridge hands it the page's
 * context and forwards the page's lifecycle; results go back to the page's callback.
 */
public abstract class BasePlugin {
    private final String name;
    protected Context context;
    private JsBridge bridge;

    public BasePlugin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    void attach(JsBridge bridge, Context context) {
        this.bridge = bridge;
        this.context = context;
        init();
        start();
    }

    /**
     * Runs one action of the page. Returns false when the action is unknown to the plugin.
     */
    public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        return handleAction(callbackId, action, args);
    }

    public boolean handleAction(String callbackId, String action, JSONObject args) throws JSONException {
        return false;
    }

    public void init() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(String callbackId, int requestCode, int resultCode, Intent data) throws JSONException {
    }

    public void onPermissionResult(String callbackId, int requestCode, boolean granted) throws JSONException {
    }

    /**
     * Hands the page the result object as it is.
     */
    public void sendResult(String callbackId, JSONObject result) {
        if (bridge != null) {
            bridge.sendResult(callbackId, result);
        }
    }

    /**
     * Answers the page with {"ret":0,"data":data}.
     */
    public void sendSuccess(String callbackId, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        sendResult(callbackId, result);
    }

    /**
     * Answers the page with {"ret":-1,"msg":message}.
     */
    public void sendError(String callbackId, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", -1);
            result.put("msg", message);
        } catch (JSONException ignored) {
        }
        sendResult(callbackId, result);
    }

    public void callback(String callbackId, JSONObject result) {
        sendResult(callbackId, result);
    }

    public void callbackSuccess(String callbackId, JSONObject data) {
        sendSuccess(callbackId, data);
    }

    public void notifySuccess(String callbackId, JSONObject data) {
        sendSuccess(callbackId, data);
    }

    public void success(String callbackId, JSONObject data) {
        sendSuccess(callbackId, data);
    }

    public void callbackError(String callbackId, String message) {
        sendError(callbackId, message);
    }

    public void notifyError(String callbackId, String message) {
        sendError(callbackId, message);
    }

    public void error(String callbackId, String message) {
        sendError(callbackId, message);
    }

    /**
     * Raises an event of this plugin in the page, without a callback.
     */
    public void sendEvent(String event, JSONObject data) {
        if (bridge != null) {
            bridge.sendEvent(name, event, data);
        }
    }

    public void fireEvent(String event, JSONObject data) {
        sendEvent(event, data);
    }

    public void dispatch(String event, JSONObject data) {
        sendEvent(event, data);
    }

    /**
     * The answer comes to onPermissionResult with the same callback id and request code.
     */
    public void requestPermissions(String callbackId, String[] permissions, int requestCode) {
        if (bridge != null) {
            bridge.requestPermissions(this, callbackId, permissions, requestCode);
        }
    }

    /**
     * The result comes to onActivityResult with the same callback id and request code.
     */
    public void startActivityForResult(String callbackId, Intent intent, int requestCode) {
        if (bridge != null) {
            bridge.startActivityForResult(this, callbackId, intent, requestCode);
        }
    }

    public void runAsync(Runnable task) {
        JsBridge.EXECUTOR.execute(task);
    }

    public void onEvent(String callbackId, int id, boolean pending) throws JSONException {
    }

    public void runInBackground(Runnable task) {
        JsBridge.EXECUTOR.execute(task);
    }
}
