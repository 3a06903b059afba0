package app.stat.taf;

import android.content.Context;

import com.velrodor.taf.protocol.Base.EventReportFactory;
import com.velrodor.taf.protocol.Base.EventStreamReq;
import com.velrodor.taf.protocol.Base.Session;
import com.velrodor.taf.protocol.Base.StatEvent;
import com.velrodor.taf.protocol.Base.StatEventList;

import rpc.Response;

/**
 * 统计上报：把汇总的统计和已结束的会话发给统计服务（Base的report和reportEventStream），在统计服务的
 * 工作线程上同步执行。Each send reports true only when the server answered with return code 0.
 */
final class SessionUploader {
    static final String SERVANT_NAME = "base";

    private final EventReportFactory factory;

    SessionUploader(Context context) {
        factory = new EventReportFactory(context, SERVANT_NAME);
    }

    boolean sendStatistics(Request request, String uid, byte[] headers, StatisticRecord[] records) {
        StatEventList list = new StatEventList();
        list.sXua = request.xua;
        list.sUid = uid;
        list.vHeader = headers;
        list.vEvents = new StatEvent[records.length];
        for (int i = 0; i < records.length; i++) {
            StatisticRecord record = records[i];
            StatEvent event = new StatEvent();
            event.sBid = record.bid;
            event.sKey = record.key;
            event.iType = record.type;
            event.sName = record.name;
            event.fValue = record.value;
            event.iCount = record.count;
            list.vEvents[i] = event;
        }
        Response<EventReportFactory.ReportResult> response = factory.report(list).execute();
        return response != null && response.isSuccess() && response.data != null && response.data.returnCode == 0;
    }

    boolean sendSessions(String xua, String uid, byte[] headers, Session[] sessions) {
        EventStreamReq req = new EventStreamReq();
        req.sXua = xua;
        req.sUid = uid;
        req.vHeader = headers;
        req.vSessions = sessions;
        Response<EventReportFactory.ReportEventStreamResult> response = factory.reportEventStream(req).execute();
        return response != null && response.isSuccess() && response.data != null && response.data.returnCode == 0;
    }
}
