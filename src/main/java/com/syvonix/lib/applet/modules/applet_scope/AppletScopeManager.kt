/*
 * Keeps one applet's scope grants as a JSON list in SharedPreferences and broadcasts each change
 * so that instances for the same appId, including ones in other processes, can tell their
 * listener. Reads go through getAppletScopeList, which sorts entries and can merge the two
 * location entries into one; updateAppletScope and deleteAppletScope rewrite the whole list and
 * then broadcast. Scope requests run through a chain of filter, auto-authorize and request nodes.
 * Host handlers loaded by class name are asked before a request and told the results. The change
 * receiver is registered only by registerScopeChange and undone by unregisterScopeChange.
 */
package com.syvonix.lib.applet.modules.applet_scope

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.chain.IScopeRequestChainCallback
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainParam
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainProcessor
import com.syvonix.lib.applet.modules.applet_scope.chain.ScopeRequestChainResult
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeCheckAutoAuthorizeChainNode
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeFilterChainNode
import com.syvonix.lib.applet.modules.applet_scope.chain.node.ScopeRequestChainNode
import com.syvonix.lib.applet.modules.auth.constant.AuthEnum
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.registerReceiverCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.IAuthRequestHandler
import com.syvonix.lib.applet.sdk.api.IAuthResultHandler
import com.syvonix.lib.applet.utils.MainThreadHelper
import com.google.gson.reflect.TypeToken

