package standin;

import com.velrodor.taf.protocol.HQSys.HDxjl;
import com.velrodor.taf.protocol.HQSys.HDxjlReq;
import com.velrodor.taf.protocol.HQSys.HDxjlRsp;
import com.velrodor.taf.protocol.HQSys.HTickData;
import com.velrodor.taf.protocol.HQSys.HTickDataReq;
import com.velrodor.taf.protocol.HQSys.HTickDataRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's trade ticks (tickData) from ticks.csv:
 * the ticks of the stock named by the header's market and the code, oldest first, from the index
 * asked (shtStartxh), at most the number asked (shtWantNum, 0: all). A stock the file lacks gets
 * code -1 and no ticks. Its short-line elf's large orders (dxjl): each tick of ticks.csv as an order of
 * type 0 (bought at the ask) or 1 (sold at the bid), of the types asked (none: all), with its stock's name and
 * change against the previous close in percent, the last ones by time when a negative
 * count is asked (iNumEx -n).
 */
final class TickFunctions {

    private TickFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "ticks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        server.register("tickData", (request, response) -> {
            HTickDataReq req = request.get("stReq", new HTickDataReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            List<HTickData> ticks = new ArrayList<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) != market || !f[1].equals(req.sCode)) continue;
                HTickData t = new HTickData();
                t.shtMinute = Short.parseShort(f[2]);
                t.iTime = Integer.parseInt(f[3]);
                t.fNowPrice = Double.parseDouble(f[4]);
                t.uiNowVol = Long.parseLong(f[5]);
                t.shtInOutFlag = Short.parseShort(f[6]);
                t.iTradeNum = Integer.parseInt(f[7]);
                ticks.add(t);
            }
            int from = Math.min(Math.max(req.shtStartxh, 0), ticks.size());
            int to = req.shtWantNum > 0 ? Math.min(from + req.shtWantNum, ticks.size()) : ticks.size();
            HTickDataRsp rsp = new HTickDataRsp();
            rsp.vTickData = ticks.subList(from, to).toArray(new HTickData[0]);
            response.put("", ticks.isEmpty() ? -1 : 0);
            response.put("stRsp", rsp);
        });
        server.register("dxjl", (request, response) -> {
            HDxjlReq req = request.get("stReq", new HDxjlReq());
            List<HDxjl> orders = new ArrayList<>();
            for (String[] f : rows) {
                StockFile.Stock s = server.stocks.get(Integer.parseInt(f[0]), f[1]);
                short type = Short.parseShort(f[6]);
                if (s == null || s.bars.isEmpty() || req.vType != null && req.vType.length > 0 && !asked(req.vType, type)) continue;
                HDxjl o = new HDxjl();
                o.shtSetcode = (short) s.market;
                o.sCode = s.code;
                o.sName = s.name;
                o.fNowPrice = Double.parseDouble(f[4]);
                o.fChg = (o.fNowPrice - s.preClose()) / s.preClose() * 100;
                o.dOrderVol = Double.parseDouble(f[5]);
                o.iOrderTime = Integer.parseInt(f[3]);
                o.iShtType = type;
                o.iNum = Integer.parseInt(f[7]);
                orders.add(o);
            }
            orders.sort((a, b) -> Integer.compare(a.iOrderTime, b.iOrderTime));
            int from = req.iNumEx < 0 ? Math.max(0, orders.size() + req.iNumEx) : 0;
            HDxjlRsp rsp = new HDxjlRsp();
            rsp.vDxjl = orders.subList(from, orders.size()).toArray(new HDxjl[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static boolean asked(short[] types, short type) {
        for (short t : types) {
            if (t == type) return true;
        }
        return false;
    }
}
