package standin;

import com.velrodor.taf.protocol.HQExtend.HGetStockSortMsgReq;
import com.velrodor.taf.protocol.HQExtend.HGetStockSortMsgRsp;
import com.velrodor.taf.protocol.HQExtend.HGetUserMsgReq;
import com.velrodor.taf.protocol.HQExtend.HGetUserMsgRsp;
import com.velrodor.taf.protocol.HQExtend.HGetUserStockMsgReq;
import com.velrodor.taf.protocol.HQExtend.HStock;
import com.velrodor.taf.protocol.HQExtend.HStockSortMsg;
import com.velrodor.taf.protocol.HQExtend.HUserMsg;
import com.velrodor.taf.protocol.HQSys.HAlarmMsgFreqReq;
import com.velrodor.taf.protocol.HQSys.HAlarmMsgFreqRsp;
import com.velrodor.taf.protocol.HQSys.HBatchDelSubReq;
import com.velrodor.taf.protocol.HQSys.HGetSubInfoReq;
import com.velrodor.taf.protocol.HQSys.HGetSubInfoRsp;
import com.velrodor.taf.protocol.HQSys.HGetUserStockSubReq;
import com.velrodor.taf.protocol.HQSys.HGetUserStockSubRsp;
import com.velrodor.taf.protocol.HQSys.HGetUserSubReq;
import com.velrodor.taf.protocol.HQSys.HGetUserSubRsp;
import com.velrodor.taf.protocol.HQSys.HGetUsrAllSubReq;
import com.velrodor.taf.protocol.HQSys.HGetUsrAllSubRsp;
import com.velrodor.taf.protocol.HQSys.HStockInfo;
import com.velrodor.taf.protocol.HQSys.HSubAlarmExReq;
import com.velrodor.taf.protocol.HQSys.HSubAlarmValue;
import com.velrodor.taf.protocol.HQSys.HSubInfo;
import com.velrodor.taf.protocol.HQSys.HSubInfoEx;
import com.velrodor.taf.protocol.HQSys.tagAlarmInfo;
import com.velrodor.taf.protocol.HQSys.tagMsgCenterInfoReq;
import com.velrodor.taf.protocol.HQSys.tagMsgCenterInfoRsp;
import com.velrodor.taf.protocol.HQSys.tagMsgCenterSet;
import com.velrodor.taf.protocol.HQSys.tagMsgTotalButtonState;
import com.velrodor.taf.protocol.HQSys.tagShutdownButton;
import com.velrodor.taf.protocol.SA.GetUserMsgExReq;
import com.velrodor.taf.protocol.SA.GetUsrGroupMsgRsp;
import com.velrodor.taf.protocol.SA.GroupStockInfo;
import com.velrodor.taf.protocol.SA.MsgInfo;
import com.velrodor.taf.protocol.SA.StockInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the TAF stand-in server: the price alarm servant (hq_pricealarm_gnn, hq_pricealarm) and
 * its message cache (hq_pushcache_gnn, hq_pushcache). A user's alarm subscriptions are kept in
 * memory by stock and alarm type (subAlarmEx sets a type with eSub 1 and drops it with 2, a request
 * frequency other than 100 replaces each set type's own; batchDelSub drops stocks) and read back by
 * getUserSub, getUserStockSub, getUsrAllSub and getSubInfo (a switch type reads 1.0). A user's
 * messages are computed: each set price alarm (1 rises to, 2 falls to, 3 rises by %, 4 falls by %)
 * that the last bar of history.csv reaches, at that day's close, and the stock events of
 * stubs/server/alarm_msgs.csv (to every user, or to those with the row's alarm type set on the
 * stock); getUserMsg, getUserStockMsg (one stock) and getStockSortMsg (grouped by stock) answer
 * them newest first, of the asked category (0 all), older than iStart when it is set, iNum of them;
 * getUserGroupMsgEx (sadata_app) groups those of the asked types since startTime by stock, iSize stocks of them.
 * The message centre's alarm types by group come from stubs/server/alarm_types.csv, all on at
 * first: getPushAlarmButton reads a user's, setPushAlarmButton and shutdownAllAlarmButton switch
 * them; userAlarmMsgFreq keeps ("set") and reads a user's message frequency (-1, normal, until set). A request without a
 * user id answers -1. Nothing is kept between server starts.
 */
final class AlarmFunctions {

    private AlarmFunctions() {
    }

    private static final class Message {
        int market, category, type;
        String code, title, text, url;
        long time;
    }

    private static final class Subscription {
        int market;
        String code;
        final Map<Integer, HSubAlarmValue> values = new LinkedHashMap<>();
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final Map<String, Map<String, Subscription>> subs = new ConcurrentHashMap<>();
        final Map<String, Integer> freqs = new ConcurrentHashMap<>();
        final Map<String, Map<Integer, Short>> switches = new ConcurrentHashMap<>();
        final Map<Integer, Map<Integer, String>> types = new LinkedHashMap<>();
        for (String[] f : rows(new File(dataDir, "alarm_types.csv"), 3)) {
            types.computeIfAbsent(Integer.parseInt(f[0]), k -> new LinkedHashMap<>()).put(Integer.parseInt(f[1]), f[2]);
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        final List<String[]> events = rows(new File(dataDir, "alarm_msgs.csv"), 8);

        server.register("subAlarmEx", (request, response) -> {
            HSubAlarmExReq req = request.get("stReq", new HSubAlarmExReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Map<String, Subscription> user = subs.computeIfAbsent(req.sUid, k -> new LinkedHashMap<>());
            synchronized (user) {
                Subscription sub = user.computeIfAbsent(req.shtMarket + ":" + req.sCode, k -> new Subscription());
                sub.market = req.shtMarket;
                sub.code = req.sCode;
                for (Map.Entry<Integer, HSubAlarmValue> e : (req.mParam != null ? req.mParam : new HashMap<Integer, HSubAlarmValue>()).entrySet()) {
                    HSubAlarmValue v = e.getValue();
                    if (v.eSub == 1) {
                        if (req.eExpire != 100) {
                            v.eExpire = req.eExpire;
                        }
                        sub.values.put(e.getKey(), v);
                    } else {
                        sub.values.remove(e.getKey());
                    }
                }
                if (sub.values.isEmpty()) {
                    user.remove(req.shtMarket + ":" + req.sCode);
                }
            }
            response.put("", 0);
        });
        server.register("batchDelSub", (request, response) -> {
            HBatchDelSubReq req = request.get("stReq", new HBatchDelSubReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Map<String, Subscription> user = subs.computeIfAbsent(req.sUid, k -> new LinkedHashMap<>());
            synchronized (user) {
                for (HStockInfo s : req.vStocks != null ? req.vStocks : new HStockInfo[0]) {
                    user.remove(s.shtMarket + ":" + s.sCode);
                }
            }
            response.put("", 0);
        });
        server.register("getUserSub", (request, response) -> {
            HGetUserSubReq req = request.get("stReq", new HGetUserSubReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            List<HSubInfoEx> list = new ArrayList<>();
            for (Subscription sub : subscriptions(subs, req.sUid)) {
                HSubInfoEx info = new HSubInfoEx();
                info.stStock = new HStock((short) sub.market, sub.code, name(file, sub.market, sub.code));
                info.mValue = new HashMap<>(sub.values);
                info.sStockname = info.stStock.sName;
                list.add(info);
            }
            HGetUserSubRsp rsp = new HGetUserSubRsp();
            rsp.vData = list.toArray(new HSubInfoEx[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getUserStockSub", (request, response) -> {
            HGetUserStockSubReq req = request.get("stReq", new HGetUserStockSubReq());
            if (empty(req.sUid) || req.stStock == null) {
                response.put("", -1);
                return;
            }
            Subscription sub = find(subs, req.sUid, req.stStock.shtMarket, req.stStock.sCode);
            HGetUserStockSubRsp rsp = new HGetUserStockSubRsp();
            rsp.mValue = sub != null ? new HashMap<>(sub.values) : new HashMap<>();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getUsrAllSub", (request, response) -> {
            HGetUsrAllSubReq req = request.get("stReq", new HGetUsrAllSubReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            List<HSubInfo> list = new ArrayList<>();
            for (Subscription sub : subscriptions(subs, req.sUid)) {
                list.add(new HSubInfo((short) sub.market, sub.code, name(file, sub.market, sub.code), plain(sub)));
            }
            HGetUsrAllSubRsp rsp = new HGetUsrAllSubRsp();
            rsp.vSub = list.toArray(new HSubInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getSubInfo", (request, response) -> {
            HGetSubInfoReq req = request.get("stReq", new HGetSubInfoReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Subscription sub = find(subs, req.sUid, req.shtMarket, req.sCode);
            response.put("", 0);
            response.put("stRsp", new HGetSubInfoRsp(sub != null ? plain(sub) : new HashMap<>()));
        });
        server.register("userAlarmMsgFreq", (request, response) -> {
            HAlarmMsgFreqReq req = request.get("stReq", new HAlarmMsgFreqReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            if ("set".equals(req.sAction)) {
                freqs.put(req.sUid, req.iFreq);
            }
            response.put("", 0);
            response.put("stRsp", new HAlarmMsgFreqRsp(req.sUid, freqs.getOrDefault(req.sUid, -1)));
        });
        server.register("getPushAlarmButton", (request, response) -> {
            tagMsgCenterInfoReq req = request.get("stReq", new tagMsgCenterInfoReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Map<Integer, Short> states = switches.computeIfAbsent(req.sUid + "/" + req.groupid, k -> new ConcurrentHashMap<>());
            Map<Integer, tagAlarmInfo> map = new LinkedHashMap<>();
            short total = 0;
            for (Map.Entry<Integer, String> t : types.getOrDefault(req.groupid, new HashMap<>()).entrySet()) {
                short state = states.getOrDefault(t.getKey(), (short) 1);
                map.put(t.getKey(), new tagAlarmInfo(t.getKey(), t.getValue(), state));
                total |= state;
            }
            response.put("", 0);
            response.put("stRsp", new tagMsgCenterInfoRsp(req.sUid, map, total, req.groupid));
        });
        server.register("setPushAlarmButton", (request, response) -> {
            tagMsgCenterSet req = request.get("stReq", new tagMsgCenterSet());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Map<Integer, Short> states = switches.computeIfAbsent(req.sUid + "/" + req.groupid, k -> new ConcurrentHashMap<>());
            if (req.mapType != null) {
                states.putAll(req.mapType);
            }
            int total = 0;
            for (Integer type : types.getOrDefault(req.groupid, new HashMap<>()).keySet()) {
                total |= states.getOrDefault(type, (short) 1);
            }
            response.put("", 0);
            response.put("stRsp", new tagMsgTotalButtonState(req.sUid, total, req.groupid));
        });
        server.register("shutdownAllAlarmButton", (request, response) -> {
            tagShutdownButton req = request.get("stReq", new tagShutdownButton());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            for (int group : req.vecGroupid != null ? req.vecGroupid : new int[0]) {
                Map<Integer, Short> states = switches.computeIfAbsent(req.sUid + "/" + group, k -> new ConcurrentHashMap<>());
                for (Integer type : types.getOrDefault(group, new HashMap<>()).keySet()) {
                    states.put(type, (short) 0);
                }
            }
            response.put("", 0);
        });

        server.register("getUserMsg", (request, response) -> {
            HGetUserMsgReq req = request.get("stReq", new HGetUserMsgReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            HGetUserMsgRsp rsp = new HGetUserMsgRsp();
            rsp.vMsg = page(messages(file, subs, events, format, req.sUid, req.eType, null), req.iStart, req.iNum);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getUserStockMsg", (request, response) -> {
            HGetUserStockMsgReq req = request.get("stReq", new HGetUserStockMsgReq());
            if (empty(req.sUid) || req.stStock == null) {
                response.put("", -1);
                return;
            }
            HGetUserMsgRsp rsp = new HGetUserMsgRsp();
            rsp.vMsg = page(messages(file, subs, events, format, req.sUid, req.eType, req.stStock), req.iStart, req.iNum);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getStockSortMsg", (request, response) -> {
            HGetStockSortMsgReq req = request.get("stReq", new HGetStockSortMsgReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Map<String, List<HUserMsg>> byStock = new LinkedHashMap<>();
            for (HUserMsg m : page(messages(file, subs, events, format, req.sUid, req.eType, null), req.iStart, 0)) {
                String key = m.stStock.shtMarket + ":" + m.stStock.sCode;
                if (byStock.containsKey(key) || byStock.size() < req.iNum) {
                    byStock.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
                }
            }
            List<HStockSortMsg> groups = new ArrayList<>();
            for (List<HUserMsg> list : byStock.values()) {
                HStockSortMsg group = new HStockSortMsg();
                group.vMsg = list.toArray(new HUserMsg[0]);
                groups.add(group);
            }
            HGetStockSortMsgRsp rsp = new HGetStockSortMsgRsp();
            rsp.vMsg = groups.toArray(new HStockSortMsg[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getUserGroupMsgEx", (request, response) -> {
            GetUserMsgExReq req = request.get("stReq", new GetUserMsgExReq());
            if (empty(req.sUid)) {
                response.put("", -1);
                return;
            }
            Map<String, GroupStockInfo> byStock = new LinkedHashMap<>();
            for (HUserMsg m : messages(file, subs, events, format, req.sUid, 0, null)) {
                boolean asked = req.vIncMsgType == null;
                for (int i = 0; !asked && i < req.vIncMsgType.length; i++) {
                    asked = req.vIncMsgType[i] == m.iType;
                }
                if (asked && m.lTime >= req.startTime) {
                    GroupStockInfo group = byStock.computeIfAbsent(m.stStock.shtMarket + ":" + m.stStock.sCode, k -> {
                        GroupStockInfo g = new GroupStockInfo();
                        g.stGPInfo = new StockInfo();
                        g.stGPInfo.iMarket = m.stStock.shtMarket;
                        g.stGPInfo.sGPCode = m.stStock.sCode;
                        g.stGPInfo.sGPName = m.stStock.sName;
                        g.vMsgs = new MsgInfo[0];
                        return g;
                    });
                    MsgInfo msg = new MsgInfo();
                    msg.sMTitle = m.sTitle;
                    msg.sDigest = m.sMsg;
                    msg.iTime = (int) m.lTime;
                    List<MsgInfo> msgs = new ArrayList<>(java.util.Arrays.asList(group.vMsgs));
                    msgs.add(msg);
                    group.vMsgs = msgs.toArray(new MsgInfo[0]);
                }
            }
            List<GroupStockInfo> groups = new ArrayList<>(byStock.values());
            GetUsrGroupMsgRsp rsp = new GetUsrGroupMsgRsp();
            rsp.vMsgs = groups.subList(0, Math.min(req.iSize, groups.size())).toArray(new GroupStockInfo[0]);
            rsp.iLeftSize = groups.size() - rsp.vMsgs.length;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The user's messages of the category (0 all) and stock (null all), newest first. */
    private static List<HUserMsg> messages(StockFile file, Map<String, Map<String, Subscription>> subs, List<String[]> events,
                                           SimpleDateFormat format, String uid, int category, HStock stock) throws ParseException {
        List<HUserMsg> list = new ArrayList<>();
        for (Subscription sub : subscriptions(subs, uid)) {
            StockFile.Stock s = file.get(sub.market, sub.code);
            if (s == null || s.bars.isEmpty()) {
                continue;
            }
            StockFile.Bar bar = s.last();
            for (Map.Entry<Integer, HSubAlarmValue> e : sub.values.entrySet()) {
                int type = e.getKey();
                double v = e.getValue().dValue;
                String text = type == 1 && bar.high >= v ? String.format("%s股价涨到%.2f元，收盘%.2f元", s.name, v, bar.close)
                        : type == 2 && bar.low <= v ? String.format("%s股价跌到%.2f元，收盘%.2f元", s.name, v, bar.close)
                        : type == 3 && s.chg() >= v ? String.format("%s日涨幅达到%.2f%%，收盘涨%.2f%%", s.name, v, s.chg())
                        : type == 4 && -s.chg() >= v ? String.format("%s日跌幅达到%.2f%%，收盘跌%.2f%%", s.name, v, -s.chg())
                        : null;
                if (text != null) {
                    HUserMsg m = message(file, s.market, s.code, type, 1, "股价预警", text, "",
                            format.parse(bar.date / 10000 + "-" + bar.date / 100 % 100 + "-" + bar.date % 100 + " 15:00:00").getTime() / 1000);
                    list.add(m);
                }
            }
        }
        for (String[] f : events) {
            int market = Integer.parseInt(f[0]);
            int type = Integer.parseInt(f[4]);
            Subscription sub = find(subs, uid, market, f[1]);
            if (type == 0 || sub != null && sub.values.containsKey(type)) {
                list.add(message(file, market, f[1], type, Integer.parseInt(f[3]), f[5], f[6], f.length > 7 ? f[7] : "", format.parse(f[2]).getTime() / 1000));
            }
        }
        list.removeIf(m -> category != 0 && m.eMsgType != category
                || stock != null && (m.stStock.shtMarket != stock.shtMarket || !m.stStock.sCode.equals(stock.sCode)));
        list.sort(Comparator.comparingLong((HUserMsg m) -> m.lTime).reversed());
        return list;
    }

    private static HUserMsg message(StockFile file, int market, String code, int type, int category, String title, String text, String url, long time) {
        return new HUserMsg(new HStock((short) market, code, name(file, market, code)), type, title, text, time, title, url, category, "", "", 0);
    }

    /** Those older than start (seconds, when set), at most num of them (0: all). */
    private static HUserMsg[] page(List<HUserMsg> list, long start, int num) {
        List<HUserMsg> out = new ArrayList<>();
        for (HUserMsg m : list) {
            if ((start <= 0 || m.lTime < start) && (num <= 0 || out.size() < num)) {
                out.add(m);
            }
        }
        return out.toArray(new HUserMsg[0]);
    }

    private static List<Subscription> subscriptions(Map<String, Map<String, Subscription>> subs, String uid) {
        Map<String, Subscription> user = subs.getOrDefault(uid, new HashMap<>());
        synchronized (user) {
            return new ArrayList<>(user.values());
        }
    }

    private static Subscription find(Map<String, Map<String, Subscription>> subs, String uid, int market, String code) {
        for (Subscription sub : subscriptions(subs, uid)) {
            if (sub.market == market && sub.code.equals(code)) {
                return sub;
            }
        }
        return null;
    }

    /** Each set type's value; a switch type (no value) reads 1.0. */
    private static Map<Integer, Double> plain(Subscription sub) {
        Map<Integer, Double> map = new HashMap<>();
        for (Map.Entry<Integer, HSubAlarmValue> e : sub.values.entrySet()) {
            map.put(e.getKey(), e.getValue().dValue > 0 ? e.getValue().dValue : 1.0);
        }
        return map;
    }

    private static String name(StockFile file, int market, String code) {
        StockFile.Stock s = file.get(market, code);
        return s != null ? s.name : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static List<String[]> rows(File f, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", columns));
            }
        }
        return rows;
    }
}
