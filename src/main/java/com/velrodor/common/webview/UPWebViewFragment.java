/*
 * Hosts a hybrid web page in a fragment: once the base fragment reports the WebView ready
 * (onReady), it wires plugins, user info, a feature provider and a JavaScript bridge, then opens
 * the "url" argument. Login and payment broadcasts arrive in two hops. A single static receiver on
 * the application context, reference-counted across instances by onCreate and onDestroy, re-sends
 * them as local broadcasts. Each instance's local receiver then refreshes user info or reports a
 * payment result to the page. The page starts payments and navigation through the "up_java"
 * bridge, which stores the pay action and callback name that the later payment broadcast reads.
 * All script calls are posted to a main-looper handler created in onReady.
 */
package com.velrodor.common.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import user.UserManager;

import app.ui3.AppConfig2;
import app.ui3.ColorIds;
import app.ui3.RegChannelManager;
import app.ui3.ResourceIds2;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.common.ipc.UPToolsIPCManager;
import com.velrodor.common.widget.UPEmptyView;

import crypto.RightsCrypto;

import app.taf.DeviceInfo;

import velrodor.hybrid.HybridFragment;
import hybrid.HybridUserInfo;
import velrodor.hybrid.FeatureProvider;

import share.ShareManager;

import plugin.AdvisorPlugin;
import plugin.BroadcastPlugin;
import plugin.ExtPlugin;
import plugin.MediaPlugin;
import plugin.NavigationPlugin;
import plugin.OptionalPlugin;
import plugin.PayPlugin;
import plugin.SharePlugin;
import plugin.ThirdPlugin;

import app.common.AppRouter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

import account.UserInfo2;
import account.UserInfo3;

import ui.web.BaseWebView;

/**
 * Call order matters: onCreate registers the shared receiver, onReady creates mainHandler that
 * reloadPage, invokeCallback and sendUserPayInfo post to, and onDestroyView releases the
 * per-instance receiver and pending posts.
 */
public class UPWebViewFragment extends HybridFragment {

    /**
     * Receives the page's error message together with the URL current when loading finished; see
     * onPageLoaded.
     */
    public interface WebViewCallback {
        void onResult(String data, String requestUrl);
    }

