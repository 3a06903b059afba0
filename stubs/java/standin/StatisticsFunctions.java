package standin;

import com.velrodor.taf.protocol.Base.EventStreamReq;
import com.velrodor.taf.protocol.Base.StatEventList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the TAF stand-in server: the statistics service (Base "report" and "reportEventStream").
 * Each upload is decoded and kept in the order it came (statistics, sessions), and answered with
 * return code 0.
 */
public final class StatisticsFunctions {
    public final List<StatEventList> statistics = new CopyOnWriteArrayList<>();
    public final List<EventStreamReq> sessions = new CopyOnWriteArrayList<>();

    static StatisticsFunctions register(TafStandInServer server) {
        final StatisticsFunctions functions = new StatisticsFunctions();
        server.register("report", (request, response) -> {
            functions.statistics.add(request.get("data", new StatEventList()));
            response.put("", 0);
        });
        server.register("reportEventStream", (request, response) -> {
            functions.sessions.add(request.get("req", new EventStreamReq()));
            response.put("", 0);
        });
        return functions;
    }
}
