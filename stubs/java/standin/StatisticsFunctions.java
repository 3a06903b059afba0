package standin;

import com.velrodor.taf.protocol.Base.EventStreamReq;
import com.velrodor.taf.protocol.Base.StatEventList;

import java.util.Arrays;

/**
 * Part of the TAF stand-in server: the statistics servant ("statistics"). It keeps the summed rows
 * ("report") and the sessions ("reportEventStream") the app uploads, and answers 0 once they are
 * kept, or -1 for an upload without the device header.
 */
final class StatisticsFunctions {

    private StatisticsFunctions() {
    }

    static void register(TafStandInServer server) {
        server.register("report", (request, response) -> {
            StatEventList list = request.get("data", new StatEventList());
            boolean valid = list.vHeader != null && list.vHeader.length > 0;
            if (valid && list.vEvent != null) {
                server.statEvents.addAll(Arrays.asList(list.vEvent));
            }
            response.put("", valid ? 0 : -1);
        });
        server.register("reportEventStream", (request, response) -> {
            EventStreamReq req = request.get("req", new EventStreamReq());
            boolean valid = req.vHeader != null && req.vHeader.length > 0;
            if (valid && req.vSession != null) {
                server.sessions.addAll(Arrays.asList(req.vSession));
            }
            response.put("", valid ? 0 : -1);
        });
    }
}
