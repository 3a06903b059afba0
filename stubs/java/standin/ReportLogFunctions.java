package standin;

import com.velrodor.taf.protocol.Comm.ReportLogReq;
import com.velrodor.taf.protocol.Comm.ReportLogRsp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Part of the TAF stand-in server: the log collection service (servant "app_log"). reportToFile
 * appends each uploaded log line, after its user and guid, to the server's log file (a temp file,
 * one per server) and answers 0.
 */
final class ReportLogFunctions {

    private ReportLogFunctions() {
    }

    static void register(TafStandInServer server, final File logFile) {
        server.register("reportToFile", (request, response) -> {
            ReportLogReq req = request.get("stReq", new ReportLogReq());
            String who = req.header == null ? "" : req.header.sUser + " " + req.header.sGuid + " ";
            synchronized (logFile) {
                Files.write(logFile.toPath(), (who + req.log + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            response.put("", 0);
            response.put("stRsp", new ReportLogRsp(logFile.getPath()));
        });
    }
}
