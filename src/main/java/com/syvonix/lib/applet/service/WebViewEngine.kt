/*
 * Runs a mini-app's service layer inside a ServiceWebView: it loads a service HTML page (a
 * generated framework page, the app's own service.html, or an inline game page) after passing it
 * through AbsJSEngine.buildHtmlContent, and sends JavaScript to that view. Package scripts are
 * added by calling window.injectHtml in the page with generated script tags. Each request is
 * tracked by a UUID record. Completion arrives either through invoke("injectHtmlCallback") or
 * through a blank evaluateJavascript result followed by a 200 ms delay. Callers whose scripts were
 * already marked injected by another request wait in a pending map until the package manager
 * reports all of their scripts loaded. init attaches the clients and JS handler and adds the view;
 * load calls made before it run without the interception set up there.
 */
package com.syvonix.lib.applet.service

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import android.widget.LinearLayout
import com.syvonix.lib.applet.modules.ext.JsonArrayUtil
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.packages.manager.PackageManager2
import com.syvonix.lib.applet.page.NativeGlobal
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.security.encryption.EncryptionUtil
import com.syvonix.lib.applet.service.view.ServiceWebView
import com.syvonix.lib.applet.tbs.IWebView
import com.syvonix.lib.applet.tbs.WebChromeClient
import com.syvonix.lib.applet.tbs.WebViewClient
import com.syvonix.lib.applet.utils.AppResourceUtil
import com.syvonix.lib.applet.utils.FileUtil
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.MainThreadHelper
import com.syvonix.lib.applet.utils.PathUtil
import org.json.JSONObject
import java.io.File
import java.util.UUID

internal class WebViewEngine(appService: AppService) : AbsJSEngine(appService) {

    companion object {
        private const val TAG = "WebViewEngine"
    }

    /**
     * Created on first access, so whichever method touches the view first
     * (setWebViewBackgroundColor, init or a load) builds it.
     */
    private val mServiceWebView: ServiceWebView by lazy {
        createServiceWebView(appService)
    }
    /**
     * Computed once on first use and written to disk again on every preLoadService call.
     */
    private val serviceHtmlContent: String by lazy { createServiceHtmlContent() }
    /**
     * Keyed by the UUID passed to injectHtml; the page sends that id back as callbackId, and
     * checkInjectHtmlRecords removes the entry after running its callback.
     */
    private val injectHtmlRecords: HashMap<String, InjectHtmlRecord> by lazy { HashMap<String, InjectHtmlRecord>() }
    /**
     * Holds callers whose scripts were all already marked injected by another request but not yet
     * loaded; they are released by checkPendingInjectPackageJsRecords.
     */
    private val pendingInjectPackageJsRecords: HashMap<String, InjectHtmlRecord> by lazy { HashMap<String, InjectHtmlRecord>() }

    /**
     * Read on every access, so a change in the package manager takes effect at the next
     * onPageFinished.
     */
    private val shouldInjectPackageJss: Boolean
        get() = packageManager.isInjectPackageJsEnabled()

    override fun setWebViewBackgroundColor(color: Int) {
        mServiceWebView.setBackgroundColor(color)
    }

    /**
     * Writes the framework service HTML to a path keyed by store name and framework version, then
     * loads it from there.
     */
    override fun preLoadService() {
        val serviceHtmlFile =
            PathUtil.getServiceHtmlFile(activity, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion)

        // Creates the parent folders and an empty file first so the write below has a target.
        if (!serviceHtmlFile.exists()) {
            if (!serviceHtmlFile.parentFile?.exists()!!) {
                serviceHtmlFile.parentFile?.mkdirs()
            }
            serviceHtmlFile.createNewFile()
        }

        // Overwrites the file on every call, so a stale copy from an earlier run is replaced.
        writeServiceHtmlFile(serviceHtmlFile.absolutePath)

        val newHtmlContent = buildServiceHtml(serviceHtmlFile.readText())
        // The trailing separator makes the base a directory URL, so relative script src values
        // resolve inside that folder.
        val baseUrl = FileUtil.getFileUrl(serviceHtmlFile.parentFile) + File.separator
        mServiceWebView.loadDataWithBaseURL(baseUrl, newHtmlContent, "text/html", "UTF-8", null)
    }

