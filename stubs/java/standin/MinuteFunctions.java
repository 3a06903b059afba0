package standin;

import com.velrodor.taf.protocol.HQSys.E_PERIOD_TYPE;
import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HDateTime;
import com.velrodor.taf.protocol.HQSys.HHisMinBatchReq;
import com.velrodor.taf.protocol.HQSys.HHisMinBatchRsp;
import com.velrodor.taf.protocol.HQSys.HHisMinuteReq;
import com.velrodor.taf.protocol.HQSys.HHisMinuteRsp;
import com.velrodor.taf.protocol.HQSys.HKLineDataReq;
import com.velrodor.taf.protocol.HQSys.HKLineDataRsp;
import com.velrodor.taf.protocol.HQSys.HRTMinData;
import com.velrodor.taf.protocol.HQSys.HRTMinDataReq;
import com.velrodor.taf.protocol.HQSys.HRTMinDataRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's minute trend from minutes.csv (each
 * row one minute of a stock's trade day: price and volume). rtMinData answers the stock's latest
 * day in the file, hisMinute the day asked for (iDate); both from the point iStartPos on, with the
 * previous day's close of history.csv, the minute's amount (price x volume) and the running
 * average price (amount so far / volume so far). A stock or day the file lacks gets code -1.
 * hisMinBatch (the five-day chart's earlier days) answers the iNum latest days of the file before
 * iDate, each with its minutes and previous close, keyed by date. kLineData's minute periods (1 to 60
 * minutes) are each day's minutes in runs of the period, the bar stamped with its day and its last minute.
 */
final class MinuteFunctions {

    private MinuteFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "minutes.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        server.register("rtMinData", (request, response) -> {
            HRTMinDataReq req = request.get("stReq", new HRTMinDataReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            int date = 0;
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) == market && f[1].equals(req.sCode)) date = Math.max(date, Integer.parseInt(f[2]));
            }
            HRTMinDataRsp rsp = new HRTMinDataRsp();
            rsp.iDate = date;
            rsp.dClose = preClose(server.stocks.get(market, req.sCode), date);
            rsp.vRTMinData = points(rows, market, req.sCode, date, req.iStartPos);
            response.put("", rsp.vRTMinData.length > 0 ? 0 : -1);
            response.put("stRsp", rsp);
        });
        server.register("hisRtMinute", (request, response) -> {
            HHisMinuteReq req = request.get("stReq", new HHisMinuteReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            HHisMinuteRsp rsp = new HHisMinuteRsp();
            rsp.iDate = req.iDate;
            rsp.dClose = preClose(server.stocks.get(market, req.sCode), req.iDate);
            rsp.vMinuteData = points(rows, market, req.sCode, req.iDate, req.iStartPos);
            response.put("", rsp.vMinuteData.length > 0 ? 0 : -1);
            response.put("stRsp", rsp);
        });
        // The minute periods of the K-line: each day's minutes in runs of the period from its first minute, as a bar of the
        // run's first price, highest and lowest price, last price and last minute, and its summed volume and amount;
        // the other periods the day bars' kLineData answers.
        final TafStandInServer.Function dayKLine = server.function("kLineData");
        server.register("kLineData", (request, response) -> {
            HKLineDataReq req = request.get("stReq", new HKLineDataReq());
            int period = req.eLineType >= E_PERIOD_TYPE._E_PERIOD_MIN1 && req.eLineType <= E_PERIOD_TYPE._E_PERIOD_MIN60
                    ? new int[]{1, 5, 15, 30, 60}[req.eLineType - E_PERIOD_TYPE._E_PERIOD_MIN1] : 0;
            if (period == 0) {
                dayKLine.call(request, response);
                return;
            }
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            TreeSet<Integer> days = new TreeSet<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) == market && f[1].equals(req.sCode)) days.add(Integer.parseInt(f[2]));
            }
            List<HAnalyData> bars = new ArrayList<>();
            for (int date : days) {
                HRTMinData[] minutes = points(rows, market, req.sCode, date, 0);
                HAnalyData bar = null;
                for (HRTMinData m : minutes) {
                    if (bar == null || (m.shtMinute - minutes[0].shtMinute) / period != (bar.sttDateTime.shtTime - minutes[0].shtMinute) / period) {
                        bar = new HAnalyData();
                        bar.sttDateTime = new HDateTime();
                        bar.sttDateTime.iDate = date;
                        bar.fOpen = bar.fHigh = bar.fLow = m.fNow;
                        bars.add(bar);
                    }
                    bar.sttDateTime.shtTime = m.shtMinute;
                    bar.fHigh = Math.max(bar.fHigh, m.fNow);
                    bar.fLow = Math.min(bar.fLow, m.fNow);
                    bar.fClose = m.fNow;
                    bar.lVolume += m.uiNowVol;
                    bar.fAmount += m.dAmount;
                }
            }
            int end = Math.max(0, bars.size() - req.shtStartxh);
            int from = req.shtWantNum > 0 ? Math.max(0, end - req.shtWantNum) : 0;
            HKLineDataRsp rsp = new HKLineDataRsp();
            rsp.vAnalyData = bars.subList(from, end).toArray(new HAnalyData[0]);
            response.put("", bars.isEmpty() ? -1 : 0);
            response.put("stRsp", rsp);
        });
        server.register("hisMinBatch", (request, response) -> {
            HHisMinBatchReq req = request.get("stReq", new HHisMinBatchReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            TreeSet<Integer> days = new TreeSet<>();
            for (String[] f : rows) {
                int date = Integer.parseInt(f[2]);
                if (Integer.parseInt(f[0]) == market && f[1].equals(req.sCode) && date < req.iDate) days.add(date);
            }
            HHisMinBatchRsp rsp = new HHisMinBatchRsp();
            rsp.mMinData = new HashMap<>();
            rsp.mClose = new HashMap<>();
            for (int date : days.descendingSet()) {
                if (rsp.mClose.size() >= req.iNum) break;
                rsp.mMinData.put(date, points(rows, market, req.sCode, date, 0));
                rsp.mClose.put(date, preClose(server.stocks.get(market, req.sCode), date));
            }
            response.put("", rsp.mClose.isEmpty() ? -1 : 0);
            response.put("stRsp", rsp);
        });
    }

    /** The close of the last bar before date. */
    private static double preClose(StockFile.Stock s, int date) {
        StockFile.Bar bar = s != null ? s.barOn(date - 1) : null;
        return bar != null ? bar.close : 0;
    }

    private static HRTMinData[] points(List<String[]> rows, int market, String code, int date, int start) {
        List<HRTMinData> out = new ArrayList<>();
        double amount = 0;
        long volume = 0;
        for (String[] f : rows) {
            if (Integer.parseInt(f[0]) != market || !f[1].equals(code) || Integer.parseInt(f[2]) != date) continue;
            HRTMinData d = new HRTMinData();
            d.iDate = date;
            d.shtMinute = Short.parseShort(f[3]);
            d.fNow = Double.parseDouble(f[4]);
            d.uiNowVol = Long.parseLong(f[5]);
            d.dAmount = d.fNow * d.uiNowVol * 100;
            amount += d.dAmount;
            volume += d.uiNowVol;
            d.fAverage = amount / (volume * 100);
            out.add(d);
        }
        return out.subList(Math.min(Math.max(start, 0), out.size()), out.size()).toArray(new HRTMinData[0]);
    }
}
