package standin;

import com.velrodor.taf.protocol.TP.CheckWhitelistExistReq;
import com.velrodor.taf.protocol.TP.CheckWhitelistExistRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Part of the TAF stand-in server: the group whitelist check (servant "tp_group",
 * checkWhitelistExist). A user is on a group's whitelist when stubs/server/whitelist.txt has the
 * line "tgId uid".
 */
final class WhitelistFunctions {

    private WhitelistFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final Set<String> entries = new HashSet<>();
        for (String line : Files.readAllLines(new File(dataDir, "whitelist.txt").toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                entries.add(line.replaceAll("\\s+", " "));
            }
        }
        server.register("checkWhitelistExist", (request, response) -> {
            CheckWhitelistExistReq req = request.get("stReq", new CheckWhitelistExistReq());
            boolean exists = entries.contains(req.tgId + " " + req.uid);
            response.put("", 0);
            response.put("stRsp", new CheckWhitelistExistRsp("", exists));
        });
    }
}
