package standin;

import com.velrodor.taf.protocol.HQSys.HOrderItem;
import com.velrodor.taf.protocol.HQSys.HOrderQueue;
import com.velrodor.taf.protocol.HQSys.HOrderQueueReq;
import com.velrodor.taf.protocol.HQSys.HOrderQueueRsp;
import com.velrodor.taf.protocol.HQSys.HOrderQueuePrice;
import com.velrodor.taf.protocol.HQSys.HPriceOrderReq;
import com.velrodor.taf.protocol.HQSys.HPriceOrderRsp;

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
 * gets code -1 and nothing.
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
    }
}
