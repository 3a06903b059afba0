package standin;

import com.velrodor.taf.protocol.NTG.EnterGroupByAppReq;
import com.velrodor.taf.protocol.NTG.EnterGroupByAppRsp;
import com.velrodor.taf.protocol.NTG.EnterGroupData;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppData;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppReq;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppRsp;
import com.velrodor.taf.protocol.NTG.Group;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the advisor groups (enterGroupByApp, getGroupRightByApp) from
 * stubs/server/groups.txt, one "groupId name advisor members" a line (tab-separated). A member has
 * the right to a group and enters it; anyone else is refused, and an unknown group is an error.
 */
final class GroupFunctions {

    private GroupFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final Map<String, String[]> groups = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "groups.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] cols = line.split("\t");
                groups.put(cols[0], cols);
            }
        }
        server.register("getGroupRightByApp", (request, response) -> {
            GetGroupRightByAppReq req = request.get("stReq", new GetGroupRightByAppReq());
            String[] group = groups.get(req.groupId);
            response.put("", 0);
            if (group == null) {
                response.put("stRsp", new GetGroupRightByAppRsp(-1, "no such group", null));
            } else {
                GetGroupRightByAppData data = new GetGroupRightByAppData();
                data.groupName = group[1];
                data.rightStatus = isMember(group, req.upName) ? 1 : 0;
                response.put("stRsp", new GetGroupRightByAppRsp(0, "", data));
            }
        });
        server.register("enterGroupByApp", (request, response) -> {
            EnterGroupByAppReq req = request.get("stReq", new EnterGroupByAppReq());
            String[] group = groups.get(req.groupId);
            response.put("", 0);
            if (group == null) {
                response.put("stRsp", new EnterGroupByAppRsp(-1, "no such group", null));
            } else if (!isMember(group, req.upName)) {
                response.put("stRsp", new EnterGroupByAppRsp(-2, "not a member", null));
            } else {
                Group g = new Group();
                g.id = group[0];
                g.name = group[1];
                g.tgUpName = group[2];
                g.userCount = group[3].split(",").length;
                EnterGroupData data = new EnterGroupData();
                data.group = g;
                data.authority = 1;
                response.put("stRsp", new EnterGroupByAppRsp(0, "", data));
            }
        });
    }

    private static boolean isMember(String[] group, String user) {
        return group.length > 3 && Arrays.asList(group[3].split(",")).contains(user);
    }
}
