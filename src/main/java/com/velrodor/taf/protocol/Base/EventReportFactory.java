/*
 * Creates calls for two reporting operations, reportEventStream and report, bound to one
 * application Context and app key. ReportEventStreamCall puts its EventStreamReq under "req",
 * while ReportCall puts a StatEventList under "data". Both parse responses with getInt alone into
 * a result holding one returnCode. No response struct is read for either operation.
 */
package com.velrodor.taf.protocol.Base;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

public final class EventReportFactory {

    /**
     * Wraps one EventStreamReq; the name passed to super selects the reportEventStream operation.
     */
    public static final class ReportEventStreamCall extends Request<ReportEventStreamResult> {

        private final EventStreamReq request;

        public ReportEventStreamCall(Context context, String appKey, EventStreamReq request) {
            super(context, appKey, "reportEventStream");
            this.request = request;
        }

        @Override
        public void putRequestParams(WupPacket requestWrapper) {
            requestWrapper.put("req", request);
        }

        @Override
        public ReportEventStreamResult parseResponse(WupPacket responseWrapper) {
            // Only the return code is taken from the response packet; nothing else in it is read
            // here.
            return new ReportEventStreamResult(responseWrapper.getInt("", 0));
        }
    }

    public static final class ReportEventStreamResult {

        public final int returnCode;

        public ReportEventStreamResult(int returnCode) {
            this.returnCode = returnCode;
        }
    }

    public static final class ReportCall extends Request<ReportResult> {

        /**
         * Held by reference and put into the packet as-is under "data", not "req" like the other
         * calls.
         */
        private final StatEventList statEvents;

        public ReportCall(Context context, String appKey, StatEventList statEvents) {
            super(context, appKey, "report");
            this.statEvents = statEvents;
        }

        @Override
        public void putRequestParams(WupPacket requestWrapper) {
            requestWrapper.put("data", statEvents);
        }

        @Override
        public ReportResult parseResponse(WupPacket responseWrapper) {
            // As with ReportEventStreamCall, the result carries just the int from getInt, with 0
            // passed beside it.
            return new ReportResult(responseWrapper.getInt("", 0));
        }
    }

    public static final class ReportResult {

        public final int returnCode;

        public ReportResult(int returnCode) {
            this.returnCode = returnCode;
        }
    }

    private final Context context;
    private final String appKey;

    /**
     * Keeps the application Context derived from the one given; a null context throws
     * NullPointerException.
     */
    public EventReportFactory(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public ReportEventStreamCall reportEventStream(EventStreamReq req) {
        return new ReportEventStreamCall(context, appKey, req);
    }

    public ReportCall report(StatEventList statEvents) {
        return new ReportCall(context, appKey, statEvents);
    }
}
