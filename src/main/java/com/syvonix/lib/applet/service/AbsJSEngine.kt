/*
 * Bridges an applet's service-layer JavaScript and the native host, as a base class for concrete
 * engines. Every context property is read through a chain from AppService to its activity and then
 * to the applet container. Calls from JavaScript come in through invoke, publish and webPublish;
 * publish sends lifecycle events to dedicated handlers and forwards everything else to page
 * subscribers through the event listener. Replies leave as "javascript:" strings passed to
 * loadJavaScript, whose body is empty in this class. Package loading resolves a page path and
 * fetches packages on a background thread, then hands them to the abstract injectPackageJss(list)
 * on the UI thread; the companion builds injected script text and launch-parameter JSON.
 */
package com.syvonix.lib.applet.service

import android.content.Context
import android.webkit.ValueCallback
import androidx.annotation.Keep
import com.syvonix.lib.applet.canvas.CanvasManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.core.debug.AppletDebugManager
import com.syvonix.lib.applet.core.debug.DebugUtils
import com.syvonix.lib.applet.core.packages.PackageManager2
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.main.RequestCallback
import com.syvonix.lib.applet.main.state.AppletStateManager
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.ext.doAsync
import com.syvonix.lib.applet.modules.ext.parse
import com.syvonix.lib.applet.modules.ext.toList
import com.syvonix.lib.applet.modules.ext.valueOrDefault
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log.FLogExtKt
import com.syvonix.lib.applet.page.view.vconsole.VConsoleUtils
import com.syvonix.lib.applet.page.view.webview.CrosshairController
import com.syvonix.lib.applet.remote.debug.RemoteDebugManager
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.security.crypto.EncryptionUtil
import com.syvonix.lib.applet.utils.PathUtil
import org.json.JSONObject
import java.io.File

@Keep
abstract class AbsJSEngine(val appService: AppService) : IJSEngine {

    /**
     * Chooses which bootstrap snippet getLoadJs returns.
     */
    enum class ViewType {
        TYPE_H5_VIEW,
        TYPE_EXTERNAL_H5_VIEW
    }

    /**
     * Evaluated once, on the first publish call, so the activity must already be reachable at that
     * point.
     */
    private val useStandaloneVConsole by lazy {
        VConsoleUtils.isStandalone(activity)
    }

    /**
     * A fresh AppletDebugManager is built on every read, so nothing is kept between accesses.
     */
    private val mAppletDebugManager: AppletDebugManager
        get() {
            return AppletDebugManager(appService.context, finAppInfo.appId)
        }

    val activity: FinAppHomeActivity
        get() = appService.activity

    val finAppInfo: FinAppInfo
        get() = finAppletContainer.finAppInfo

    val finAppConfig: FinAppConfig
        get() = finAppletContainer.finAppConfig

    val appConfig: AppConfig
        get() = finAppletContainer.appConfig

    /**
     * The properties around this one go through the container on each read and hold no reference
     * of their own, so the activity must still own a container whenever they are used.
     */
    internal val finAppletContainer: FinAppletContainer
        get() = activity.finAppletContainer

    val eventListener: OnEventListener
        get() = appService.mEventListener

    internal val finAppDataSource: RequestCallback
        get() = finAppletContainer.finAppDataSource

    internal val webViewManager: CrosshairController
        get() = finAppDataSource.webViewManager

    internal val finAppletStateManager: AppletStateManager
        get() = finAppletContainer.runtime.getStateManager()

    internal val packageManager: PackageManager2
        get() = finAppDataSource.packageManager

