package standin;

import com.velrodor.taf.protocol.NTG.EnterGroupByAppReq;
import com.velrodor.taf.protocol.NTG.EnterGroupByAppRsp;
import com.velrodor.taf.protocol.NTG.EnterGroupData;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppData;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppReq;
import com.velrodor.taf.protocol.NTG.GetGroupRightByAppRsp;
import com.velrodor.taf.protocol.NTG.GetTokenReq;
import com.velrodor.taf.protocol.NTG.GetTokenRsp;
import com.velrodor.taf.protocol.NTG.Group;
import com.velrodor.taf.protocol.NTG.GroupFriend;
import com.velrodor.taf.protocol.NTG.GroupModule;
import com.velrodor.taf.protocol.NTG.GroupMsg;
import com.velrodor.taf.protocol.NTG.NeedConnectRongCloudReq;
import com.velrodor.taf.protocol.NTG.NeedConnectRongCloudRsp;
import com.velrodor.taf.protocol.NTG.PushGroupContentReq;
import com.velrodor.taf.protocol.NTG.PushGroupContentRsp;
import com.velrodor.taf.protocol.NTG.QueryUserGagReq;
import com.velrodor.taf.protocol.NTG.QueryUserGagRsp;
import com.velrodor.taf.protocol.NTG.SetGroupMsgReadReq;
import com.velrodor.taf.protocol.NTG.SetGroupMsgReadRsp;
import com.velrodor.taf.protocol.NTG.TgInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the TAF stand-in server: the advisor groups (enterGroupByApp, getGroupRightByApp) from
 * stubs/server/groups.txt, one "groupId name advisor members [tabs [servicePush downloadable]]" a line (tab-separated).
 * A member has the right to a group and enters it, with the tabs the group has opened, its service entry and
 * download flags, and its advisor's card from
 * stubs/server/advisors.csv; anyone else is refused, and an unknown group is an error.
 * The chat connection (needConnectRongCloud, getToken): a group's advisor or member needs the IM
 * connection and gets an IM token for that user name; anyone else needs none and gets no token.
 * A group message (pushGroupContent) from the group's advisor or a member is kept in memory and
 * numbered in its group, with the time it came; anyone else's is refused.
 * A group's gagged members (queryUserGag) are those of stubs/server/group_gags.txt ("groupId upName" lines):
 * condition 1 (or none) the gagged, 2 the others, 3 all members, each with its gag flag. A member's read
 * marks (setGroupMsgRead) are kept in memory; anyone else's are refused.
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
        final Map<String, String[]> advisors = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "advisors.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] cols = line.split(",", -1);
                advisors.put(cols[0], cols);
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
                g.servicePush = group.length > 5 ? Integer.parseInt(group[5]) : 0;
                g.downloadable = group.length > 6 ? Integer.parseInt(group[6]) : 0;
                EnterGroupData data = new EnterGroupData();
                data.group = g;
                data.authority = 1;
                data.groupOwnRightList = modules(group);
                String[] a = advisors.get(group[2]);
                if (a != null) {
                    data.tgInfo = new TgInfo();
                    data.tgInfo.tgUpName = a[0];
                    data.tgInfo.nickName = a[1];
                    data.tgInfo.name = a[2];
                    data.tgInfo.license = a[3];
                    data.tgInfo.intro = a[4];
                }
                response.put("stRsp", new EnterGroupByAppRsp(0, "", data));
            }
        });
        server.register("needConnectRongCloud", (request, response) -> {
            NeedConnectRongCloudReq req = request.get("stReq", new NeedConnectRongCloudReq());
            response.put("", 0);
            response.put("stRsp", new NeedConnectRongCloudRsp(0, "", inAnyGroup(groups, req.upName)));
        });
        final Map<String, List<GroupMsg>> posted = new HashMap<>();
        server.register("pushGroupContent", (request, response) -> {
            PushGroupContentReq req = request.get("stReq", new PushGroupContentReq());
            GroupMsg msg = req.groupMsg;
            String[] group = msg == null ? null : groups.get(msg.groupId);
            response.put("", 0);
            if (group == null) {
                response.put("stRsp", pushed(-1, "no such group", null));
            } else if (!group[2].equals(msg.fromUser) && !isMember(group, msg.fromUser)) {
                response.put("stRsp", pushed(-2, "not a member", null));
            } else {
                List<GroupMsg> list;
                synchronized (posted) {
                    list = posted.computeIfAbsent(msg.groupId, k -> new CopyOnWriteArrayList<>());
                    msg.id = list.size() + 1;
                    list.add(msg);
                }
                msg.msgId = msg.id;
                msg.groupMsgType = req.groupMsgType;
                msg.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                response.put("stRsp", pushed(0, "", msg));
            }
        });
        final Set<String> gags = new HashSet<>();
        for (String line : Files.readAllLines(new File(dataDir, "group_gags.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                gags.add(line.trim().replaceAll("\\s+", " "));
            }
        }
        server.register("queryUserGag", (request, response) -> {
            QueryUserGagReq req = request.get("stReq", new QueryUserGagReq());
            String[] group = groups.get(req.groupId);
            response.put("", 0);
            if (group == null) {
                response.put("stRsp", new QueryUserGagRsp(-1, "no such group", null));
                return;
            }
            List<GroupFriend> friends = new ArrayList<>();
            for (String member : group[3].split(",")) {
                boolean gagged = gags.contains(group[0] + " " + member);
                boolean asked = "3".equals(req.condition) || ("2".equals(req.condition) ? !gagged : gagged);
                if (asked && (req.upName == null || req.upName.isEmpty() || req.upName.equals(member))) {
                    GroupFriend friend = new GroupFriend();
                    friend.upName = member;
                    friend.isGag = gagged ? 1 : 0;
                    friends.add(friend);
                }
            }
            response.put("stRsp", new QueryUserGagRsp(0, "", friends.toArray(new GroupFriend[0])));
        });
        final Map<String, Set<String>> readMarks = new HashMap<>();
        server.register("setGroupMsgRead", (request, response) -> {
            SetGroupMsgReadReq req = request.get("stReq", new SetGroupMsgReadReq());
            String[] group = groups.get(req.groupId);
            String user = req.basicInfo == null ? null : req.basicInfo.upName;
            SetGroupMsgReadRsp rsp = new SetGroupMsgReadRsp();
            if (group == null || !isMember(group, user)) {
                rsp.ret = -1;
                rsp.message = group == null ? "no such group" : "not a member";
            } else if (req.msgIds != null) {
                synchronized (readMarks) {
                    readMarks.computeIfAbsent(req.groupId + " " + user, k -> new HashSet<>()).addAll(Arrays.asList(req.msgIds));
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getToken", (request, response) -> {
            GetTokenReq req = request.get("stReq", new GetTokenReq());
            response.put("", 0);
            if (inAnyGroup(groups, req.upName)) {
                response.put("stRsp", new GetTokenRsp(0, "", "im-token-" + req.upName));
            } else {
                response.put("stRsp", new GetTokenRsp(-1, "not in any group", ""));
            }
        });
    }

    private static PushGroupContentRsp pushed(int ret, String message, GroupMsg data) {
        PushGroupContentRsp rsp = new PushGroupContentRsp();
        rsp.ret = ret;
        rsp.message = message;
        rsp.data = data;
        return rsp;
    }

    private static GroupModule[] modules(String[] group) {
        String[] tabs = group.length > 4 && !group[4].isEmpty() ? group[4].split(",") : new String[0];
        GroupModule[] modules = new GroupModule[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            String[] tab = tabs[i].split(":", 2);
            modules[i] = new GroupModule();
            modules[i].moduleType = Integer.parseInt(tab[0]);
            modules[i].moduleName = tab[1];
        }
        return modules;
    }

    private static boolean inAnyGroup(Map<String, String[]> groups, String user) {
        for (String[] group : groups.values()) {
            if (group[2].equals(user) || isMember(group, user)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMember(String[] group, String user) {
        return group.length > 3 && Arrays.asList(group[3].split(",")).contains(user);
    }
}
