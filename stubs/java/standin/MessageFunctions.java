package standin;

import com.velrodor.taf.protocol.Push.GetColumnReq;
import com.velrodor.taf.protocol.Push.GetColumnRsp;
import com.velrodor.taf.protocol.Push.GetColumnsDaVReq;
import com.velrodor.taf.protocol.Push.GetColumnsOemNewRsp;
import com.velrodor.taf.protocol.Push.GetMsgsReq;
import com.velrodor.taf.protocol.Push.GetMsgsRsp;
import com.velrodor.taf.protocol.Push.GetUnreadMsgReq;
import com.velrodor.taf.protocol.Push.GetUnreadMsgRsp;
import com.velrodor.taf.protocol.Push.PushColumn;
import com.velrodor.taf.protocol.Push.PushMsg;
import com.velrodor.taf.protocol.Push.ReportReadMsgReq;
import com.velrodor.taf.protocol.Push.ReportReadMsgRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the TAF stand-in server: the Push servant's message centre (getColumnsByDVId,
 * getColumnByTypeId, getMsgs, getUnreadMsgNum, reportReadMsg). The columns are
 * stubs/server/message_columns.csv; the messages stubs/server/push_messages.csv, each for one user or
 * for every user (*). A user's column carries its newest message and the messages after the last one
 * the user reported read (kept in memory); getMsgs answers a column's messages (type 0: every
 * column's) after the asked id, oldest first.
 */
final class MessageFunctions {

    private MessageFunctions() {
    }

    private static final class Msg {
        long id, time;
        String uid, subType, title, content, url;
        int type;
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<PushColumn> columns = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "message_columns.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            PushColumn c = new PushColumn();
            c.iType = Integer.parseInt(f[0]);
            c.sSubType = f[1];
            c.sName = f[2];
            c.sCategory = f[3];
            c.sIcon = f[4];
            columns.add(c);
        }
        final List<Msg> msgs = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (String line : Files.readAllLines(new File(dataDir, "push_messages.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", 8);
            Msg m = new Msg();
            m.id = Long.parseLong(f[0]);
            m.uid = f[1];
            try {
                m.time = format.parse(f[2]).getTime();
            } catch (ParseException e) {
                throw new IOException(e);
            }
            m.type = Integer.parseInt(f[3]);
            m.subType = f[4];
            m.title = f[5];
            m.content = f[6];
            m.url = f[7];
            msgs.add(m);
        }
        msgs.sort((a, b) -> Long.compare(a.id, b.id));
        // the last message each user read, by "uid type subType"
        final Map<String, Long> read = new ConcurrentHashMap<>();

        server.register("getColumnsByDVId", (request, response) -> {
            GetColumnsDaVReq req = request.get("stReq", new GetColumnsDaVReq());
            List<PushColumn> list = new ArrayList<>();
            for (PushColumn c : columns) {
                list.add(forUser(c, req.sUid, msgs, read));
            }
            GetColumnsOemNewRsp rsp = new GetColumnsOemNewRsp();
            rsp.vColumns = list.toArray(new PushColumn[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getColumnByTypeId", (request, response) -> {
            GetColumnReq req = request.get("stReq", new GetColumnReq());
            GetColumnRsp rsp = new GetColumnRsp();
            for (PushColumn c : columns) {
                if (c.iType == req.iType && rsp.stColumn == null) {
                    rsp.stColumn = c;
                }
            }
            response.put("", rsp.stColumn == null ? -1 : 0);
            response.put("stRsp", rsp);
        });
        server.register("getMsgs", (request, response) -> {
            GetMsgsReq req = request.get("stReq", new GetMsgsReq());
            List<PushMsg> list = new ArrayList<>();
            for (Msg m : msgs) {
                if (list.size() < req.iSize && m.id > req.lStart && isFor(m, req.sUid)
                        && (req.iType == 0 || (m.type == req.iType && m.subType.equals(subType(req.sSubType))))) {
                    PushMsg p = new PushMsg();
                    p.lMsgId = m.id;
                    p.iType = m.type;
                    p.sSubType = m.subType;
                    p.sTitle = m.title;
                    p.sContent = m.content;
                    p.sUrl = m.url;
                    p.lTime = m.time;
                    list.add(p);
                }
            }
            GetMsgsRsp rsp = new GetMsgsRsp();
            rsp.vMsgs = list.toArray(new PushMsg[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getUnreadMsgNum", (request, response) -> {
            GetUnreadMsgReq req = request.get("stReq", new GetUnreadMsgReq());
            GetUnreadMsgRsp rsp = new GetUnreadMsgRsp();
            if (req.vColumns != null) {
                for (PushColumn c : req.vColumns) {
                    rsp.iTotal += forUser(c, req.sUid, msgs, read).iUnread;
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("reportReadMsg", (request, response) -> {
            ReportReadMsgReq req = request.get("stReq", new ReportReadMsgReq());
            read.merge(req.sUid + " " + req.iType + " " + subType(req.sSubType), req.lMsgId, Math::max);
            response.put("", 0);
            response.put("stRsp", new ReportReadMsgRsp());
        });
    }

    /** An empty sub type is the column's "0", as the message store keeps it. */
    private static String subType(String s) {
        return s == null || s.isEmpty() ? "0" : s;
    }

    private static boolean isFor(Msg m, String uid) {
        return uid != null && !uid.isEmpty() && (m.uid.equals("*") || m.uid.equals(uid));
    }

    private static PushColumn forUser(PushColumn c, String uid, List<Msg> msgs, Map<String, Long> read) {
        PushColumn out = new PushColumn();
        out.iType = c.iType;
        out.sSubType = subType(c.sSubType);
        out.sName = c.sName;
        out.sIcon = c.sIcon;
        out.sCategory = c.sCategory;
        Long mark = read.get(uid + " " + out.iType + " " + out.sSubType);
        for (Msg m : msgs) {
            if (m.type == out.iType && m.subType.equals(out.sSubType) && isFor(m, uid)) {
                out.lLastMsgId = m.id;
                out.sLastText = m.content;
                out.lLastTime = m.time;
                if (mark == null || m.id > mark) {
                    out.iUnread++;
                }
            }
        }
        return out;
    }
}
