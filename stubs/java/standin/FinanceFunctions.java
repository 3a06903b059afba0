package standin;

import com.velrodor.taf.protocol.HQExtend.E_CW_REPORT_COLUMN;
import com.velrodor.taf.protocol.HQExtend.E_QTEXT_SORT_METHOD;
import com.velrodor.taf.protocol.HQExtend.HCWReportData;
import com.velrodor.taf.protocol.HQExtend.HCWReportDataReq;
import com.velrodor.taf.protocol.HQExtend.HCWReportDataRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the HQExtend servant's (stockextapp) finance rank
 * (getCWReportData): the members of the block (blocks.csv) its text names, else all the stocks of
 * stocks.csv, each with its figures of the asked report period of finance.csv (a stock without a
 * row has not reported: status 1), filtered by the asked flags (9: revenue and deducted profit
 * growing, 10: deducted profit above the value; guesses), sorted by the asked column, a page of them.
 * A rising stock's dragon rank (topRank, 1 for 龙一) is its place by day change among those listed.
 */
final class FinanceFunctions {

    private FinanceFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> blocks = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) blocks.add(line.split(","));
        }
        final List<String[]> reports = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "finance.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) reports.add(line.split(","));
        }
        server.register("getCWReportData", (request, response) -> {
            HCWReportDataReq req = request.get("stReq", new HCWReportDataReq());
            List<StockFile.Stock> members = new ArrayList<>();
            for (String[] r : blocks) {
                StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
                if (r[1].equals(req.sExt) && s != null) members.add(s);
            }
            if (members.isEmpty()) members.addAll(file.stocks);
            List<HCWReportData> list = new ArrayList<>();
            for (StockFile.Stock s : members) {
                HCWReportData d = new HCWReportData();
                d.market = (short) s.market;
                d.code = s.code;
                d.name = s.name;
                d.chg = (float) s.chg();
                d.status = 1;
                for (String[] r : reports) {
                    if (Integer.parseInt(r[0]) == s.market && r[1].equals(s.code) && Integer.parseInt(r[2]) == req.reportDate) {
                        d.status = 0;
                        d.yysr = Double.parseDouble(r[3]);
                        d.zsrRatio = Float.parseFloat(r[4]);
                        d.profit = Double.parseDouble(r[5]);
                        d.kfjlr = Double.parseDouble(r[6]);
                        d.kfjlrRatio = Float.parseFloat(r[7]);
                        d.xsmRatio = Float.parseFloat(r[8]);
                        d.xsjRatio = Float.parseFloat(r[9]);
                        d.zzc = Double.parseDouble(r[10]);
                        d.zfz = Double.parseDouble(r[11]);
                        d.zcfzRatio = (float) (d.zfz / d.zzc * 100);
                    }
                }
                Map<Integer, Integer> flags = req.mapIncFlag;
                boolean growing = d.status == 0 && d.zsrRatio > 0 && d.kfjlrRatio > 0;
                boolean profitable = d.status == 0 && flags != null && flags.containsKey(10) && d.kfjlr > flags.get(10);
                if ((flags == null || !flags.containsKey(9) || growing) && (flags == null || !flags.containsKey(10) || profitable)) list.add(d);
            }
            for (HCWReportData d : list) {
                for (HCWReportData o : list) if (d.chg > 0 && o.chg >= d.chg) d.topRank++;
            }
            Comparator<HCWReportData> order = column(req.eColumn);
            if (order != null && req.eSort != E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DEFAULT) {
                list.sort(req.eSort == E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DESCEN ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.iStart, 0), list.size());
            int to = req.iSize > 0 ? Math.min(from + req.iSize, list.size()) : list.size();
            HCWReportDataRsp rsp = new HCWReportDataRsp();
            rsp.vData = list.subList(from, to).toArray(new HCWReportData[0]);
            rsp.iTotal = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static Comparator<HCWReportData> column(int column) {
        switch (column) {
            case E_CW_REPORT_COLUMN._E_CW_REPORT_CODE: return Comparator.comparing(d -> d.code);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_NAME: return Comparator.comparing(d -> d.name);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_CHG: return Comparator.comparingDouble(d -> d.chg);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_YYSR: return Comparator.comparingDouble(d -> d.yysr);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_ZSR_RATIO: return Comparator.comparingDouble(d -> d.zsrRatio);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_KFJLR: return Comparator.comparingDouble(d -> d.kfjlr);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_KFJLR_RATIO: return Comparator.comparingDouble(d -> d.kfjlrRatio);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_XSM_RATIO: return Comparator.comparingDouble(d -> d.xsmRatio);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_XSJ_RATIO: return Comparator.comparingDouble(d -> d.xsjRatio);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_ZCFZ_RATIO: return Comparator.comparingDouble(d -> d.zcfzRatio);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_ZZC: return Comparator.comparingDouble(d -> d.zzc);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_ZFZ: return Comparator.comparingDouble(d -> d.zfz);
            case E_CW_REPORT_COLUMN._E_CW_REPORT_PROFIT: return Comparator.comparingDouble(d -> d.profit);
            default: return null;
        }
    }
}