    // Relays app-wide login and payment broadcasts to the local broadcast manager.
    private static BroadcastReceiver payAndLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "USER_LOGIN_STATE_CHANGE_ACTION")) {
                // The login action is forwarded with no extras, only the local action name.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_STATE_CHANGE));
            } else if (TextUtils.equals(action, "UPPay.ACTION_PAY_FINISHED")) {
                Intent payIntent = new Intent(ACTION_PAY_FINISHED);
                // A missing result extra becomes -1, which the instance receiver treats as neither
                // success (0) nor cancel (-2).
                payIntent.putExtra("UPPay.EXTRA_RESULT", intent.getIntExtra("UPPay.EXTRA_RESULT", -1));
                payIntent.putExtra("UPPay.EXTRA_ERROR_MESSAGE", intent.getStringExtra("UPPay.EXTRA_ERROR_MESSAGE"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(payIntent);
            }
        }
    };
    /**
     * Static, so only the first fragment created in the process sets the user agent.
     */
    private static boolean sdkInitialized = false;
    /**
     * Held from onPermissionRequest until onRequestPermissionsResult grants it; a newer request
     * replaces it.
     */
    private BaseWebView.PermissionRequest permissionRequest;
    /**
     * This field holds the ExtPlugin and videoPlugin holds the NavigationPlugin; both stay null
     * until onReady, hence the null checks in the pause, fullscreen and back handlers.
     */
    private ExtPlugin mediaPlugin;
    private WebViewCallback resultCallback;
    private NavigationPlugin videoPlugin;
    /**
     * Created in onReady; reloadPage, invokeCallback and sendUserPayInfo post to it without a null
     * check.
     */
    private Handler mainHandler;

    /**
     * Counts registerPayReceiver calls not yet matched by unregisterPayReceiver; the static
     * receiver is registered on the step from 0 to 1 and removed on the step from 1 to 0.
     */
    private static int receiverRefCount = 0;
    private int loadState = 0;
    /**
     * Per-instance local receiver, created lazily in registerLoginReceiver and cleared in
     * onDestroyView.
     */
    private BroadcastReceiver loginStateReceiver;
    /**
     * Set by the bridge for the two pay ids; the pay-finished broadcast reads payAction to decide
     * whether to answer and callbackName as the JS function to call.
     */
    private String callbackName;
    private String payAction;
    private UPEmptyView emptyView;
    /**
     * Ordinal into UPEmptyView.UPEmptyType; it is read each time createRetryView builds the view.
     */
    private int errorViewType = UPEmptyView.UPEmptyType.UPEmptyTypeNetwork.ordinal();
    private UPWebViewEventHandler eventHandler;

    /**
     * Local-only actions that the static receiver re-broadcasts to; instance receivers listen for
     * these, not for the app-wide actions.
     */
    private static final String ACTION_LOGIN_STATE_CHANGE = "UPWebViewFragment.ACTION_LOGIN_STATE_CHANGE";
    private static final String ACTION_PAY_FINISHED = "UPWebViewFragment.ACTION_PAY_FINISHED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!sdkInitialized) {
            // User agent gets version "3.0" and the device tag.
            setUserAgentInfo(getContext(), "3.0", DeviceInfo.getDeviceTag(getContext()));
            sdkInitialized = true;
        }
        Bundle bundle = getArguments();
        // Each default is written only when its key is absent from the arguments, so a caller that
        // supplies the key keeps the field as super.onCreate left it.
        if (bundle == null || !bundle.containsKey("PROGRESS_TYPE")) {
            mProgressType = 2;
        }
        if (bundle == null || !bundle.containsKey("THEME_TYPE")) {
            // Theme 1 in night mode, otherwise 2.
            mThemeType = (AppConfig2.isNightMode(getContext()) ? 1 : 2);
        }
        if (bundle == null || !bundle.containsKey("IGNORE_SSL_ERROR")) {
            mIgnoreSSLError = false;
        }
        // Every onCreate adds one to the shared count; onDestroy takes it away.
        registerPayReceiver();
    }

    @Override
    public boolean allowsBackNavigation() {
        // A back press the NavigationPlugin consumes makes this report false before the base class
        // is asked.
        if (videoPlugin != null && videoPlugin.handleBackPress()) {
            return false;
        }
        return super.allowsBackNavigation();
    }

    /**
     * Steps the WebView back one history entry; with no view or no history it does nothing and
     * returns false, so the caller can handle back itself.
     */
    public boolean goBack() {
        BaseWebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // The plugin is asked first; true tells the caller the press was consumed.
        if (videoPlugin != null && videoPlugin.handleBackPress()) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    protected View createRetryView() {
        // Built fresh on each call; values()[errorViewType] throws ArrayIndexOutOfBoundsException
        // if the stored ordinal is out of range.
        emptyView = new UPEmptyView(getContext());
        emptyView.showWithButton(UPEmptyView.UPEmptyType.values()[errorViewType], null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        return emptyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last destroyed instance brings the count to zero and unregisters the shared
        // receiver.
        unregisterPayReceiver();
    }

    public void unregisterPayReceiver() {
        // Decrement first: from 1 the count reaches 0 and the application-context receiver is
        // removed; from a larger count only the number drops.
        receiverRefCount--;
        if (receiverRefCount == 0) {
            getContext().getApplicationContext().unregisterReceiver(payAndLoginReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        // The observer added in onReady is removed and dropped, so a later onReady adds a fresh
        // one.
        if (eventHandler != null) {
            getLifecycle().removeObserver(eventHandler);
            eventHandler = null;
        }
        super.onDestroyView();
        if (mainHandler != null) {
            // Null removes every pending post (reloads, pay callbacks, pay info), so none of them
            // runs after the view is gone.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (loginStateReceiver != null) {
            // Clearing the field lets registerLoginReceiver register again for a new view.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginStateReceiver);
            loginStateReceiver = null;
        }
    }

    public boolean isFullscreenShowing() {
        // True only when the ExtPlugin exists and reports that push interrupts are forbidden.
        if (mediaPlugin != null && mediaPlugin.isForbidPushInterrupts()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(String url, String message, final BaseWebView.ConfirmCallback callback) {
        Resources resources = getResources();
        // Returning false reports the confirm as not handled and shows no dialog.
        if (resources == null) {
            return false;
        }
        AlertDialogWrapper builder = new AlertDialogWrapper(getContext());
        builder.setTitle(resources.getString(ResourceIds2.jsConfirmTitle));
        builder.setMessage(message);
        // There is no negative button; cancelling the dialog is the only path to
        // callback.cancel().
        builder.setPositiveButton(resources.getString(ResourceIds2.jsConfirmOk), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirm();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.cancel();
            }
        });
        builder.setCancelable(true);
        builder.show();
        // True because the dialog now owns the callback.
        return true;
    }

    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
        // Only loads that end with a non-empty error message reach the callback, paired with the
        // URL at that moment.
        if (resultCallback != null) {
            String message = getWebView().getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                resultCallback.onResult(message, getWebView().getCurrentUrl());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlugin != null) {
            // Auto play is cleared whenever the fragment pauses.
            mediaPlugin.clearAutoPlay();
        }
    }

    @Override
    public boolean onPermissionRequest(BaseWebView.PermissionRequest request) {
        permissionRequest = request;
        List<String> permissions = new ArrayList<>();
        // Maps WebKit resource types to Android permissions: audio capture to RECORD_AUDIO, video
        // capture to CAMERA; other types add nothing.
        for (String type : permissionRequest.getResources()) {
            switch (type) {
                case "android.webkit.resource.AUDIO_CAPTURE":
                    permissions.add("android.permission.RECORD_AUDIO");
                    break;

                case "android.webkit.resource.VIDEO_CAPTURE":
                    permissions.add("android.permission.CAMERA");
                    break;
            }
        }
        // Storage is always appended, so the array is never empty; a request for both audio and
        // video asks for three permissions.
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        // 300 is the request code matched in onRequestPermissionsResult.
        requestPermissions(permissions.toArray(new String[] {}), 300);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 300) {
            if (permissionRequest != null) {
                // The stored request is granted its full original resource list.
                permissionRequest.grant(permissionRequest.getResources());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the page is asked to run its own reloadpage function, if it defines one.
        reloadPage();
    }

    @Override
    public void openInPage(String url) {
        // Opens through the app's scheme handler rather than in this WebView.
        SchemeUrlHandler.openUrl(getContext(), url);
    }

    @Override
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // When _hide_title_bar_ equals "1" the toolbar visibility is set to true before the
            // base class opens the URL; any other value leaves it as is.
            if ("1".equals(uri.getQueryParameter("_hide_title_bar_"))) {
                setToolbarVisible(true);
            }
        }
        super.openUrl(url);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Scheme URLs go to the app and the WebView load is stopped by returning true; other URLs
        // follow the base rule.
        if (SchemeUrlHandler.isSchemeUrl(url)) {
            SchemeUrlHandler.openUrl(getContext(), url);
            return true;
        }
        return super.shouldOverrideUrl(url);
    }

    public void registerPayReceiver() {
        // Only the first registration across all instances registers the receiver; later calls
        // only raise the count.
        if (receiverRefCount == 0){
            IntentFilter filter = new IntentFilter();
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            filter.addAction("UPPay.ACTION_PAY_FINISHED");
            // From Android 13 on the receiver is registered as not exported, so only the app's own
            // broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().getApplicationContext().registerReceiver(payAndLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().getApplicationContext().registerReceiver(payAndLoginReceiver, filter);
            }
        }
        receiverRefCount++;
    }

    public void registerLoginReceiver() {
        // Does nothing while a receiver is registered; onDestroyView clears the field so a new
        // view can register.
        if (loginStateReceiver != null) {
            return;
        }
        loginStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.equals(action, ACTION_LOGIN_STATE_CHANGE)) {
                    // buildUserInfo returns null when no user is logged in, so setUserInfo then
                    // gets null.
                    setUserInfo(buildUserInfo());
                } else if (TextUtils.equals(action,ACTION_PAY_FINISHED)) {
                    // Every live fragment receives the same local broadcast; only one whose last
                    // bridge call started a payment answers it.
                    if (TextUtils.equals(payAction,"DDU_PAYORDER") || TextUtils.equals(payAction,"PAYORDER")) {
                        int payType = intent.getIntExtra("UPPay.EXTRA_RESULT", -1);
                        String payMsg = intent.getStringExtra("UPPay.EXTRA_ERROR_MESSAGE");
                        String toast = context.getResources().getString(ResourceIds2.payFailed);
                        // Toast text: 0 gives success, -2 cancelled, any other result the sent
                        // error message if non-empty, else the generic failure; result 3 with no
                        // message shows payFailed.
                        if (payType == 0) {
                            toast = context.getResources().getString(ResourceIds2.paySuccess);
                        } else if (payType == -2) {
                            toast = context.getResources().getString(ResourceIds2.payCancelled);
                        } else if(!TextUtils.isEmpty(payMsg)){
                            toast = payMsg;
                        }

                        ToastUtil.makeText(context, toast, Toast.LENGTH_SHORT).show();
                        // The page gets "0" for success and "1" for everything else, including
                        // cancel.
                        if(payType == 0){
                            invokeCallback("0");
                        }else{
                            invokeCallback("1");
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_STATE_CHANGE);
        filter.addAction(ACTION_PAY_FINISHED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginStateReceiver, filter);
    }

    @Override
    public void onReady() {
        setScrollEnabled(false);
        final Context context = getContext();
        BaseWebView webView = getWebView();
        final WebView systemWebView = (WebView) webView.getView();
        // Must exist before the bridge and the login receiver can post scripts, and before
        // onResume's reloadPage runs.
        mainHandler = new Handler(Looper.getMainLooper());
        addPlugin(new MediaPlugin(getWebContainer()));
        // Two plugins are also kept in fields: the NavigationPlugin for back handling and the
        // ExtPlugin for pause and fullscreen checks.
        addPlugin(videoPlugin = new NavigationPlugin(getActivity()));
        addPlugin(new PayPlugin());
        addPlugin(new SharePlugin());
        addPlugin(mediaPlugin = new ExtPlugin(webView));
        addPlugin(new BroadcastPlugin());
        addPlugin(new OptionalPlugin());
        addPlugin(new AdvisorPlugin());
        addPlugin(new ThirdPlugin());
        eventHandler = new UPWebViewEventHandler(context, systemWebView, getChildFragmentManager());
        // Observes the fragment lifecycle until onDestroyView removes it.
        getLifecycle().addObserver(eventHandler);
        setUserInfo(buildUserInfo());
        // Internal hosts come from UPToolsIPCManager's web white host list.
        setInternalHosts(UPToolsIPCManager.getInstance(context).fetchWebWhiteHosts());
        setFeatureProvider(new FeatureProvider() {
            @Override
            public boolean hasRights(Context context, String[] ids) {
                // Every provider method asks UPToolsIPCManager with the context it is given.
                return UPToolsIPCManager.getInstance(context).checkRightsWithIds(ids);
            }
            @Override
            public JSONObject getFeatureInfo(Context context, int id) {
                String data = UPToolsIPCManager.getInstance(context).fetchFeatureInfo(id);
                // Empty data and unparsable data both give null, so a caller cannot tell them
                // apart.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        return new JSONObject(data);
                    } catch (Exception ex) {
                        return null;
                    }
                }
                return null;
            }
            @Override
            public boolean hasFeature(Context context, int id) {
                return UPToolsIPCManager.getInstance(context).checkRights(id);
            }
        });
        setHeader("X-REG-CHANNEL", RegChannelManager.getChannel(context));
        registerLoginReceiver();
        // Exposed under the name up_java; its Android_SendData is the page's entry for pay and
        // navigation requests.
        addJsInterface(new JsBridge(), "up_java");
        setToolbarColor(getResources().getColor(ColorIds.toolbarColor));
        setWebViewBackground(getResources().getColor(ColorIds.webViewBackground));

        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");
            if (!TextUtils.isEmpty(url)) {
                // Opened last, after plugins, user info and the bridge are in place.
                openUrl(url);
            }
        }
    }

    private void reloadPage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The try block and typeof check mean pages without reloadpage, or whose
                // reloadpage throws, are unaffected.
                executeJavascript("javascript:try { if(typeof(reloadpage) != 'undefined') reloadpage(); } catch(err) {}");
            }
        });
    }

    public void setResultCallback(WebViewCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /** The UPEmptyView.UPEmptyType (by ordinal) that a failed page shows. */
    public void setErrorViewType(int type) {
        // Takes effect the next time createRetryView builds the view.
        errorViewType = type;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    private void invokeCallback(String data) {
        // Data is pasted unquoted; callbackName "onPay" with "0" gives "javascript:onPay(0)".
        final String script = "javascript:" + callbackName + "(" + data + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                executeJavascript(script);
            }
        });
    }

    @Override
    public void onOpenExternal(String url, String mimetype, String filename) {
        // Only a PDF mime type, matched case-insensitively, goes to the app's PDF viewer; anything
        // else, or a missing URL or type, uses the base handling.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mimetype) && mimetype.equalsIgnoreCase("application/pdf")) {
            AppRouter.openPdf(getContext(), url);
        } else {
            super.onOpenExternal(url, mimetype, filename);
        }
    }

    private HybridUserInfo buildUserInfo() {
        HybridUserInfo userInfo = null;
        final Context context = getContext();
        UserInfo2 user = UserManager.getUser(context);
        UserInfo3 extUser = UserManager.getUserDetail(context);
        // Returns null unless a user exists with a non-empty userName.
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            String uname = user.userName;
            String openId = user.openId;
            String[] userLevel = user.getUserLevel();
            // Both level arrays must have at least two elements: index 0 is used as the level,
            // index 1 as the id.
            String csLevel = userLevel[0];
            String costomId = userLevel[1];
            String[] mobUserLevel = user.getMobUserLevel();
            String mobCsLevel = mobUserLevel[0];
            String mobCustomId = mobUserLevel[1];
            String name = "";
            String icon = "";
            String nickname = "";
            String level = "";
            boolean pay = false;
            // Without a detail record, name, nickname, icon and level stay empty and pay stays
            // false; pay is true when a pay info object exists.
            if (extUser != null) {
                name = extUser.name;
                nickname = extUser.nickName;
                icon = extUser.headPicUrl;
                level = extUser.level;
                pay = extUser.getPayInfo() != null;
            }
            // rd is trimmed, with null treated as empty, and passed with userName to
            // RightsCrypto.encrypt.
            String cipher = RightsCrypto.encrypt(user.rd != null ? user.rd.trim() : "", user.userName);
            String hqrights = user.hqRights;
            userInfo = new HybridUserInfo(openId, uname, name, nickname, costomId, csLevel, mobCustomId, mobCsLevel, icon, level, cipher, hqrights, pay);
        }
        return userInfo;
    }

    /**
     * Calls the page as callbackName(funid, [info]); funid "userpayinfo" and callback "cb" give
     * javascript:cb("userpayinfo",[{"uname":...}]).
     */
    private void sendUserPayInfo(String funid,String callbackName) {
        final Context context = getContext();
        UserInfo2 user = UserManager.getUser(context);
        JSONObject jsonObject = new JSONObject();
        try {
            // With no user, uname and cid are empty and cipher, hqrights and rd are left out.
            jsonObject.put("uname", (user == null) ? "" : user.userName);
            jsonObject.put("cid", (user == null) ? "" : user.openId);
            jsonObject.put("qdh", "");
            jsonObject.put("zfb", "1");
            // "wx" is "1" when ShareManager reports support for type 1; "zfb" is always "1".
            jsonObject.put("wx", ShareManager.isSupported(context, 1) ? "1" : "0");
            jsonObject.put("sfbs", "");
            if(user != null){
                jsonObject.put("cipher", RightsCrypto.encrypt((user.rd != null ? user.rd.trim() : ""), user.userName));
                jsonObject.put("hqrights", user.hqRights);
                jsonObject.put("rd", (user.rd != null ? user.rd.trim() : ""));
            }
        } catch (JSONException e) {
            // A JSONException only prints; the partly filled object is still sent.
            e.printStackTrace();
        }
        final String result = "[" + jsonObject.toString() + "]";
        final String script = "javascript:" + callbackName + "(\"" + funid + "\"," + result + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                executeJavascript(script);
            }
        });
    }

    private void handlePayOrder(String jsonStr) {
        try {
            String callbackurl = "";
            // Only the first array element is used and an empty array starts no payment; missing
            // keys become empty strings.
            JSONArray array = new JSONArray(jsonStr);
            if (array.length() == 0) {
                return;
            }
            JSONObject jsonObject = array.getJSONObject(0);
            if (jsonObject != null) {
                String prodName = jsonObject.has("PRODUCTNAME") ? jsonObject.getString("PRODUCTNAME") : "";
                String price = jsonObject.has("TOTALPRICE") ? jsonObject.getString("TOTALPRICE") : "";
                String orderId = jsonObject.has("ORDERID") ? jsonObject.getString("ORDERID") : "";
                String paytype = jsonObject.has("PAYTYPE") ? jsonObject.getString("PAYTYPE") : "";
                String payUrl = jsonObject.has("url") ? jsonObject.getString("url") : "";
                if(jsonObject.has("CALLBACKURL")){
                    callbackurl = jsonObject.getString("CALLBACKURL");
                }
                // PAYTYPE mapping: "1" becomes 2, "5" becomes 1, any other value 0;
                // {"PAYTYPE":"5"} starts the pay call with 1.
                int payType = 0;
                if (TextUtils.equals(paytype, "1")) {
                    payType = 2;
                } else if (TextUtils.equals(paytype, "5")) {
                    payType = 1;
                }
                // Passes 1 as the second argument where handleDduPayOrder passes 2.
                ShareManager.startPay(getActivity(), 1, payType, orderId, prodName, price, callbackurl, null);
            }
        } catch (JSONException e) {
            // Malformed JSON prints the stack and starts no payment.
            e.printStackTrace();
        }
    }

    private void handleDduPayOrder(String jsonStr) {
        try {
            JSONArray array = new JSONArray(jsonStr);
            if (array.length() == 0) {
                return;
            }
            JSONObject jsonObject = array.getJSONObject(0);
            String payUrl = jsonObject.has("url") ? jsonObject.getString("url") : "";
            String pInfo = "";
            if(jsonObject.has("p_info")){
                // p_info is Base64 text that decodes, as UTF-8, to JSON whose resultData is itself
                // a JSON string holding the order fields.
                String base64p_info = jsonObject.getString("p_info");
                byte[] data = Base64.decode(base64p_info, Base64.DEFAULT);
                try {
                    pInfo = new String(data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String paytype = jsonObject.has("PAYTYPE") ? jsonObject.getString("PAYTYPE") : "";
            // Without p_info or with an empty resultData, no payment starts.
            if(!TextUtils.isEmpty(pInfo)){
                JSONObject jsonPInfo = new JSONObject(pInfo);
                String resultData = jsonPInfo.has("resultData") ? jsonPInfo.getString("resultData") : "";
                if(!TextUtils.isEmpty(resultData)){
                    JSONObject jsonData = new JSONObject(resultData);
                    String prodName = jsonData.has("orderName") ? jsonData.getString("orderName") : "";
                    String orderId = jsonData.has("cmsOrderId") ? jsonData.getString("cmsOrderId") : "";
                    String price = jsonData.has("payment") ? jsonData.getString("payment") : "";
                    String callBackUrl = jsonData.has("callbackUrl") ? jsonData.getString("callbackUrl") : "";
                    // Same PAYTYPE mapping as handlePayOrder.
                    int payType = 0;
                    if (TextUtils.equals(paytype, "1")) {
                        payType = 2;
                    } else if (TextUtils.equals(paytype, "5")) {
                        payType = 1;
                    }
                    ShareManager.startPay(getActivity(), 2, payType, orderId, prodName, price, callBackUrl, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRetDetail(String jsonStr) {
        try {
            JSONArray array = new JSONArray(jsonStr);
            // Missing type or pid throws JSONException, which skips the routing and the finish
            // below.
            String type = array.getJSONObject(0).getString("type");
            String pid = array.getJSONObject(0).getString("pid");
            // Types "7" and "9" open the tips intro page; "5" opens AppRouter.openFendaRen with
            // pid twice. Type "7" with pid "42" opens ntgHostUrl + "/tips/intro?tipid=42".
            if("7".equals(type) || "9".equals(type)){
                if(!TextUtils.isEmpty(pid)){
                    SchemeUrlHandler.openUrl(getContext(), UrlConstants.ntgHostUrl + "/tips/intro?tipid="+pid);
                }
            }else if("5".equals(type)){
                if(!TextUtils.isEmpty(pid)){
                    AppRouter.openFendaRen(getContext(),1,pid,pid,null);
                }
            }
            // The activity finishes after routing, even for an unmatched type or an empty pid.
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, which is why every script
     * call from here is posted to mainHandler.
     */
    class JsBridge {
        @JavascriptInterface
        public void Android_SendData(String paramLength, String paramValue, String funid, String mobFormid, String callbackname, String mobFuncname) {
            Log.e("UPWebViewFragment","========send data receiver paramLength:"+paramLength);
            Log.e("UPWebViewFragment","========send data receiver paramValue:"+paramValue);
            Log.e("UPWebViewFragment","========send data receiver funid:"+funid);
            Log.e("UPWebViewFragment","========send data receiver mobFormid:"+mobFormid);
            Log.e("UPWebViewFragment","========send data receiver callbackName:"+callbackname);
            Log.e("UPWebViewFragment","========send data receiver mobFuncname:"+mobFuncname);

            // userpayinfo, see_order and retdetail are compared exactly and the two pay ids after
            // uppercasing, so "payorder" also starts a payment; an unknown funid does nothing.
            if (funid.equals("userpayinfo")) {
                sendUserPayInfo(funid,callbackname);
            }else if(funid.toUpperCase().equals("DDU_PAYORDER")){
                // Stored before the order is handled, so the later pay-finished broadcast knows to
                // answer and which JS function to call.
                payAction = funid;
                callbackName = callbackname;
                handleDduPayOrder(paramValue);
            }else if(funid.toUpperCase().equals("PAYORDER")){
                payAction = funid;
                callbackName = callbackname;
                handlePayOrder(paramValue);
            } else if (funid.equals("see_order")) {
                // Opens the user orders screen with arguments 1 and 0.
                AppRouter.openUserOrders(getContext(), 1, 0);
            } else if(funid.equals("retdetail")){
                handleRetDetail(paramValue);
            }
        }
    }
}
