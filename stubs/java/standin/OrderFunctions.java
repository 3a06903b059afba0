package standin;

import com.velrodor.taf.protocol.HQSys.HOrderItem;
import com.velrodor.taf.protocol.HQSys.HOrderQueue;
import com.velrodor.taf.protocol.HQSys.HOrderQueueReq;
import com.velrodor.taf.protocol.HQSys.HOrderQueueRsp;
import com.velrodor.taf.protocol.HQSys.HOrderQueuePrice;
import com.velrodor.taf.protocol.HQSys.HPriceOrderReq;
import com.velrodor.taf.protocol.HQSys.HPriceOrderRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockHqRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's order book from orderbook.csv: by price
 * (priceOrder) the buy and the sell levels of the stock named by the header's market and the code,
 * best first, each with its volume and its big-order volume; the order queue (orderQueue) of the
 * levels whose queued orders the file lists, each with its orders' sizes. A stock the file lacks
 * gets code -1 and nothing. stockHq: a quote also carries the stock's levels of the file, best
 * first (prices, and volumes in lots: the file's shares / 100).
 */
final class OrderFunctions {

    private OrderFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "orderbook.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        server.register("priceOrder", (request, response) -> {
            HPriceOrderReq req = request.get("stReq", new HPriceOrderReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            List<HOrderQueuePrice> buy = new ArrayList<>();
            List<HOrderQueuePrice> sell = new ArrayList<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) != market || !f[1].equals(req.sCode)) continue;
                HOrderQueuePrice level = new HOrderQueuePrice();
                level.dPrice = Double.parseDouble(f[3]);
                level.lSumVol = Long.parseLong(f[4]);
                level.lBigVol = Long.parseLong(f[5]);
                (f[2].equals("B") ? buy : sell).add(level);
            }
            HPriceOrderRsp rsp = new HPriceOrderRsp();
            rsp.vBuyOrder = buy.toArray(new HOrderQueuePrice[0]);
            rsp.vSellOrder = sell.toArray(new HOrderQueuePrice[0]);
            response.put("", buy.isEmpty() && sell.isEmpty() ? -1 : 0);
            response.put("stRsp", rsp);
        });
        server.register("orderQueue", (request, response) -> {
            HOrderQueueReq req = request.get("stReq", new HOrderQueueReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            List<HOrderQueue> queues = new ArrayList<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) != market || !f[1].equals(req.sCode) || f.length < 7) continue;
                HOrderQueue q = new HOrderQueue();
                q.bBuySell = f[2].equals("B");
                q.dPrice = Double.parseDouble(f[3]);
                q.lVolume = Long.parseLong(f[4]);
                String[] orders = f[6].split(";");
                q.lOrderNum = orders.length;
                q.vOrder = new HOrderItem[orders.length];
                for (int i = 0; i < orders.length; i++) {
                    q.vOrder[i] = new HOrderItem();
                    q.vOrder[i].lVolume = Long.parseLong(orders[i]);
                }
                queues.add(q);
            }
            HOrderQueueRsp rsp = new HOrderQueueRsp();
            rsp.vOrderData = queues.toArray(new HOrderQueue[0]);
            response.put("", queues.isEmpty() ? -1 : 0);
            response.put("stRsp", rsp);
        });

        // stockHq's order book (stExHq's vBuyp/vBuyv, vSellp/vSellv): the quoted stock's levels.
        final TafStandInServer.Function stockHq = server.function("stockHq");
        server.register("stockHq", (request, response) -> {
            stockHq.call(request, response);
            HStockHqRsp rsp = response.get("stRsp", new HStockHqRsp());
            for (HStockHq hq : rsp.vStockHq) {
                List<String[]> buy = new ArrayList<>();
                List<String[]> sell = new ArrayList<>();
                for (String[] f : rows) {
                    if (Integer.parseInt(f[0]) == hq.shtSetcode && f[1].equals(hq.sCode)) (f[2].equals("B") ? buy : sell).add(f);
                }
                if (hq.stExHq == null || buy.isEmpty() && sell.isEmpty()) continue;
                hq.stExHq.vBuyp = new double[buy.size()];
                hq.stExHq.vBuyv = new long[buy.size()];
                for (int i = 0; i < buy.size(); i++) {
                    hq.stExHq.vBuyp[i] = Double.parseDouble(buy.get(i)[3]);
                    hq.stExHq.vBuyv[i] = Long.parseLong(buy.get(i)[4]) / 100;
                }
                hq.stExHq.vSellp = new double[sell.size()];
                hq.stExHq.vSellv = new long[sell.size()];
                for (int i = 0; i < sell.size(); i++) {
                    hq.stExHq.vSellp[i] = Double.parseDouble(sell.get(i)[3]);
                    hq.stExHq.vSellv[i] = Long.parseLong(sell.get(i)[4]) / 100;
                }
            }
            response.put("stRsp", rsp);
        });
    }
}