    override fun loadService() {
        // Unlike preLoadService, nothing creates this file; File.readText throws if service.html
        // is missing from the source path.
        val serviceHtmlFile = File(appConfig.getMiniAppSourcePath(activity), "service.html")

        val newHtmlContent = buildServiceHtml(serviceHtmlFile.readText())
        val baseUrl = FileUtil.getFileUrl(serviceHtmlFile.parentFile) + File.separator
        mServiceWebView.loadDataWithBaseURL(baseUrl, newHtmlContent, "text/html", "UTF-8", null)
    }

    override fun loadGameService() {
        // Registered before loading so the page's scripts can reach it as window.NativeGlobal.
        mServiceWebView.addJavascriptInterface(NativeGlobal.getInstance(activity), "NativeGlobal")
        val baseUrl = FileUtil.getPathUrl(appConfig.getMiniAppSourcePath(activity)) + File.separator
        // The script path climbs three levels from the mini-app source folder given as base URL.
        val serviceHtml = """<!DOCTYPE html>
<html>
<head>
  <meta name="content-type" content="text/html; charset=utf-8">
  <meta http-equiv="Content-Type" content="text/html; charset=utf-8" />
  <meta id="viewport" name="viewport" content="width=device-width,user-scalable=no,initial-scale=1,maximum-scale=1,minimum-scale=1,viewport-fit=cover">
  <style>
    html, body { width: 100%;height: 100%;padding: 0;margin: 0; }
    canvas { width: 100%;height: 100%; }
  </style>
  <script charset="utf-8" src="../../../framework/script/game-service.js"></script>
</head>
<body>
</body>
</html>"""
        val newHtmlContent = buildServiceHtml(serviceHtml)
        mServiceWebView.loadDataWithBaseURL(baseUrl, newHtmlContent, "text/html", "UTF-8", null)
    }

    /**
     * On any exception it logs and returns the HTML unchanged, so the page still loads without the
     * injected settings.
     */
    private fun buildServiceHtml(serviceHtml: String): String {
        return try {
            val uiConfig = finAppConfig.uiConfig
            val useNativeLive = uiConfig.isUseNativeLiveComponent
            val isEnableDebug = isEnableAppletDebug()
            val pageCountLimit = finAppConfig.pageCountLimit
            val launchParams = getLaunchParams(finAppDataSource.startParams)
            AbsJSEngine.buildHtmlContent(
                activity,
                serviceHtml,
                useNativeLive,
                null,
                pageCountLimit,
                launchParams,
                isEnableDebug
            )
        } catch (e: Exception) {
            FLog.e(
                TAG, "getNewHTMLContent error",
                e
            )
            serviceHtml
        }
    }

    private fun writeServiceHtmlFile(filePath: String) {
        File(filePath).writeText(serviceHtmlContent)
    }

    /**
     * Also used as the document title in remoteDebug mode, so each engine's page can be told
     * apart.
     */
    override fun getEngineId(): String {
        return "webview:" + mServiceWebView.viewId
    }

    override fun init(params: Bundle) {
        mServiceWebView.clearHistory()
        mServiceWebView.clearFormData()
        // Passing true clears disk-cached files as well as the in-memory cache.
        mServiceWebView.clearCache(true)
        val isDebug = finAppletContainer.getAppInfo().appType == "remoteDebug"
        if (isDebug) {
            mServiceWebView.evaluateJavascript("""document.title = '${getEngineId()}'""", null)
        }
        mServiceWebView.setJsHandler(this)
        mServiceWebView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val level = consoleMessage.messageLevel()
                // Only ERROR-level console messages are logged; all levels still go to the base
                // handler.
                if (level == ConsoleMessage.MessageLevel.ERROR) {
                    FLog.d(
                        TAG,
                        "onConsoleMessage ${consoleMessage.lineNumber()}, $level, ${consoleMessage.message()}," +
                            " ${consoleMessage.sourceId()}"
                    )
                }
                return super.onConsoleMessage(consoleMessage)
            }

