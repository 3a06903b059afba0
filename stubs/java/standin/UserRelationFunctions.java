package standin;

import com.velrodor.taf.protocol.CRM.GetUserInviteUserCountData;
import com.velrodor.taf.protocol.CRM.GetUserInviteUserCountReq;
import com.velrodor.taf.protocol.CRM.GetUserInviteUserCountRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the user relation servant ("UserRelationServer").
 * getUserInviteUserCount: how many users joined the asked business through the asked user's
 * invitation, counted from stubs/server/invites.csv (one row an invited user).
 */
final class UserRelationFunctions {

    private UserRelationFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> invites = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "invites.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                invites.add(line.split(","));
            }
        }
        server.register("getUserInviteUserCount", (request, response) -> {
            GetUserInviteUserCountReq req = request.get("stReq", new GetUserInviteUserCountReq());
            GetUserInviteUserCountRsp rsp = new GetUserInviteUserCountRsp();
            rsp.data = new GetUserInviteUserCountData();
            for (String[] r : invites) {
                if (r[0].equals(req.business) && r[1].equals(req.userName)) {
                    rsp.data.count++;
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