    /**
     * Resolves the start page, fetches its packages asynchronously and injects their scripts.
     * Games return early. The path is the root path without its leading slash, replaced by a
     * non-blank pageURL; for example, rootPath "/pages/index" with no pageURL gives "pages/index".
     * If no package matches that path, the main package's first non-blank page is used instead.
     */
    fun injectPackageJss() {
        if (finAppletContainer.isGame) {
            FLog.d(TAG, "injectPackageJss is game return")
            return
        }

        val rootPath = appConfig.rootPath.removePrefix("/")
        var path = rootPath
        FLog.d(TAG, "injectPackageJss startParams : ${finAppInfo.startParams}")
        finAppInfo.startParams?.pageURL?.let {
            if (it.isNotBlank()) {
                path = it.removePrefix("/")
            }
        }

        val packageManager = packageManager
        var pack: Package? = packageManager.findPackage(path)
        if (pack == null) {
            // Fall back to the first non-blank page of the main package, else the root path
            pack = packageManager.mainPackage()
            val firstPage = pack?.pages?.firstOrNull { !it.isNullOrBlank() }
            path = firstPage.valueOrDefault { rootPath }
        }
        FLog.d(TAG, "injectPackageJss path : $path, pack : $pack")

        // Package lookup runs off the main thread, but both callbacks switch back to the UI thread
        // before touching web views or the listener.
        doAsync {
            packageManager.getPackages(path, object : FinSimpleCallback<List<Package>>() {
                override fun onSuccess(result: List<Package>) {
                    FLog.d(TAG, "injectPackageJss getPackages result : $result")
                    activity.runOnUiThread {
                        // On success the web views are cleared, then the scripts are injected,
                        // then loading is marked finished, in that order. An error only reports
                        // the failure to the listener and does not call finishLoading.
                        webViewManager.clear()
                        injectPackageJss(result)
                        finAppletStateManager.finishLoading()
                    }
                }

                override fun onError(code: Int, message: String?) {
                    FLog.e(TAG, "getPageFile onError $code, $message")
                    activity.runOnUiThread {
                        // pack is the value captured before the async call: the matched package,
                        // the main-package fallback, or null.
                        onGetPackageFailed(path, pack, code, message)
                    }
                }

            })
        }
    }

    /**
     * Stores the params on the data source as a side effect before building the JSON, so later
     * readers of startParams see this call's value.
     */
    fun getLaunchParams(params: FinAppInfo.StartParams?): JSONObject {
        finAppDataSource.startParams = params

        return buildLaunchParams(params, appConfig)
    }

    /**
     * Placeholder link name inside a package's link list. getPackageJss swaps it for the
     * package-specific app JS name, while the stream variant keeps it and tracks it under
     * "<package name>_appservice.app.js".
     */
    val APP_SERVICE_APP_JS_FILE = "appservice.app.js"

    /**
     * Reads each package's link file from baseDir as plain JSON and takes the "lazyCodes" array
     * when lazy loading is on, else "links". It substitutes the placeholder, drops links already
     * loaded, persists the remainder and flattens everything in package order. For example,
     * ["a.js","appservice.app.js"] with a.js already loaded yields just appJsFileName(packet).
     */
    fun getPackageJss(packages: MutableList<Package>): MutableList<String> {
        val packageManager = packageManager
        val filesDir = packageManager.baseDir()

        val lazyLoading = finAppInfo.isLazyLoading
        val list = packages.map { packet: Package ->
            var temp: MutableList<String>? = null
            try {
                val name = PackageManager2.helper.fileName(packet)
                val linksStr = File("$filesDir/$name").readText()
                val links = JSONObject(linksStr)
                val linksKey = if (lazyLoading) "lazyCodes" else "links"
                val linksJson = links.optJSONArray(linksKey)

                val linksList = linksJson?.toList()
                if (linksJson != null && linksList != null) {
                    temp = mutableListOf()
                    for (link in linksList) {
                        temp.add(
                            if (link == APP_SERVICE_APP_JS_FILE) {
                                PackageManager2.helper.appJsFileName(packet)
                            } else {
                                link
                            }
                        )
                    }
                    // The loaded-check runs after substitution, so the app JS entry is checked
                    // under its package-specific name.
                    temp = temp.filterNot {
                        packageManager.isLoaded(it)
                    }.toMutableList()
                }

                FLog.d(TAG, "loadPackageJs $linksKey : $temp")
                // Also reached when the chosen key is missing, in which case temp is still null.
                packageManager.persistJss(temp)
            } catch (e: Exception) {
                e.printStackTrace()
                temp = null
            }
            // A missing file or malformed JSON contributes an empty list for that package instead
            // of aborting the others.
            return@map temp ?: mutableListOf<String>()
        }

        return list.flatten().toMutableList()
    }

