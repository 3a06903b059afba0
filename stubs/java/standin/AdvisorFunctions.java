/*
 * Reads the three data files once, at registration, so edits to them take effect only on the next
 * start; follows live in one map shared by all requests and are gone when the process ends.
 */
package standin;

import com.velrodor.taf.protocol.NTG.FollowTgReq;
import com.velrodor.taf.protocol.NTG.FollowTgRsp;
import com.velrodor.taf.protocol.NTG.GetTgDetailBatchData;
import com.velrodor.taf.protocol.NTG.GetTgDetailBatchReq;
import com.velrodor.taf.protocol.NTG.GetTgDetailBatchRsp;
import com.velrodor.taf.protocol.NTG.GetTgTabReq;
import com.velrodor.taf.protocol.NTG.GetTgTabRsp;
import com.velrodor.taf.protocol.NTG.TabInfo;
import com.velrodor.taf.protocol.NTG.TgDetail;
import com.velrodor.taf.protocol.NTG.TgInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the TAF stand-in server: the advisors' spaces (servant ntg_tgaccess). getTgDetailBatch answers
 * each asked advisor of stubs/server/advisors.csv with its fans (the members of its groups in groups.txt
 * and its followers) and whether the asking user follows it; getTgTab an advisor's tabs of
 * stubs/server/advisor_tabs.csv of the asked display type; followTg (status 1 follow, 0 not) keeps a
 * user's follows in memory. An unknown advisor is an error.
 */
final class AdvisorFunctions {

    private AdvisorFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final Map<String, String[]> advisors = new HashMap<>();
        for (String[] f : rows(new File(dataDir, "advisors.csv"))) {
            advisors.put(f[0], f);
        }
        final List<String[]> tabs = rows(new File(dataDir, "advisor_tabs.csv"));
        final Map<String, Set<String>> members = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "groups.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] cols = line.split("\t");
                members.computeIfAbsent(cols[2], k -> new HashSet<>()).addAll(Arrays.asList(cols[3].split(",")));
            }
        }
        final Map<String, Set<String>> followers = new HashMap<>();
        server.register("getTgDetailBatch", (request, response) -> {
            GetTgDetailBatchReq req = request.get("stReq", new GetTgDetailBatchReq());
            List<TgDetail> details = new ArrayList<>();
            for (String name : req.tgUpNames == null ? new String[0] : req.tgUpNames) {
                String[] a = advisors.get(name);
                if (a == null) {
                    continue;
                }
                TgInfo info = new TgInfo();
                info.tgUpName = a[0];
                info.nickName = a[1];
                info.name = a[2];
                info.license = a[3];
                info.intro = a[4];
                TgDetail detail = new TgDetail();
                detail.tgInfo = info;
                Set<String> fans = new HashSet<>(members.getOrDefault(name, new HashSet<>()));
                synchronized (followers) {
                    Set<String> f = followers.getOrDefault(name, new HashSet<>());
                    fans.addAll(f);
                    detail.followStatus = f.contains(req.upName) ? 1 : 0;
                }
                detail.fans = fans.size();
                details.add(detail);
            }
            GetTgDetailBatchRsp rsp = new GetTgDetailBatchRsp();
            if (details.isEmpty()) {
                rsp.ret = -1;
                rsp.message = "no such advisor";
            } else {
                rsp.data = new GetTgDetailBatchData();
                rsp.data.tgDetail = details.toArray(new TgDetail[0]);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getTgTab", (request, response) -> {
            GetTgTabReq req = request.get("stReq", new GetTgTabReq());
            GetTgTabRsp rsp = new GetTgTabRsp();
            if (!advisors.containsKey(req.tgUpName)) {
                rsp.ret = -1;
                rsp.message = "no such advisor";
            } else {
                List<TabInfo> list = new ArrayList<>();
                for (String[] t : tabs) {
                    if (t[0].equals(req.tgUpName) && Integer.parseInt(t[1]) == req.type) {
                        TabInfo tab = new TabInfo();
                        tab.type = req.type;
                        tab.subType = Integer.parseInt(t[2]);
                        tab.name = t[3];
                        tab.url = t[4];
                        tab.status = 1;
                        list.add(tab);
                    }
                }
                rsp.tabs = list.toArray(new TabInfo[0]);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("followTg", (request, response) -> {
            FollowTgReq req = request.get("stReq", new FollowTgReq());
            FollowTgRsp rsp = new FollowTgRsp();
            rsp.message = "";
            if (!advisors.containsKey(req.tgUpName) || req.upName == null || req.upName.isEmpty()) {
                rsp.ret = -1;
                rsp.message = "no such advisor or user";
            } else {
                synchronized (followers) {
                    Set<String> f = followers.computeIfAbsent(req.tgUpName, k -> new HashSet<>());
                    if (req.status == 1) {
                        f.add(req.upName);
                    } else {
                        f.remove(req.upName);
                    }
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static List<String[]> rows(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }
}
