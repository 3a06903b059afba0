/*
 * Shows a scope-permission dialog on the current applet's home activity and, when it is closed,
 * saves the user's scope choices through AppletScopeManager. The applet id, activity and manager
 * are resolved lazily and cached for the object's lifetime. Callers call checkScope first to open
 * the dialog, then dismiss with the results. dismiss does nothing unless that dialog is still
 * showing.
 */
package com.syvonix.lib.applet.api

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeCustomDialog
import com.syvonix.lib.applet.modules.log.FLog

abstract class ScopeApi(context: Context) : BaseApi(context) {

    companion object {
        private const val TAG = "ScopeApi"
    }

    /**
     * Reads the current applet id from the applet-process manager or the main-process manager,
     * depending on which process this runs in, and falls back to an empty string when none is set.
     */
    private val appId by lazy {
        val appId = if (FinAppClient.isFinAppProcess(context)) {
            FinAppProcessClient.appletProcessApiManager.currentAppletId
        } else {
            FinAppClient.appletApiManager.currentAppletId
        }
        appId ?: ""
    }

    /**
     * Because this is lazy, a null result is cached too: if the activity is missing or not a
     * FinAppHomeActivity on first access, checkScope keeps returning early.
     */
    private val activity by lazy { FinAppEnv.getAppletActivity(appId) as? FinAppHomeActivity }

    val finAppInfo by lazy {
        FinAppEnv.appContext?.finAppInfo
    }

    private var dialog: AppletScopeCustomDialog? = null

    private val scopeManager by lazy { AppletScopeManager(context, appId) }

    fun checkScope(view: View) {
        if (activity == null) {
            FLog.w(TAG, "activity is null")
            return
        }
        // Closes any earlier dialog so only one scope dialog is on screen at a time.
        dialog?.dismiss()
        dialog = AppletScopeCustomDialog(activity!!, view)
        dialog?.show()
    }

    fun dismiss(list: List<AppletScopeBean>) {
        if (dialog?.isShowing != true) {
            FLog.w(TAG, "dismiss when dialog is not showing")
            return
        }

        list.forEach {
            FLog.i(TAG, "update ${it.scope}, status: ${it.status}")
            // Internal scopes are logged but never written to the scope store.
            if (!AppletScopeBean.INTERNAL_SCOPE_LIST.contains(it.scope)) {
                scopeManager.updateAppletScope(it)
            }
        }
        dialog?.dismiss()
    }

}
