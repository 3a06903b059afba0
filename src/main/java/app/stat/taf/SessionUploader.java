/*
 * Each method fills a request bean with header bytes, uid and xua, then blocks on execute() of the
 * one EventReportFactory built in the constructor. The answer is reduced to a single boolean.
 */
package app.stat.taf;

import android.content.Context;

import com.velrodor.taf.protocol.Base.EventReportFactory;
import com.velrodor.taf.protocol.Base.EventStreamReq;
import com.velrodor.taf.protocol.Base.Session;
import com.velrodor.taf.protocol.Base.StatEvent;
import com.velrodor.taf.protocol.Base.StatEventList;

import rpc.Response;

/**
 * Sends the statistics service's stored rows and sessions to the TAF "statistics" servant, on the
 * caller's thread; a send counts only when the server answers with return code 0.
 */
final class SessionUploader {
    private final EventReportFactory factory;

    SessionUploader(Context context) {
        factory = new EventReportFactory(context, "statistics");
    }

    /**
     * records must not be null. An empty array still sends a list with zero events. Each StatEvent
     * takes bid, key, type, name, value and count in the constructor's order.
     */
    boolean sendStatistics(Request request, String uid, byte[] headers, StatisticRecord[] records) {
        StatEventList list = new StatEventList();
        list.vHeader = headers;
        list.sUid = uid;
        list.sXua = request.xua;
        list.vEvent = new StatEvent[records.length];
        for (int i = 0; i < records.length; i++) {
            StatisticRecord r = records[i];
            list.vEvent[i] = new StatEvent(r.bid, r.key, r.type, r.name, r.value, r.count);
        }
        Response<EventReportFactory.ReportResult> response = factory.report(list).execute();
        // A response whose data is null fails, as does any nonzero returnCode, e.g. 1.
        return response.isSuccess() && response.data != null && response.data.returnCode == 0;
    }

    boolean sendSessions(String xua, String uid, byte[] headers, Session[] sessions) {
        EventStreamReq req = new EventStreamReq();
        req.vHeader = headers;
        req.sUid = uid;
        req.sXua = xua;
        // The sessions array is assigned as is, without a copy, and is sent on the next line.
        req.vSession = sessions;
        Response<EventReportFactory.ReportEventStreamResult> response = factory.reportEventStream(req).execute();
        return response.isSuccess() && response.data != null && response.data.returnCode == 0;
    }
}
