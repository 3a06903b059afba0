/*
 * Routes calls from a page's script to the named native plugin and carries answers and events back
 * as script run in the WebView. handleMessage parses each message, picks the plugin by name and
 * turns any failure into an error answer. Permission and activity requests are parked in pending
 * under their request code until the host forwards the result, which goes to the plugin that
 * asked. Host lifecycle calls reach every plugin in the order they were added, and onDestroy stops
 * and drops them all. A page can call or receive only after onPageFinished has injected
 * window.upBridge.
 */
package velrodor.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui.web.BaseWebView;

/**
 * Joins the page's script and the native plugins. The page sends
 * prompt("", "up://<plugin>/<action>?callbackId=<id>&args=<json>"); BaseWebView hands the part
 * after up:// to handleMessage, the plugin runs the action and its answer is handed to
 * window.upBridge.onResult(id, result). Events go to window.upBridge.onEvent(plugin, event, data).
 * The script that defines window.upBridge is put into every page when it has loaded.
 */
public class JsBridge {
    /**
     * One cached pool, static and so shared by every bridge, that runs plugin work from runAsync
     * and runInBackground.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The injected script returns at once if upBridge exists, numbers callbacks cb1, cb2 and so
     * on, deletes each callback when its result arrives so it fires at most once, and keeps one
     * listener per plugin.event key, so a later on() replaces an earlier one.
     */
    static final String SCRIPT = "(function(){if(window.upBridge)return;var seq=0,cbs={},ls={};"
            + "window.upBridge={call:function(p,a,args,cb){var id='cb'+(++seq);if(cb)cbs[id]=cb;"
            + "prompt('','up://'+p+'/'+a+'?callbackId='+id+'&args='+encodeURIComponent(JSON.stringify(args||{})));return id;},"
            + "onResult:function(id,r){var cb=cbs[id];delete cbs[id];if(cb)cb(r);},"
            + "on:function(p,e,l){ls[p+'.'+e]=l;},"
            + "onEvent:function(p,e,d){var l=ls[p+'.'+e];if(l)l(d);}};})();";

    private final Context context;
    private final BaseWebView webView;
    /**
     * Insertion order is kept, so the lifecycle loops reach plugins in the order they were added.
     */
    private final Map<String, BasePlugin> plugins = new LinkedHashMap<>();
    /**
     * Request code to {plugin, callbackId}; a second request with the same code overwrites the
     * first.
     */
    private final SparseArray<Object[]> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(Context context, BaseWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * A later plugin with the same name takes the place of the earlier one.
     */
    public void addPlugin(BasePlugin plugin) {
        if (plugin == null) {
            return;
        }
        plugins.put(plugin.getName(), plugin);
        // attach runs init and start at once, so the plugin has its context before any action
        // reaches it.
        plugin.attach(this, context);
    }

    public BasePlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Runs "<plugin>/<action>?callbackId=<id>&args=<json>". An unknown plugin or action, or bad
     * arguments, answer the callback with an error.
     */
    public void handleMessage(String message) {
        Uri uri = Uri.parse("up://" + message);
        String name = uri.getHost();
        String action = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        String callbackId = uri.getQueryParameter("callbackId");
        String args = uri.getQueryParameter("args");
        BasePlugin plugin = name == null ? null : plugins.get(name);
        if (plugin == null) {
            sendError(callbackId, "plugin not found: " + name);
            return;
        }
        try {
            // Missing or empty args become {}; malformed JSON throws and is caught below as an
            // error answer.
            JSONObject json = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            if (!plugin.execute(callbackId, action, json)) {
                sendError(callbackId, "action not found: " + action);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null" instead of failing.
            sendError(callbackId, String.valueOf(e.getMessage()));
        }
    }

    private void sendError(String callbackId, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", -1);
            result.put("msg", message);
        } catch (Exception ignored) {
        }
        sendResult(callbackId, result);
    }

    /**
     * Without a callback id there is no one to answer.
     */
    public void sendResult(String callbackId, JSONObject result) {
        // Script built here quotes the id as a JS string and inlines the result's JSON; the
        // upBridge&& guard skips the call if the script is not on the page.
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        evaluate("window.upBridge&&window.upBridge.onResult(" + JSONObject.quote(callbackId) + ","
                + (result == null ? "null" : result.toString()) + ")");
    }

    public void sendEvent(String plugin, String event, JSONObject data) {
        evaluate("window.upBridge&&window.upBridge.onEvent(" + JSONObject.quote(plugin) + ","
                + JSONObject.quote(event) + "," + (data == null ? "null" : data.toString()) + ")");
    }

    private void evaluate(final String script) {
        // WebView calls belong on the main thread, so answers sent from the pool are posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    void requestPermissions(BasePlugin plugin, String callbackId, String[] permissions, int requestCode) {
        pending.put(requestCode, new Object[]{plugin, callbackId});
        webView.requestPermissions(permissions, requestCode);
    }

    void startActivityForResult(BasePlugin plugin, String callbackId, Intent intent, int requestCode) {
        pending.put(requestCode, new Object[]{plugin, callbackId});
        webView.startActivityForResult(intent, requestCode);
    }

    public void onPageFinished() {
        // Each new page loses window.upBridge, so it is injected on every load; the script's own
        // guard makes a repeat harmless.
        webView.evaluateJavascript(SCRIPT, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] p = pending.get(requestCode);
        if (p != null) {
            // The entry is removed before the plugin runs, so a second result for the same code is
            // ignored.
            pending.remove(requestCode);
            try {
                ((BasePlugin) p[0]).onActivityResult((String) p[1], requestCode, resultCode, data);
            } catch (Exception e) {
                sendError((String) p[1], String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * The plugin is told whether every permission asked for was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object[] p = pending.get(requestCode);
        if (p != null) {
            pending.remove(requestCode);
            // Null or empty grant results count as denied; otherwise one denial makes it false,
            // e.g. [GRANTED, DENIED] gives false.
            boolean granted = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
            }
            try {
                ((BasePlugin) p[0]).onPermissionResult((String) p[1], requestCode, granted);
            } catch (Exception e) {
                sendError((String) p[1], String.valueOf(e.getMessage()));
            }
        }
    }

    public void onStart() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onStart();
        }
    }

    public void onStop() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public void onResume() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }

    public void onPause() {
        for (BasePlugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public void onDestroy() {
        for (BasePlugin plugin : plugins.values()) {
            // stop comes before onDestroy for each plugin.
            plugin.stop();
            plugin.onDestroy();
        }
        // After clearing, getPlugin returns null and further lifecycle calls reach no plugin.
        plugins.clear();
    }
}