    /**
     * Stream-load variant. The link file at baseDir/<name><FILE_SUFFIX> is encrypted, so it is
     * decrypted with the helper key and decoded as UTF-8 before parsing. Links are kept as
     * written, and the unloaded ones are returned grouped by package name.
     */
    fun getPackageJssForStreamLoad(packages: MutableList<Package>): Map<String, List<String>> {
        val packageManager = packageManager
        val filesDir = packageManager.baseDir()

        val lazyLoading = finAppInfo.isLazyLoading
        val map = HashMap<String, List<String>>()
        for (packet in packages) {
            try {
                val linksStr = EncryptionUtil.decrypt(
                    EncryptionUtil.readBytes(
                        filesDir.absolutePath +
                                File.separator + packet.name + PathUtil.FILE_SUFFIX
                    ),
                    PackageManager2.helper.key()
                ).toString(Charsets.UTF_8)
                val links = JSONObject(linksStr)
                val linksKey = if (lazyLoading) "lazyCodes" else "links"
                val linksJson = links.optJSONArray(linksKey)

                val linksList = linksJson?.toList()
                var temp: MutableList<String>? = null
                if (linksJson != null && linksList != null) {
                    temp = mutableListOf()
                    for (link in linksList) {
                        val isLoaded =
                            if (link.contains(APP_SERVICE_APP_JS_FILE)) {
                                packageManager.isLoaded("${packet.name}_${link}")
                            } else {
                                packageManager.isLoaded(link)
                            }
                        if (!isLoaded) {
                            temp.add(link)
                        }
                    }
                }

                FLog.d(TAG, "loadPackageJs $linksKey : $temp")
                temp?.let {
                    // The placeholder is recorded as lazy under its prefixed key and left out of
                    // persistJss; only the other unloaded links are persisted.
                    if (it.contains(APP_SERVICE_APP_JS_FILE)) {
                        packageManager.markLazy("${packet.name}_$APP_SERVICE_APP_JS_FILE")
                    }
                    packageManager.persistJss(it.filterNot { link -> link == APP_SERVICE_APP_JS_FILE }.toMutableList())
                }
                // A package with a null name is missing from the map even though its links were
                // already persisted. A package whose file fails to read or decrypt is missing as
                // well.
                packet.name?.let {
                    map[it] = temp ?: mutableListOf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return map
    }

    fun notifyServiceSubscribeHandler(event: String, data: String?) {
        appService.subscribeHandler(event, data)
    }

    override fun isEnableAppletDebug(): Boolean {
        return DebugUtils.isAppletDebugEnabled(activity, finAppConfig, finAppInfo)
    }

    fun onGetPackageFailed(path: String, pkg: Package?, code: Int, message: String?) {
        eventListener.onGetPackageFailed(path, pkg, code, message)
    }

    /**
     * "applyUpdate" is handled locally and goes straight to the listener. Any other api goes to
     * the APIs manager with this engine passed along as the second argument.
     */
    override fun invoke(api: String?, params: String?, callbackId: String?) {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "invoke", api, params)

        if ("applyUpdate" == api) {
            onEventApplyUpdate()
        } else {
            appService.mApisManager.invokeWithCallback(Event(api, params, callbackId), this)
        }
    }

    /**
     * Synchronous variant: whatever the APIs manager returns goes straight back to the JavaScript
     * caller.
     */
    override fun invoke(api: String?, params: String?): String? {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "invoke", api, params)
        return appService.mApisManager.invokeSync(Event(api, params))
    }

    /**
     * A standalone vConsole gets the first chance at each event and ends dispatch if it handles
     * it. "custom_event_H5_LOG_MSG" is only logged. Canvas events, appDataChange, initLogs and any
     * other name all take the same page-subscriber path.
     */
    override fun publish(event: String?, data: String?, extra: String?) {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "publish", event, data)

        if (useStandaloneVConsole
            && finAppletContainer.vConsole.handle(event, data, extra)
        ) {
            return
        }

        when (event) {
            "custom_event_H5_LOG_MSG" -> {
                FLog.d(TAG, data)
            }
            "custom_event_serviceStart" -> {
                onEventServiceStart(data)
            }
            "custom_event_serviceReady" -> {
                onEventServiceReady(data)
            }
            "custom_event_appDataChange" -> {
                onEventPageDataChanged(event, data, extra)
            }
            "custom_event_gameConfigUpdate" -> {
                onGameConfigUpdate(data)
            }
            "custom_event_gameServiceReady" -> {
                onGameServiceReady()
            }
            "custom_event_onLaunchCalled" -> {
                onEventLaunchCalled()
            }
            "custom_event_initLogs" -> {
                onEventPageDataChanged(event, data, extra)
            }
            else -> {
                if (event?.contains("custom_event_canvas") == true) {
                    onEventPageDataChanged(event, data, extra)
                } else {
                    onEventPageDataChanged(event, data, extra)
                }
            }
        }
    }

    private fun onEventApplyUpdate() {
        eventListener.onApplyUpdate()
    }

    private fun onEventLaunchCalled() {
        eventListener.onLaunchCalled()
    }

    /**
     * extra arrives as a string and is converted with parse before it reaches the listener.
     */
    private fun onEventPageDataChanged(event: String?, data: String?, extra: String?) {
        eventListener.notifyPageSubscribeHandler(event, data, extra.parse())
    }