class AppletScopeManager(
    private val context: Context, private val appId: String
) {

    companion object {
        private const val TAG = "AppletScopeManager"

        /**
         * Preference key holding the serialized list of AppletScopeBean.
         */
        private const val KEY_APPLET_SCOPE = "applet_scope"

        /**
         * The appId is appended to this action both when sending and when filtering, so a manager
         * only reacts to changes of its own applet.
         */
        private const val ACTION_APPLET_SCOPE_CHANGE = "ACTION_APPLET_SCOPE_CHANGE"
    }

    interface AppletScopeListener {

        fun onScopeChanged(scopeBean: AppletScopeBean)

    }

    /**
     * Set by registerScopeChange; unregisterScopeChange treats a non-null value as meaning the
     * receiver is currently registered.
     */
    private var scopeListener: AppletScopeListener? = null

    /**
     * Lazy and held in a field so that the same receiver object is both registered and
     * unregistered.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == ACTION_APPLET_SCOPE_CHANGE + appId) {
                    // deleteAppletScope puts a null extra when no entry matched, so such a
                    // broadcast ends here without notifying the listener.
                    val scopeBean = intent.getParcelableExtra<AppletScopeBean>("scope") ?: return

                    scopeListener?.onScopeChanged(scopeBean)
                }
            }
        }
    }

    /**
     * Any failure while loading or instantiating the configured class, or casting it, yields null;
     * preRequestAuth then skips the host check and allows the request.
     */
    private val iAuthRequestHandler by lazy {
        try {
            val clazz = Class.forName(FinAppEnv.finAppConfig.authRequestHandlerClass)
            clazz.newInstance() as IAuthRequestHandler
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null when the configured class cannot be loaded or cast; results are then not reported
     * anywhere.
     */
    private val iAuthResultHandler by lazy {
        try {
            val clazz = Class.forName(FinAppEnv.finAppConfig.authResultHandlerClass)
            clazz.newInstance() as IAuthResultHandler
        } catch (e: Exception) {
            null
        }
    }

    init {
        // 做一次兼容处理
        val sharedPreferencesOld =
            context.getSharedPreferences(getPreferenceNameOld(), Context.MODE_MULTI_PROCESS)
        // Moves the stored list from the file named without the suffix to the "_scope" file and
        // always removes the old key; an empty old value is dropped rather than copied, and a
        // copied value replaces whatever the new file held.
        if (sharedPreferencesOld.contains(KEY_APPLET_SCOPE)) {
            val oldScopeJson = sharedPreferencesOld.getString(KEY_APPLET_SCOPE, null)
            if (!oldScopeJson.isNullOrEmpty()) {
                context.getSharedPreferences(getPreferenceName(), Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putString(KEY_APPLET_SCOPE, oldScopeJson)
                    .apply()
            }
            sharedPreferencesOld.edit()
                .remove(KEY_APPLET_SCOPE)
                .apply()
        }
    }

    /**
     * The "%s" format returns its argument unchanged: appId followed by the user id, taken from
     * FinAppEnv in the applet process and from FinAppClient elsewhere. With appId "a1" and user id
     * "u7" this is "a1u7", and the current file is "a1u7_scope"; with no user id it is just the
     * appId.
     */
    private fun getPreferenceNameOld(): String {
        return String.format(
            "%s",
            appId + ((if (FinAppEnv.isAppletProcess) FinAppEnv.finAppConfig.userId else FinAppClient.finAppConfig?.userId)
                ?: "")
        )
    }

    private fun getPreferenceName(): String {
        return "${getPreferenceNameOld()}_scope"
    }

    fun authResultCallback(requestAuth: String, allow: Boolean) {
        // Returns silently when there is no running applet; reports only when the running applet's
        // appId matches this manager.
        val appInfo = FinAppEnv.appContext?.finAppInfo ?: return
        if (appInfo.appId != appId) {
            FLog.i(TAG, "appInfo is null or appId not match")
            return
        }
        val finAppAuth = AuthEnum.getAuthEnumFromValue(requestAuth)
        iAuthResultHandler?.onAuthResult(context, appInfo, finAppAuth, allow)
    }

    fun authResultCallback(allow: Boolean, vararg requestAuths: String) {
        if (requestAuths.isEmpty()) {
            return
        }
        // Each auth is reported on its own, all with the same allow flag.
        requestAuths.forEach { authResultCallback(it, allow) }
    }

    fun deleteAppletScope(scopeBean: AppletScopeBean) {
        // This reads the unflattened list, so foreground and background location entries stay
        // separate in storage.
        val oldScopeList = getAppletScopeList(false).toMutableList()
        // Only the first entry with the same scope is removed.
        val iterator = oldScopeList.iterator()
        var oldScope: AppletScopeBean? = null
        while (iterator.hasNext()) {
            val oldScopeBean = iterator.next()
            if (oldScopeBean.scope == scopeBean.scope) {
                oldScope = oldScopeBean
                iterator.remove()
                break
            }
        }
        // The whole list is rewritten even when nothing was removed.
        val editor = context.getSharedPreferences(getPreferenceName(), Context.MODE_MULTI_PROCESS)
            .edit()
        editor.putString(KEY_APPLET_SCOPE, gSon.toJson(oldScopeList))
        editor.apply()
        val intent =
            Intent(ACTION_APPLET_SCOPE_CHANGE + appId)
        intent.putExtra("scope", oldScope)
        context.sendBroadcast(
            intent,
            context.broadcastPermission()
        )
    }

    fun getAppletScopeList(isFlatten: Boolean): List<AppletScopeBean> {
        // Empty or missing stored JSON gives an empty list.
        val stringJson =
            context.getSharedPreferences(getPreferenceName(), Context.MODE_MULTI_PROCESS)
                .getString(KEY_APPLET_SCOPE, "")
        if (stringJson.isNullOrEmpty()) {
            return emptyList()
        }
        try {
            val type = object : TypeToken<List<AppletScopeBean>>() {}.type
            // Entries come back ordered by their display name, so stored order does not matter to
            // callers.
            val appletScopeList =
                gSon.fromJson<List<AppletScopeBean>>(stringJson, type)
                    .sortedWith(Comparator { a1, a2 ->
                        compareValues(a1.getScopeName(context), a2.getScopeName(context))
                    }).toMutableList()
            if (isFlatten) {
                // Merge the foreground and background location scopes into a single entry
                var locationScope: AppletScopeBean? = null
                var locationBgScope: AppletScopeBean? = null
                // If several entries match, the last one of each kind is kept.
                appletScopeList.forEach {
                    if (it.isLocationScope()) {
                        locationScope = it
                    } else if (it.isLocationBackgroundScope()) {
                        locationBgScope = it
                    }
                }
                if (locationScope == null && locationBgScope == null) {
                    return appletScopeList
                }
                // The merged entry takes the index of whichever location entry was removed last,
                // read before its removal. For [A, loc, B, locBg]: loc is removed from index 1,
                // locBg from index 2 of [A, B, locBg], so the result is [A, B, merged]; for [loc,
                // A] alone it is [merged, A].
                var pos = 0
                locationScope?.let {
                    pos = appletScopeList.indexOf(it)
                    appletScopeList.remove(it)
                }
                locationBgScope?.let {
                    pos = appletScopeList.indexOf(it)
                    appletScopeList.remove(it)
                }
                // A fresh bean stands for both location scopes, its status combined from the two
                // originals, either of which may be null; if getBean returns null here the
                // exception is caught below and the whole list comes back empty.
                val locationBgScopeBean = AppletScopeBean.getBean("scope.userLocationBackground")!!
                locationBgScopeBean.status =
                    AppletScopeBean.combineLocationScopeStatus(locationScope, locationBgScope)
                appletScopeList.add(pos, locationBgScopeBean)
            }
            return appletScopeList
        } catch (e: Exception) {
            // Unparsable JSON is treated like no stored grants.
            e.printStackTrace()
            return emptyList()
        }
    }

    fun isAllowed(scopeBean: AppletScopeBean): Boolean {
        // Looks in the flattened list, so a query for the background location scope sees the
        // combined status of both location entries.
        val allowed = getAppletScopeList(true).firstOrNull { it.scope == scopeBean.scope }
        return allowed?.isAllow ?: false
    }

    fun isScopeValid(scope: String): AppletScopeBean? {
        // Returns the known bean for this scope string, or null when the string is not a known
        // scope.
        return AppletScopeBean.getBean(scope)
    }

    fun preRequestAuth(requestAuths: Array<String>, callback: (Boolean) -> Unit) {
        // With no host handler every request passes straight through.
        if (iAuthRequestHandler == null) {
            callback.invoke(true)
            return
        }

        val appInfo = FinAppEnv.appContext?.finAppInfo
        if (appInfo == null || appInfo.appId != appId) {
            FLog.i(TAG, "appInfo is null or appId not match")
            callback(false)
            return
        }

        // Every answer is posted to the main thread, so count and prepared change on one thread
        // only; the callback fires when the number of answers equals the number of auths, with the
        // AND of them. For three auths answered true, false, true, it gets false after the third
        // answer. With an empty array no answer arrives and the callback is not invoked.
        var prepared = true
        var count = 0

        requestAuths.forEach {
            iAuthRequestHandler?.onAuthRequest(
                context,
                appInfo,
                AuthEnum.getAuthEnumFromValue(it),
                object : IAuthRequestHandler.IAuthRequestCallback {
                    override fun allowAuthRequest(allow: Boolean) {
                        MainThreadHelper.get().post {
                            count++
                            prepared = prepared && allow
                            if (count == requestAuths.size) {
                                callback.invoke(prepared)
                            }
                        }
                    }
                }
            )
        }
    }

    fun registerScopeChange(listener: AppletScopeListener) {
        val intentFilter =
            IntentFilter(ACTION_APPLET_SCOPE_CHANGE + appId)
        // Registered with the broadcast permission, matching the one used when changes are sent.
        context.registerReceiverCompat(
            receiver, intentFilter, context.broadcastPermission(), null
        )
        scopeListener = listener
    }

    fun requestScope(
        scopeRequest: ScopeRequest,
        requestCallback: (Boolean) -> Unit
    ) {
        // Defaults to running the pre-request step.
        requestScope(scopeRequest, true, requestCallback)
    }

    fun requestScope(
        scopeRequest: ScopeRequest,
        enablePreRequest: Boolean,
        requestCallback: (Boolean) -> Unit
    ) {
        // Passes only result.allow to the caller.
        requestScope(scopeRequest, enablePreRequest, object : IScopeRequestChainCallback {
            override fun onRequestDone(result: ScopeRequestChainResult) {
                requestCallback(result.allow)
            }
        })
    }

    fun unregisterScopeChange() {
        // Does nothing unless registerScopeChange was called first.
        if (scopeListener != null) {
            context.unregisterReceiver(receiver)
            scopeListener = null
        }
    }

    fun updateAppletScope(newScopeBean: AppletScopeBean) {
        val oldScopeList = getAppletScopeList(false).toMutableList()
        val iterator = oldScopeList.iterator()
        var oldScope: AppletScopeBean? = null
        while (iterator.hasNext()) {
            val oldScopeBean = iterator.next()
            // Replace-or-append: the matching entry is dropped and the new bean added at the end;
            // position is irrelevant since reads sort the list.
            if (oldScopeBean.scope == newScopeBean.scope) {
                oldScope = oldScopeBean
                iterator.remove()
                break
            }
        }
        oldScopeList.add(newScopeBean)

        val editor = context.getSharedPreferences(getPreferenceName(), Context.MODE_MULTI_PROCESS)
            .edit()
        editor.putString(KEY_APPLET_SCOPE, gSon.toJson(oldScopeList))
        editor.apply()
        val intent =
            Intent(ACTION_APPLET_SCOPE_CHANGE + appId)
        // Listeners receive the new bean, not the replaced one.
        intent.putExtra("scope", newScopeBean)
        context.sendBroadcast(
            intent,
            context.broadcastPermission()
        )
    }

    fun requestScope(
        scopeRequest: ScopeRequest,
        enablePreRequest: Boolean,
        callback: IScopeRequestChainCallback
    ) {
        // A new processor is built for each request; nodes run in the order added, param carries
        // this manager and the callback, and enablePreRequest reaches only the last node.
        ScopeRequestChainProcessor().run {
            val param = ScopeRequestChainParam(appId, this@AppletScopeManager, scopeRequest)
            param.chainCallback = callback
            addNode(ScopeFilterChainNode())
            addNode(ScopeCheckAutoAuthorizeChainNode())
            addNode(ScopeRequestChainNode().apply {
                this.enablePreRequest = enablePreRequest
            })
            start(param)
        }
    }
}
