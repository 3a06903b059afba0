/*
 * Relays applet analytics events (custom data, APM monitor, access exceptions, applet lifecycle,
 * page show and hide, element clicks, shares, start failures and sandbox crashes) through the
 * applet activity's AIDL bridge. Every report method takes the same path: find the
 * FinAppHomeActivity for the applet id, read its mFinAppInfo, settle an app id, apply the release
 * and online gate, then call invokeAidlServerApi with a named record action whose block forwards
 * the event. Caller arguments that are missing or negative are filled from mFinAppInfo before
 * forwarding. The class holds no state of its own, and its callback, query and save members keep
 * or return nothing.
 */
package com.syvonix.lib.applet.report

import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.ExtTextUtils
import com.syvonix.lib.applet.modules.report.model.ExtDataEventInfo

/**
 * Forwards applet report events from the applet process to the AIDL server.
 * Only release applets whose store config is not offline are reported.
 */
class AppletEventReporter : ReportEventApi {

    companion object {
    }

    /**
     * Accepts any callback type but keeps no reference to it, so nothing registered through this
     * class is ever invoked by it.
     */
    override fun <T : ReportEventApi.ReportCallback> registerCallback(callback: T) {
    }

    /**
     * Relays a custom-data event: customData and extData pass through unchanged, while the shared
     * identity fields are merged with the running applet's info.
     */
    override fun reportCustomData(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        extData: ExtDataEventInfo,
        customData: String
    ) {
        // The running activity is the only source of applet info, so with no activity for this id
        // the event is dropped. The cast to a nullable type returns early only for null; a
        // non-null activity of another class makes the cast throw.
        val activity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = activity.mFinAppInfo
        // A blank appletId falls back to the id held by the applet info. For example, "" with
        // finAppInfo.appId "a1" reports under "a1", while a non-blank argument always wins.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        // isNullOrBlank is needed because the fallback id may itself be null or blank; in either
        // case the event stops here, before any AIDL call is made.
        if (appId.isNullOrBlank()) {
            return
        }
        // appType is compared with the exact, case-sensitive string "release", so "Release" or any
        // other type is skipped without notice, as is a store config flagged offline.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // The action string names this event kind to invokeAidlServerApi; each report method
            // passes its own record...Event name.
            activity.invokeAidlServerApi("recordCustomDataEvent") {
                try {
                    // Merge rule shared by every report method: each string argument goes through
                    // ExtTextUtils.orDefault with the applet's own value as the fallback, null
                    // fallbacks becoming empty strings. A negative sequence counts as not given,
                    // so -1 becomes finAppInfo.sequence while 0 is kept. The gray flag is always
                    // finAppInfo.isGrayVersion, never the grayVersion argument.
                    reportCustomData(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        extData,
                        customData
                    )
                } catch (e: Exception) {
                    // An exception from the forwarding call is printed and swallowed, so it does
                    // not propagate out of the block into the reporting caller.
                    e.printStackTrace()
                }
                // The block's result is null; none of the report methods hands a value back to its
                // caller.
                null
            }
        }
    }

    /**
     * Returns null for every apiServer and limit; no stored events are handed out by this class.
     */
    override fun queryEvents(apiServer: String, limit: Int): List<ReportEvent>? {
        return null
    }

    /**
     * The given events are discarded; nothing is written anywhere by this method.
     */
    override fun saveEvents(apiServer: String, events: List<ReportEvent>) {

    }

    /**
     * Relays an APM monitor event; eventType, eventName and payload are forwarded as given, while
     * identity fields are merged with the applet info.
     */
    override fun reportApmMonitor(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        eventType: String,
        eventName: String,
        time: Long,
        payload: String
    ) {
        // Same guard as every report method: without a live activity for the id there is no applet
        // info, so the event is dropped.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // Blank appletId falls back to finAppInfo.appId; the lookup above still used the original
        // argument.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        // Stops when neither the argument nor the applet info yields a usable id.
        if (appId.isNullOrBlank()) {
            return
        }
        // Only the exact appType "release" with an online store config gets past this check.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Uses the APM monitor action name; the block runs only through invokeAidlServerApi.
            appletActivity.invokeAidlServerApi("recordApmMonitorEvent") {
                try {
                    // Argument order differs from reportCustomData: eventType and eventName sit
                    // between apiUrl and time, and payload comes last.
                    reportApmMonitor(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        eventType,
                        eventName,
                        time,
                        payload
                    )
                } catch (e: Exception) {
                    // Errors are printed and kept inside the block.
                    e.printStackTrace()
                }
                // No result is handed back from the block.
                null
            }
        }
    }

    /**
     * Relays an access exception for a url with its description; here time is the last argument,
     * after url and desc.
     */
    override fun reportAccessException(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        time: Long
    ) {
        // The event is dropped when no activity is found for the applet id.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank argument resolves to the applet info's own id.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Non-release applets and offline store configs are not reported.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Access exceptions use their own action name on the AIDL bridge.
            appletActivity.invokeAidlServerApi("recordAccessExceptionEvent") {
                try {
                    // url and desc are forwarded untouched; only the identity fields and sequence
                    // are filled from finAppInfo, e.g. a sequence of -2 becomes the stored one.
                    reportAccessException(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        url,
                        desc,
                        time
                    )
                } catch (e: Exception) {
                    // A failure while forwarding is printed, not rethrown.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an applet start with its description, page stay duration, start type and path, all of
     * which follow time in the forwarded call.
     */
    override fun reportAppletStart(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        desc: String,
        pageStayDuration: Long,
        startType: String,
        path: String
    ) {
        // The event is dropped without a matching live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id is replaced by the applet info's id.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Only release applets on an online store config reach the bridge.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Start events go through their own action name.
            appletActivity.invokeAidlServerApi("recordAppletStartEvent") {
                try {
                    // desc, pageStayDuration, startType and path are passed as given; an empty
                    // frameworkVersion or organId is filled from the applet's frameworkVersion and
                    // groupId by orDefault.
                    reportAppletStart(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        desc,
                        pageStayDuration,
                        startType,
                        path
                    )
                } catch (e: Exception) {
                    // Forwarding errors are printed and swallowed.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an element click whose details travel only in extData; the remaining fields are the
     * shared identity set.
     */
    override fun reportElementClick(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        extData: ExtDataEventInfo
    ) {
        // The event is dropped without a matching live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Same release and online gate as the other report methods.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Click events use their own action name.
            appletActivity.invokeAidlServerApi("recordElementClickEvent") {
                try {
                    // extData is forwarded as the last argument, unchanged.
                    reportElementClick(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        extData
                    )
                } catch (e: Exception) {
                    // Errors stay inside the block.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays a page-hide event for a page id and path; these come before time, and extData is
     * last.
     */
    override fun reportPageHide(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        time: Long,
        extData: ExtDataEventInfo
    ) {
        // The event is dropped when no activity is registered for the id.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Only release applets with an online store config are forwarded.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Page-hide events have their own action name.
            appletActivity.invokeAidlServerApi("recordPageHideEvent") {
                try {
                    // pageId and pagePath are forwarded as given, in the same order reportPageShow
                    // uses.
                    reportPageHide(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        pageId,
                        pagePath,
                        time,
                        extData
                    )
                } catch (e: Exception) {
                    // Forwarding errors are printed, not rethrown.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an applet-hide event carrying only identity fields, time and extData.
     */
    override fun reportAppletHide(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        extData: ExtDataEventInfo
    ) {
        // The event is dropped without a live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to the applet info's id.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Release and online gate as in the other report methods.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Applet-hide events use their own action name.
            appletActivity.invokeAidlServerApi("recordAppletHideEvent"){
                try {
                    // Same argument shape as reportElementClick and reportAppletShare: identity
                    // fields, then time, then extData.
                    reportAppletHide(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        extData
                    )
                } catch (e: Exception) {
                    // Errors are printed and kept in the block.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an applet close with total duration, foreground time and path, forwarded after time
     * in that order.
     */
    override fun reportAppletClose(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        totalDuration: Long,
        appForegroundTime: Long,
        path: String
    ) {
        // The event is dropped without a live activity for the id.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Only release applets with an online store config are reported.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Close events use their own action name.
            appletActivity.invokeAidlServerApi("recordAppletCloseEvent") {
                try {
                    // totalDuration and appForegroundTime are Long values forwarded unchanged;
                    // neither is filled from the applet info.
                    reportAppletClose(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        totalDuration,
                        appForegroundTime,
                        path
                    )
                } catch (e: Exception) {
                    // Forwarding errors are printed and swallowed.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays a page-show event; its parameters mirror reportPageHide, with pageId and pagePath
     * before time.
     */
    override fun reportPageShow(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        pageId: String,
        pagePath: String,
        time: Long,
        extData: ExtDataEventInfo
    ) {
        // The event is dropped without a live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Release and online gate shared with the other report methods.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Page-show events use their own action name.
            appletActivity.invokeAidlServerApi("recordPageShowEvent") {
                try {
                    // pageId, pagePath, time and extData follow the identity fields in the same
                    // order as the page-hide call.
                    reportPageShow(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        pageId,
                        pagePath,
                        time,
                        extData
                    )
                } catch (e: Exception) {
                    // Errors are printed, not rethrown.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays a failed applet start with its description; desc precedes time, as in
     * reportSandboxCrash.
     */
    override fun reportAppletStartFail(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        time: Long
    ) {
        // The event is dropped without a live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to the applet info's id.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Only release applets with an online store config are forwarded.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Start failures use their own action name.
            appletActivity.invokeAidlServerApi("recordAppletStartFailEvent") {
                try {
                    // The description is forwarded unchanged, after the merged identity fields.
                    reportAppletStartFail(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        desc,
                        time
                    )
                } catch (e: Exception) {
                    // Forwarding errors are printed and swallowed.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays a sandbox crash description; the argument shape matches reportAppletStartFail, with
     * desc before time.
     */
    override fun reportSandboxCrash(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        desc: String,
        time: Long
    ) {
        // The event is dropped without a live activity for the id.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Release and online gate as in the other report methods.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Crash events use their own action name.
            appletActivity.invokeAidlServerApi("recordSandboxCrashEvent") {
                try {
                    // desc carries the crash detail and is forwarded as given.
                    reportSandboxCrash(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        desc,
                        time
                    )
                } catch (e: Exception) {
                    // Errors are printed and kept in the block.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an applet-show event with extData and an integer openMode after time.
     */
    override fun reportAppletShow(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        extData: ExtDataEventInfo,
        openMode: Int
    ) {
        // The event is dropped without a live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Only release applets with an online store config are reported.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Show events use their own action name.
            appletActivity.invokeAidlServerApi("recordAppletShowEvent"){
                try {
                    // openMode is forwarded exactly as received, as the last argument.
                    reportAppletShow(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        extData,
                        openMode
                    )
                } catch (e: Exception) {
                    // Forwarding errors are printed and swallowed.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an applet share; the details travel in extData alongside the identity fields.
     */
    override fun reportAppletShare(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        extData: ExtDataEventInfo
    ) {
        // The event is dropped without a live activity.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to finAppInfo.appId.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Release and online gate shared with the other report methods.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Share events use their own action name.
            appletActivity.invokeAidlServerApi("recordAppletShareEvent"){
                try {
                    // Same argument shape as reportElementClick: identity fields, time, extData.
                    reportAppletShare(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        extData
                    )
                } catch (e: Exception) {
                    // Errors are printed, not rethrown.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }

    /**
     * Relays an applet launch with extData and an integer scene after time.
     */
    override fun reportAppletLaunch(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        grayVersion: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        time: Long,
        extData: ExtDataEventInfo,
        openScene: Int
    ) {
        // The event is dropped without a live activity for the id.
        val appletActivity = FinAppEnv.getAppletActivity(appletId) as FinAppHomeActivity? ?: return
        val finAppInfo = appletActivity.mFinAppInfo
        // A blank id resolves to the applet info's id.
        val appId = if (appletId.isBlank()) finAppInfo.appId else appletId
        if (appId.isNullOrBlank()) {
            return
        }
        // Only release applets with an online store config are forwarded.
        if (finAppInfo.appType == "release" && !finAppInfo.finStoreConfig.isOffline) {
            // Launch events use their own action name.
            appletActivity.invokeAidlServerApi("recordAppletLaunchEvent"){
                try {
                    // Unlike reportAppletShow, which passes its openMode argument through, the
                    // last argument here is finAppInfo.from rather than the openScene parameter,
                    // so the recorded scene is whatever the applet info holds.
                    reportAppletLaunch(
                        appId,
                        ExtTextUtils.orDefault(appletVersion, finAppInfo.appVersion ?: ""),
                        if (sequence < 0) finAppInfo.sequence else sequence,
                        finAppInfo.isGrayVersion,
                        ExtTextUtils.orDefault(frameworkVersion, finAppInfo.frameworkVersion ?: ""),
                        ExtTextUtils.orDefault(organId, finAppInfo.groupId ?: ""),
                        ExtTextUtils.orDefault(apiUrl, finAppInfo.finStoreConfig?.apiServer ?: ""),
                        time,
                        extData,
                        finAppInfo.from
                    )
                } catch (e: Exception) {
                    // Forwarding errors are printed and swallowed.
                    e.printStackTrace()
                }
                // The block yields null.
                null
            }
        }
    }
}
