package standin;

import com.velrodor.taf.protocol.CNews.InquiryLetterTarget;
import com.velrodor.taf.protocol.CNews.MaybeWatchTarget;
import com.velrodor.taf.protocol.CNews.Page;
import com.velrodor.taf.protocol.CNews.WatchTarget;
import com.velrodor.taf.protocol.CNews.getInquiryLetterListReq;
import com.velrodor.taf.protocol.CNews.getInquiryLetterListRsp;
import com.velrodor.taf.protocol.CNews.getMaybeWatchListReq;
import com.velrodor.taf.protocol.CNews.getMaybeWatchListRsp;
import com.velrodor.taf.protocol.CNews.getWatchListReq;
import com.velrodor.taf.protocol.CNews.getWatchListRsp;
import com.velrodor.taf.protocol.HQSys.HAnomalyStockItem;
import com.velrodor.taf.protocol.HQSys.HAnomalyStockReq;
import com.velrodor.taf.protocol.HQSys.HAnomalyStockRsp;
import com.velrodor.taf.protocol.HQSys.HStockInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the TAF stand-in server: the exchange supervision lists. The news expand servant
 * (toCNewsExpand) answers from stubs/server/supervise.csv: getWatchList the stocks under the
 * exchange's watch (current: the watch period holds the trade date, the last day of history.csv;
 * isHis: periods ended before it), getMaybeWatchList those that may come under watch (current:
 * published on the trade date; isExcludeWatchCode drops stocks under watch now) and
 * getInquiryLetterList the inquiry letters; each of the asked codes only when codes are given,
 * newest first, the page.sum rows after the row page.fromId. The price alarm servant's
 * getAnomalyStock computes abnormal fluctuation from history.csv by the rules of
 * stubs/server/anomaly_rules.csv: a stock's daily close change less its index's (上证指数 for
 * Shanghai, 创业板指 for 300 codes, else 深证成指; 0 on a day the index has no bar), summed over the
 * rule's last days. Without bGetHis it lists, for the trade date, each stock and rule whose sum
 * reached the deviation or would with a next close change within the daily limit (10%, 20% for
 * 300 and 688 codes), reached first, then nearest; with bGetHis each day a sum reached a
 * deviation, newest first; the asked stock only when one is given, iLimit rows (0: all) from
 * iStartPos, the whole count as iTotal when bGetTotal. Ratios go out in percent times 100.
 */
final class SuperviseFunctions {

    private SuperviseFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> rows = AlarmFunctions.rows(new File(dataDir, "supervise.csv"), 9);
        rows.sort(Comparator.comparing((String[] f) -> f[4]).reversed());
        final List<String[]> rules = AlarmFunctions.rows(new File(dataDir, "anomaly_rules.csv"), 3);
        int last = 0;
        for (StockFile.Stock s : file.stocks) {
            last = Math.max(last, s.bars.isEmpty() ? 0 : s.last().date);
        }
        final String tradeDate = last / 10000 + "-" + String.format("%02d-%02d", last / 100 % 100, last % 100);