    /**
     * appService.isServiceReady is shared with onGameServiceReady, so only the first ready event
     * of either kind takes effect and later ones return immediately. The flag is set before the
     * container and state manager are notified.
     */
    private fun onEventServiceReady(params: String?) {
        FLog.d(TAG, "onEventServiceReady params=$params")
        if (appService.isServiceReady) {
            return
        }
        appService.isServiceReady = true
        appService.activity.finAppletContainer.onServiceReady()
        finAppletStateManager.onServiceReady(eventListener, params)

        // Remote debugging is switched on only for WebViewJSEngine instances whose app type is
        // "remoteDebug".
        if (this is WebViewJSEngine) {
            if (finAppInfo.appType == "remoteDebug") {
                RemoteDebugManager.instance.enableRemoteDebug(this.engineId)
            }
        }
    }

    private fun onEventServiceStart(params: String?) {
        FLog.d(TAG, "onEventServiceStart params=$params")
        finAppletStateManager.onServiceStart(eventListener, params)
    }

    private fun onEventWebDataChanged(event: String?, data: String?, extra: String?) {
        eventListener.notifyWebSubscribeHandler(event, data, extra.parse())
    }

    /**
     * A null config is ignored.
     */
    override fun onGameConfigUpdate(config: String?) {
        config?.let {
            GameManager.getInstance(activity).updateGameConfig(it)
        }
    }

    override fun onGameServiceReady() {
        if (appService.isServiceReady) {
            return
        }

        appService.isServiceReady = true
        GameManager.getInstance(activity).onGameServiceReady()
    }