            // Every progress step reports service loading, so the listener may be called many
            // times per load.
            override fun onProgressChanged(webView: IWebView, newProgress: Int) {
                eventListener.onServiceLoading()
                FLog.d(TAG, "onProgressChanged $newProgress")
            }

            // The page may set its own title; in debug mode it is reset whenever it differs from
            // the engine id.
            override fun onReceivedTitle(view: IWebView, title: String?) {
                if (isDebug) {
                    val engineId = getEngineId()
                    if (title != engineId) {
                        view.evaluateJavascript("""document.title = '$engineId'""", null)
                    }
                }
            }
        }

        mServiceWebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(webView: IWebView, url: String?) {
                eventListener.onServiceLoading()
                // Runs after each finished page load, only while injection is enabled and the
                // container does not ask to skip it.
                if (shouldInjectPackageJss && !finAppletContainer.shouldSkipPackageJsInject()) {
                    injectPackageJss()
                }
            }

            override fun onPageStarted(webView: IWebView, url: String?, favicon: Bitmap?) {
                eventListener.onServiceLoading()
            }

            // Checked in order: fin file resources first, then framework files for stream loading,
            // then encrypted mini-app files, else default handling.
            override fun shouldInterceptRequest(webView: IWebView, url: String?): WebResourceResponse? {
                FLog.d(TAG, "shouldInterceptRequest $url")
                val finFileResource = FinFileResourceUtil.getFinFileResource(activity, url)
                if (finFileResource != null) {
                    return finFileResource
                }
                url?.let {
                    val frameworkDir = appConfig.getFrameworkDir(activity).absolutePath
                    val miniAppSourcePath = appConfig.getMiniAppSourcePath(activity)
                    val shouldLoadFile =
                        AppResourceUtil.isStreamLoadEnabled(finAppInfo, activity)
                    // service.html is excluded so the page itself is always served normally;
                    // stream loading is used only when its framework file exists and is non-empty.
                    if (it.startsWith(frameworkDir) && !it.contains("service.html") && shouldLoadFile) {
                        val file = appConfig.getStreamLoadFrameworkFile(activity)
                        return if (file.exists() && file.length() > 0) {
                            AppResourceUtil.getStreamLoadFrameworkResponse(activity, it, appConfig)
                        } else {
                            super.shouldInterceptRequest(webView, it)
                        }
                    } else if (it.startsWith(miniAppSourcePath) &&
                        EncryptionUtil.isEncrypted(appConfig.appId)
                    ) {
                        return AppResourceUtil.getEncryptedResourceResponse(
                            mServiceWebView.context,
                            it,
                            appConfig
                        )
                    }
                    super.shouldInterceptRequest(webView, it)
                }
                // Default handling for a null url and for urls that match none of the cases above.
                return super.shouldInterceptRequest(webView, url)
            }
        }
        // -1 is MATCH_PARENT, so the view fills the service container in both directions.
        appService.addView(mServiceWebView, LinearLayout.LayoutParams(-1, -1))
    }

    override fun loadJavaScript(js: String) {
        super.loadJavaScript(js)
        // Posted to the main handler so callers on any thread can use it; the base class gets the
        // script first.
        MainThreadHelper.getMainHandler()
            .post(Runnable {
                mServiceWebView.loadJavaScript(js)
            })
    }

    override fun evaluateJavascript(js: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(js, resultCallback)
        // Unlike loadJavaScript, this runs on the caller's thread without posting.
        mServiceWebView.evaluateJavascript(js, resultCallback)
    }

    override fun loadJsFile(path: String): String {
        val miniAppSourcePath = appConfig.getMiniAppSourcePath(activity)
        // Encrypted apps read the path through AppResourceUtil; otherwise the file is read
        // relative to the source folder.
        return if (EncryptionUtil.isEncrypted(appConfig.appId)) {
            val byte = AppResourceUtil.readEncryptedFile(activity, path, miniAppSourcePath)
            String(byte)
        } else {
            val file = File(miniAppSourcePath, path)
            FileUtil.readContent(file)
        }
    }

    /**
     * Reads each package's config to find its scripts, skips scripts already injected, injects the
     * rest via injectHtml, and calls back with null or, when the page reports back, the record id.
     */
    override fun loadPackageJs(packagesToLoad: List<Package>, callback: ValueCallback<String>) {
        val packageManager = packageManager
        val appRootsPath = packageManager.getPackageDir()
        val matchInclude = FileUtil.getFileUrl(appRootsPath)
        val isLazyLoading = finAppInfo.isLazyLoading
        val allPackageJss = packagesToLoad.map { packageItem ->
            try {
                // Encrypted packages keep the config under a fixed entry name inside the archive;
                // plain packages use a path relative to the package directory.
                val packageJs = (if (EncryptionUtil.isEncrypted(appConfig.appId)) PackageManager2.getPackageConfigFileName() else PackageManager2.getPackageConfigFilePath(packageItem))
                val content = if (EncryptionUtil.isEncrypted(appConfig.appId)) {
                    // Archive path is packageDir/name followed by PKG_SUFFIX.
                    val srcFile = appRootsPath.absolutePath + File.separator + packageItem.name + PathUtil.PKG_SUFFIX
                    val byteContent = EncryptionUtil.readEntry(EncryptionUtil.openEncryptedFile(srcFile), packageJs)
                    String(byteContent, Charsets.UTF_8)
                } else {
                    val file = File(appRootsPath.toString() + "/" + packageJs)
                    file.readText()
                }
                val resultObject = JSONObject(content)
                // Lazy-loading apps list their scripts under lazyCodes, others under links.
                val linksKey = if (isLazyLoading) "lazyCodes" else "links"
                resultObject.optJSONArray(linksKey)?.let {
                    JsonArrayUtil.toStringList(it)
                }?.map { item ->
                    if (item == "appservice.app.js") {
                        PackageManager2.getAppServiceJsName(packageItem)
                    } else item
                }.also {
                    FLog.d(TAG, "loadPackageJs $linksKey : $it")
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<String>()
            }
        }.flatten()
        FLog.d(TAG, "loadPackageJs allPackageJss: $allPackageJss")
        // Nothing to load means an immediate null callback and no injection.
        if (allPackageJss.isEmpty()) {
            FLog.d(TAG, "loadPackageJs allPackageJss is empty")
            callback.onReceiveValue(null)
            return
        }
        val packageJss = ArrayList<String>()
        // Injected only means a tag was sent; loaded is tracked separately by setPackageJssLoaded.
        allPackageJss.forEach { packageJs ->
            if (!packageManager.isPackageJsInjected(packageJs)) {
                packageJss.add(packageJs)
            }
        }

        Log.d(TAG, "loadPackageJs packageJss: $packageJss")

        // Every script was already sent by some request, so the caller either returns now or waits
        // for that other injection to finish.
        if (packageJss.isEmpty()) {
            FLog.d(TAG, "loadPackageJs packageJss is empty")
            if (packageManager.isPackageJssLoaded(allPackageJss)) {
                FLog.d(TAG, "loadPackageJs all packages js is load completed")
                // 如果包已经加载完毕，直接回调callback
                callback.onReceiveValue(null)
            } else {
                // 否则保存回调，等加载完毕后再回调
                createPendingInjectPackageJsRecord(allPackageJss, callback)
            }
            return
        }

        // 调用injectHtml注入包js
        packageManager.addInjectedPackageJss(packageJss)
        val content = packageJss.joinToString("\n") {
            """<script charset="utf-8" src="$matchInclude/$it" type="text/javascript"></script>"""
        }
        FLog.d(TAG, "loadPackageJs content: $content")
        // Wrapping the tags in a JSON object turns them into a valid JavaScript literal with
        // quotes escaped.
        val photoListJson = JSONObject().put("content", content).toString()
        // The third argument is the record id the page returns as callbackId in
        // injectHtmlCallback.
        val js = """javascript:window.injectHtml(document.head, $photoListJson, "${createInjectHtmlRecord(packageJss, callback)}")"""
        evaluateInjectPackages(packageJss, js, callback)
    }

    /**
     * Injects the entry script (common.app.js when lazy loading, otherwise pageframe.js) once,
     * followed by every package script not yet injected.
     */
    override fun injectPackageJss(result: List<Package>) {
        val appRootsPath = packageManager.getPackageDir()
        val matchInclude = FileUtil.getFileUrl(appRootsPath)
        val packageJss = ArrayList<String>()
        val isLazyLoading = finAppInfo.isLazyLoading
        var content: String = if (isLazyLoading) {
            if (!packageManager.isPackageJsInjected("common.app.js")) {
                packageManager.addInjectedPackageJs("common.app.js")
                packageJss.add("common.app.js")
                """<script charset="utf-8" src="$matchInclude/common.app.js" type="text/javascript"></script>""" + "\n"
            } else ""
        } else {
            if (!packageManager.isPackageJsInjected("pageframe.js")) {
                packageManager.addInjectedPackageJs("pageframe.js")
                packageJss.add("pageframe.js")
                """<script charset="utf-8" src="$matchInclude/pageframe.js" type="text/javascript"></script>""" + "\n"
            } else ""
        }
        // Config reading matches loadPackageJs; a failing package contributes an empty list.
        result.map { packageItem ->
            try {
                val resultObject = if (EncryptionUtil.isEncrypted(appConfig.appId)) {
                    val packageJs = PackageManager2.getPackageConfigFileName()
                    val srcFile = appRootsPath.absolutePath + File.separator + packageItem.name + PathUtil.PKG_SUFFIX
                    val content = EncryptionUtil.readEntry(EncryptionUtil.openEncryptedFile(srcFile), packageJs)
                    JSONObject(String(content, Charsets.UTF_8))
                } else {
                    val packageJs = PackageManager2.getPackageConfigFilePath(packageItem)
                    val file = File(appRootsPath.toString() + "/" + packageJs)
                    JSONObject(file.readText())
                }
                val linksKey = if (isLazyLoading) "lazyCodes" else "links"
                resultObject.optJSONArray(linksKey)?.let {
                    JsonArrayUtil.toStringList(it)
                }?.map { item ->
                    if (item == "appservice.app.js") {
                        PackageManager2.getAppServiceJsName(packageItem)
                    } else item
                }.also {
                    FLog.d(TAG, "loadPackageJs $linksKey : $it")
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<String>()
            }
        }.flatten().forEach {
            // Each script is marked injected as soon as it is added, so duplicates within the same
            // list are skipped too: links ["x.js","x.js"] yield one tag.
            if (!packageManager.isPackageJsInjected(it)) {
                packageManager.addInjectedPackageJs(it)
                packageJss.add(it)
                content += """<script charset="utf-8" src="$matchInclude/$it" type="text/javascript"></script>""" + "\n"
            }
        }

        FLog.d(TAG, "injectPackageJss content: $content")

        // When every script was already injected the content is blank and no JavaScript runs.
        if (content.isNotBlank()) {
            val photoListJson = JSONObject().put("content", content).toString()
            // No caller waits here, so the callback ignores its value.
            val callback = ValueCallback<String> { }
            val js = """javascript:window.injectHtml(document.head, $photoListJson, "${createInjectHtmlRecord(packageJss, callback)}")"""
            evaluateInjectPackages(packageJss, js, callback)
        }
    }

    private fun evaluateInjectPackages(immutablePackageJss: List<String>, js: String, callback: ValueCallback<String>) {
        FLog.d(TAG, "injectPackagesJs $js")
        mServiceWebView.evaluateJavascript(js, object : ValueCallback<String> {

            override fun onReceiveValue(msg: String?) {
                FLog.d(TAG, "injectPackagesJs $js, $msg")
                // Surrounding quotes from the stringified result are stripped; a result such as
                // "\"\"" becomes blank.
                val result = msg?.removePrefix("\"")?.removeSuffix("\"")
                // Only a null or blank result completes the request here; otherwise completion
                // depends on injectHtmlCallback.
                if (result.isNullOrBlank()) {
                    // 延迟200毫秒后回调
                    mServiceWebView.postDelayed({
                        packageManager.setPackageJssLoaded(immutablePackageJss)
                        checkPendingInjectPackageJsRecords()
                        callback.onReceiveValue(null)
                    }, 200)
                }
            }
        })
    }

    /**
     * Returns a fresh UUID that injectHtml gets as its callback id, so the page's reply can be
     * matched to this record.
     */
    private fun createInjectHtmlRecord(
        packageJss: List<String>,
        callback: ValueCallback<String>
    ): String {
        val id = UUID.randomUUID().toString()
        val record = InjectHtmlRecord(id, packageJss, callback)
        injectHtmlRecords[id] = record
        FLog.d(TAG, "createInjectHtmlRecord: $record")
        return id
    }

    override fun injectJsIntoWindow() {

    }

    override fun invoke(name: String?, params: String?, callbackId: String?) {
        // injectHtmlCallback is handled here; every other call goes to the base engine.
        if (name == "injectHtmlCallback") {
            onInjectHtmlCallback(params)
        } else {
            super.invoke(name, params, callbackId)
        }
    }

    private fun onInjectHtmlCallback(params: String?) {
        FLog.d(TAG, "onInjectHtmlCallback $params")
        // The record is processed first so its scripts are marked loaded before pending callers
        // are checked against them.
        checkInjectHtmlRecords(params)
        checkPendingInjectPackageJsRecords()
    }

    private fun checkInjectHtmlRecords(params: String?) {
        FLog.d(TAG, "checkInjectHtmlRecords paramsString: $params")
        // Blank params, malformed JSON, a missing callbackId or an unknown id all return silently.
        if (params.isNullOrBlank()) return
        val paramsObj = try {
            JSONObject(params)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        val callbackId = paramsObj.optString("callbackId")
        if (callbackId.isNullOrBlank()) return

        FLog.d(TAG, "checkInjectHtmlRecords injectHtmlCallbacks: $injectHtmlRecords")

        val injectHtmlCallback = injectHtmlRecords[callbackId]

        FLog.d(TAG, "checkInjectHtmlRecords serviceInjectPackageJsRecord: $injectHtmlCallback")

        if (injectHtmlCallback == null) return

        packageManager.setPackageJssLoaded(injectHtmlCallback.list)

        // This callback receives the record id, while the other completion paths pass null.
        injectHtmlCallback.callback.onReceiveValue(callbackId)

        injectHtmlRecords.remove(callbackId)
    }

    /**
     * The id is only a map key; the page never sees it, so these records are released only by
     * checkPendingInjectPackageJsRecords.
     */
    private fun createPendingInjectPackageJsRecord(
        packageJss: List<String>,
        callback: ValueCallback<String>
    ) {
        val id = UUID.randomUUID().toString()
        val record = InjectHtmlRecord(id, packageJss, callback)
        pendingInjectPackageJsRecords[id] = record
        FLog.d(TAG, "createPendingInjectPackageJsRecord: $record")
    }

    private fun checkPendingInjectPackageJsRecords() {
        FLog.d(TAG, "checkPendingInjectPackageJsRecords start: $pendingInjectPackageJsRecords")
        if (!pendingInjectPackageJsRecords.isEmpty()) {
            // The iterator's remove deletes entries during traversal without a
            // ConcurrentModificationException; each callback runs before its record is removed.
            val iterator = pendingInjectPackageJsRecords.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val packageJsRecord = next.value
                // A record is released only when every script in its list is loaded; partly loaded
                // records stay for the next check.
                if (packageManager.isPackageJssLoaded(packageJsRecord.list)) {
                    packageJsRecord.callback.onReceiveValue(null)
                    iterator.remove()
                }
            }
        }
        FLog.d(TAG, "checkPendingInjectPackageJsRecords end: $pendingInjectPackageJsRecords")
    }

    override fun onDestroy() {
        mServiceWebView.destroy()
    }

    /**
     * Task scheduling is not offered by this engine; cancel, post and postDelay all throw
     * UnsupportedOperationException.
     */
    override fun cancel(task: Runnable) {
        throw UnsupportedOperationException("Not support yet")
    }

    override fun post(task: Runnable) {
        throw UnsupportedOperationException("Not support yet")
    }

    override fun postDelay(delayMillis: Long, task: Runnable) {
        throw UnsupportedOperationException("Not support yet")
    }
}