        server.register("getWatchList", (request, response) -> {
            getWatchListReq req = request.get("req", new getWatchListReq());
            List<String[]> watch = new ArrayList<>();
            for (String[] f : select(rows, "watch", req.codes)) {
                if ((f[5].compareTo(tradeDate) < 0) == req.isHis) {
                    watch.add(f);
                }
            }
            List<WatchTarget> list = new ArrayList<>();
            for (String[] f : page(watch, req.page)) {
                list.add(new WatchTarget(f[1], f[3], Integer.parseInt(f[2]), name(file, f), f[4], f[5], f[8], f[7]));
            }
            response.put("", 0);
            response.put("rsp", new getWatchListRsp(0, "", list.toArray(new WatchTarget[0])));
        });
        server.register("getMaybeWatchList", (request, response) -> {
            getMaybeWatchListReq req = request.get("req", new getMaybeWatchListReq());
            List<String[]> maybe = new ArrayList<>();
            for (String[] f : select(rows, "maybe", req.codes)) {
                boolean watched = false;
                for (String[] w : select(rows, "watch", new String[]{f[3]})) {
                    watched |= w[4].substring(0, 10).compareTo(tradeDate) <= 0 && w[5].compareTo(tradeDate) >= 0;
                }
                if ((f[4].compareTo(tradeDate) < 0) == req.isHis && !(req.isExcludeWatchCode && watched)) {
                    maybe.add(f);
                }
            }
            List<MaybeWatchTarget> list = new ArrayList<>();
            for (String[] f : page(maybe, req.page)) {
                list.add(new MaybeWatchTarget(f[1], f[3], Integer.parseInt(f[2]), name(file, f), f[4], f[8], f[6], f[7]));
            }
            response.put("", 0);
            response.put("rsp", new getMaybeWatchListRsp(0, "", list.toArray(new MaybeWatchTarget[0])));
        });
        server.register("getInquiryLetterList", (request, response) -> {
            getInquiryLetterListReq req = request.get("req", new getInquiryLetterListReq());
            List<InquiryLetterTarget> list = new ArrayList<>();
            for (String[] f : page(select(rows, "inquiry", req.codes), req.page)) {
                list.add(new InquiryLetterTarget(f[1], f[3], Integer.parseInt(f[2]), name(file, f), f[4], f[8], f[6], f[7]));
            }
            response.put("", 0);
            response.put("rsp", new getInquiryLetterListRsp(0, "", list.toArray(new InquiryLetterTarget[0])));
        });
        server.register("getAnomalyStock", (request, response) -> {
            HAnomalyStockReq req = request.get("stReq", new HAnomalyStockReq());
            List<HAnomalyStockItem> items = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                if (s.bars.size() < 2 || req.stStock != null && (req.stStock.shtMarket != s.market || !req.stStock.sCode.equals(s.code))) {
                    continue;
                }
                StockFile.Stock index = s.market == 1 ? file.get(1, "000001") : s.code.startsWith("300") ? file.get(0, "399006") : file.get(0, "399001");
                double[] dev = new double[s.bars.size()];
                for (int i = 1; i < dev.length; i++) {
                    dev[i] = change(s, i) - (index != null ? indexChange(index, s.bars.get(i).date) : 0);
                }
                double limit = s.code.startsWith("300") || s.code.startsWith("688") ? 20 : 10;
                for (String[] rule : rules) {
                    int days = Integer.parseInt(rule[0]);
                    double deviation = Double.parseDouble(rule[1]);
                    for (int i = req.bGetHis ? 1 : dev.length - 1; i < dev.length; i++) {
                        double sum = 0;
                        double part = 0;
                        for (int j = Math.max(1, i - days + 1); j <= i; j++) {
                            sum += dev[j];
                            part += j > i - days + 1 ? dev[j] : 0;
                        }
                        double needed = Math.copySign(deviation, part) - part;
                        boolean reached = Math.abs(sum) >= deviation;
                        if (reached || !req.bGetHis && Math.abs(needed) <= limit) {
                            items.add(new HAnomalyStockItem(new HStockInfo((short) s.market, s.code), days, sum * 100, reached ? 0 : needed * 100,
                                    rule[2], s.bars.get(i).date, reached, s.name, change(s, i) * 100, false));
                        }
                    }
                }
            }
            if (req.bGetHis) {
                items.sort(Comparator.comparingInt((HAnomalyStockItem a) -> a.iDate).reversed());
            } else {
                items.sort(Comparator.comparing((HAnomalyStockItem a) -> !a.bReached).thenComparingDouble(a -> Math.abs(a.fAnomalyChgRatio)));
            }
            int from = Math.min(Math.max(req.iStartPos, 0), items.size());
            int to = req.iLimit > 0 ? Math.min(from + req.iLimit, items.size()) : items.size();
            response.put("", 0);
            response.put("stRsp", new HAnomalyStockRsp(items.subList(from, to).toArray(new HAnomalyStockItem[0]), req.bGetTotal ? items.size() : 0));
        });
    }

    /** The close change of the stock's bar i over the bar before, in percent. */
    private static double change(StockFile.Stock s, int i) {
        return (s.bars.get(i).close / s.bars.get(i - 1).close - 1) * 100;
    }

    private static double indexChange(StockFile.Stock index, int date) {
        for (int i = 1; i < index.bars.size(); i++) {
            if (index.bars.get(i).date == date) {
                return change(index, i);
            }
        }
        return 0;
    }

    /** The rows of the list, of the codes when some are given. */
    private static List<String[]> select(List<String[]> rows, String list, String[] codes) {
        List<String[]> out = new ArrayList<>();
        for (String[] f : rows) {
            if (f[0].equals(list) && (codes == null || codes.length == 0 || Arrays.asList(codes).contains(f[3]))) {
                out.add(f);
            }
        }
        return out;
    }

    /** The page.sum rows (0: all) after the row page.fromId (from the first when not found). */
    private static List<String[]> page(List<String[]> rows, Page page) {
        int from = 0;
        for (int i = 0; page != null && i < rows.size(); i++) {
            if (rows.get(i)[1].equals(page.fromId)) {
                from = i + 1;
            }
        }
        int to = page != null && page.sum > 0 ? Math.min(from + page.sum, rows.size()) : rows.size();
        return rows.subList(from, to);
    }

    private static String name(StockFile file, String[] f) {
        StockFile.Stock s = file.get(Integer.parseInt(f[2]), f[3]);
        return s != null ? s.name : "";
    }
}
