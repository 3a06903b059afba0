/*
 * Forwards each call straight to TeachStatManager and keeps no state or checks of its own. The
 * many public names map onto seven manager calls: init, flush, setUserTag, trackEvent,
 * trackWithParams, trackPageView and trackDuration.
 */
package com.velrodor.common.analytics;

import android.content.Context;

import app.stat.TeachStatManager;

/**
 * The app's statistics facade {@link TeachStatManager} under the names the screens call: clicks,
 * refreshes and events are events, page shows and enters are page views, stays and usages are
 * durations (seconds, on the given day).
 */
public final class EventTracker {

    public static void init(Context context) {
        TeachStatManager.init(context);
    }

    public static void flush(Context context) {
        TeachStatManager.flush(context);
    }

    /** Sends what is stored now, as flush does. */
    public static void sendAll(Context context) {
        TeachStatManager.flush(context);
    }

    /**
     * The uid is handed over as the manager's user tag, the only user identity this facade passes
     * on.
     */
    public static void setUid(Context context, String uid) {
        TeachStatManager.setUserTag(context, uid);
    }

    public static void trackEvent(String eventId) {
        TeachStatManager.trackEvent(eventId);
    }

    public static void trackClick(String eventId) {
        TeachStatManager.trackEvent(eventId);
    }

    public static void onEvent(String eventId) {
        TeachStatManager.trackEvent(eventId);
    }

    public static void track(String eventId) {
        TeachStatManager.trackEvent(eventId);
    }

    public static void reportEvent(String eventId) {
        TeachStatManager.trackEvent(eventId);
    }

    /**
     * A refresh is recorded as a plain event, so once sent it looks the same as a click.
     */
    public static void trackRefresh(String eventId) {
        TeachStatManager.trackEvent(eventId);
    }

    /**
     * The parameter array goes through unchanged, and its layout is whatever
     * TeachStatManager.trackWithParams expects.
     */
    public static void track(String eventId, String[] params) {
        TeachStatManager.trackWithParams(eventId, params);
    }

    public static void onEvent(String eventId, String[] params) {
        TeachStatManager.trackWithParams(eventId, params);
    }

    public static void trackPage(String pageName) {
        TeachStatManager.trackPageView(pageName);
    }

    public static void trackPageShow(String pageName) {
        TeachStatManager.trackPageView(pageName);
    }

    public static void trackEnter(String pageName) {
        TeachStatManager.trackPageView(pageName);
    }

    /**
     * dateStr names the day the seconds belong to and is passed as given, without parsing or
     * checks; trackPageStay and trackUsage make the same call.
     */
    public static void trackStay(String pageName, String dateStr, int seconds) {
        TeachStatManager.trackDuration(pageName, dateStr, seconds);
    }

    public static void trackPageStay(String pageName, String dateStr, int seconds) {
        TeachStatManager.trackDuration(pageName, dateStr, seconds);
    }

    public static void trackUsage(String pageName, String dateStr, int seconds) {
        TeachStatManager.trackDuration(pageName, dateStr, seconds);
    }
}