    /**
     * callbackId and result are inserted unquoted, so result must already be a JavaScript
     * expression. For example, ("3", "{\"ok\":true}") becomes
     * javascript:FinChatJSBridge.webInvokeCallbackHandler(3,{"ok":true}), and a null value is
     * written as the text null.
     */
    override fun webCallback(callbackId: String?, result: String?) {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "webCallback", null, result)
        val wcCallback = String.format(
            "javascript:FinChatJSBridge.webInvokeCallbackHandler(%s,%s)",
            callbackId, result
        )
        loadJavaScript(wcCallback)
    }

    /**
     * Only logs the call; nothing is dispatched.
     */
    override fun webInvoke(api: String?, params: String?, callbackId: String?) {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "webInvoke", api, params)
    }

    override fun webPublish(event: String?, data: String?, extra: String?) {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "webPublish", event, data)
        onEventWebDataChanged(event, data, extra)
    }

    /**
     * Same formatting as webCallback, but it targets ServiceJSBridge.invokeCallbackHandler.
     */
    override fun callback(callbackId: String?, result: String?) {
        FLogExtKt.logServiceToSdk(finAppInfo.appId, "callback", null, result)
        val callback = String.format(
            "javascript:ServiceJSBridge.invokeCallbackHandler(%s,%s)", callbackId,
            result
        )
        loadJavaScript(callback)
    }

    /**
     * The output hooks below have empty bodies in this class, so calls reaching them here have no
     * effect.
     */
    override fun loadJavaScript(js: String) {}

    override fun loadJavaScript(js: String, url: String) {}

    override fun setWebViewBackgroundColor(color: Int) {}

    abstract fun injectJsIntoWindow()

    abstract fun injectPackageJss(packages: MutableList<Package>)

    override fun loadService() {}

    override fun evaluateJavascript(js: String, callback: ValueCallback<String>?) {}

    companion object {

        private const val TAG = "AbsJSEngine"

        /**
         * Kotlin's replace substitutes every "<head>" occurrence, so each one receives the script
         * block. HTML without "<head>" is logged and returned unchanged.
         */
        fun getInjectJsToWindow(
            context: Context,
            htmlContent: String,
            useNative: Boolean?,
            tongceng: String?,
            pageCountLimit: Int?,
            launchOption: JSONObject?,
            enableDebug: Boolean?
        ): String {
            if (htmlContent.contains("<head>")) {
                return htmlContent.replace("<head>", "<head>\n" +
                        "                            <script> \n" +
                        "                           ${
                            buildInjectJs(
                                context,
                                useNative,
                                tongceng,
                                pageCountLimit,
                                launchOption,
                                enableDebug
                            )
                        }               \n" +
                        "                           </script>")
            }
            FLog.d(TAG, " getInjectJsToWindow  htmlContent = " + htmlContent)
            return htmlContent
        }

        /**
         * Builds the script as a chain of window assignments with values interpolated raw.
         * tongceng becomes a JavaScript expression, a null enableDebug or pageCountLimit becomes
         * the literal null, and a null launchOption becomes {}.
         */
        private fun buildInjectJs(
            context: Context,
            useNative: Boolean?,
            tongceng: String?,
            pageCountLimit: Int?,
            launchOption: JSONObject?,
            enableDebug: Boolean?
        ): String {
            val jsFun = StringBuilder()
            if (useNative == true) {
                jsFun.append("window.__fcjs_liveComponetUseNative = true; ")
            }
            if (!tongceng.isNullOrBlank()) {
                jsFun.append("window.isSupportFinclipTongceng = $tongceng; ")
            }
            // Network status is read once, at build time, so the page sees a snapshot rather than
            // live updates.
            val networkInfo = NetworkUtils.getCurrentStatus(context)
            val weakNetworkInfo =
                NetworkUtils.getWeakNetworkInfo(networkInfo).toString()

            jsFun.append("window.__fcjs_user_data_path ='finfile://usr'; ")
            jsFun.append("window.isSupportFinclipWebsocket='true'; ")
            jsFun.append("window.__enableDebug = $enableDebug; ")
            jsFun.append("window.__fcjs_environment = 'miniprogram'; ")
            jsFun.append("if(!window.FinchatJSBridge) { window.FinchatJSBridge = {subscribeHandle: function() {}}}; ")
            jsFun.append("window._launchOption = ${launchOption ?: "{}"}; ")
            jsFun.append("window.__pageCountLimit = $pageCountLimit; ")
            jsFun.append("window.__networkStatus  = $weakNetworkInfo; ")

            // The canvas flag is added only for a live FinAppHomeActivity, and its value is
            // written as a quoted string.
            if (context is FinAppHomeActivity && !context.isDestroyed) {
                jsFun.append("window.isNewCanvasSupported = '${CanvasManager.getInstance(context).isNewCanvasSupported()}';")
            }
            FLog.d(TAG, "jsFun = $jsFun")
            return jsFun.toString()
        }

        /**
         * Every statement carries its own "javascript:" prefix. The external H5 view also sets the
         * user data path and the page count limit.
         */
        fun getLoadJs(type: ViewType, pageCountLimit: Int?): String {
            val jsFun = StringBuilder()
            when (type) {
                ViewType.TYPE_H5_VIEW -> {
                    jsFun.append("javascript:window.__fcjs_environment = 'miniprogram'; ")
                    jsFun.append("javascript:if(!window.FinchatJSBridge) { window.FinchatJSBridge = {subscribeHandle: function() {}}}; ")
                }
                ViewType.TYPE_EXTERNAL_H5_VIEW -> {
                    jsFun.append("javascript:window.__fcjs_environment = 'miniprogram'; ")
                    jsFun.append("javascript:window.__fcjs_user_data_path = 'finfile://usr'; ")
                    jsFun.append("javascript:if(!window.FinchatJSBridge) { window.FinchatJSBridge = {subscribeHandle: function() {}}}; ")
                    jsFun.append("javascript:window.__pageCountLimit = $pageCountLimit; ")
                }
            }

            FLog.d(TAG, "type_load_js = $type  jsFun = $jsFun")
            return jsFun.toString()
        }

        /**
         * Without params, only the root path is used, with ".html" stripped. Otherwise pageURL,
         * falling back to the root path, becomes "path", and launchParams are split on "&" into a
         * "query" object.
         */
        fun buildLaunchParams(params: FinAppInfo.StartParams?, appConfig: AppConfig): JSONObject {
            val json = JSONObject()
            if (params == null) {
                json.put("path", appConfig.rootPath.removeSuffix(".html"))
                return json
            }

            json.put("path", params.pageURL.valueOrDefault { appConfig.rootPath }.removeSuffix(".html"))
            val entries = params.launchParams
            if (!entries.isNullOrBlank()) {
                val query = entries.split("&")
                val queryObj = JSONObject()
                for (item in query) {
                    // Pairs with no "=" or with "=" first are skipped, and only the first two "="
                    // pieces are used. For example, "id=5&x&=y&a=b=c" gives {"id":"5","a":"b"}.
                    // Values are stored without URL decoding.
                    val fixPos = item.indexOf("=")
                    if (fixPos > 0) {
                        val param = item.split("=")
                        queryObj.put(param[0], param[1])
                    }
                }
                json.put("query", queryObj)
            }

            params.referrerInfo?.let {
                json.put("referrerInfo", it)
            }

            return json
        }
    }
}
