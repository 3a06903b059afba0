package standin;

import com.velrodor.taf.protocol.DataCenter.FlashInfo;
import com.velrodor.taf.protocol.DataCenter.FlashListReq;
import com.velrodor.taf.protocol.DataCenter.FlashListRsp;
import com.velrodor.taf.protocol.DataCenter.FlashStock;
import com.velrodor.taf.protocol.DataCenter.FlashTagInfo;
import com.velrodor.taf.protocol.DataCenter.FlashTagRsp;
import com.velrodor.taf.protocol.NTG.GetGnnRecommendContentRsp;
import com.velrodor.taf.protocol.NTG.Newsletter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the news flash servant (news_flash). getFlashTags answers the tabs
 * of stubs/server/flash_tags.csv; getFlashList answers, newest first, at most num items of
 * stubs/server/flash.csv that are in one of the asked tabs ("all" holds every item) and older than
 * endTime (seconds; 0 for the newest), with isEnd when no older one follows. Linked stocks are named
 * from stocks.csv and open their stock page.
 */
final class FlashFunctions {

    private FlashFunctions() {
    }

    private static final class Item {
        String id, title, content;
        long time;
        int rating;
        String[] tabs;
        String[] stocks;
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final Map<String, String> tabs = new LinkedHashMap<>();
        for (String line : lines(new File(dataDir, "flash_tags.csv"))) {
            String[] f = line.split(",", 2);
            tabs.put(f[0].trim(), f[1].trim());
        }
        final List<Item> items = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (String line : lines(new File(dataDir, "flash.csv"))) {
            String[] f = line.split(",", 7);
            Item item = new Item();
            item.id = f[0];
            try {
                item.time = format.parse(f[1]).getTime() / 1000;
            } catch (ParseException e) {
                throw new IOException(e);
            }
            item.rating = Integer.parseInt(f[2]);
            item.tabs = f[3].isEmpty() ? new String[0] : f[3].split("\\|");
            item.stocks = f[4].isEmpty() ? new String[0] : f[4].split("\\|");
            item.title = f[5];
            item.content = f[6];
            items.add(item);
        }
        items.sort(Comparator.comparingLong((Item i) -> i.time).reversed());

        server.register("getFlashTags", (request, response) -> {
            FlashTagRsp rsp = new FlashTagRsp();
            List<FlashTagInfo> list = new ArrayList<>();
            for (Map.Entry<String, String> e : tabs.entrySet()) {
                list.add(new FlashTagInfo(e.getKey(), e.getValue()));
            }
            rsp.vTag = list.toArray(new FlashTagInfo[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });

        server.register("getFlashList", (request, response) -> {
            FlashListReq req = request.get("req", new FlashListReq());
            List<String> asked = req.vTagId == null ? new ArrayList<String>() : Arrays.asList(req.vTagId);
            List<FlashInfo> page = new ArrayList<>();
            boolean end = true;
            for (Item item : items) {
                if ((req.endTime > 0 && item.time >= req.endTime)
                        || (!asked.contains("all") && Collections.disjoint(asked, Arrays.asList(item.tabs)))) {
                    continue;
                }
                if (page.size() == req.num) {
                    end = false;
                    break;
                }
                page.add(toInfo(server, tabs, item));
            }
            FlashListRsp rsp = new FlashListRsp();
            rsp.vList = page.toArray(new FlashInfo[0]);
            rsp.isEnd = end;
            response.put("", 0);
            response.put("rsp", rsp);
        });
        // The home page's recommended content (getGnnRecommendContent): a newsletter card (type 3)
        // of the newest flash items.
        server.register("getGnnRecommendContent", (request, response) -> {
            GetGnnRecommendContentRsp rsp = new GetGnnRecommendContentRsp();
            rsp.type = 3;
            List<Newsletter> letters = new ArrayList<>();
            for (Item item : items.subList(0, Math.min(3, items.size()))) {
                Newsletter letter = new Newsletter();
                letter.sTitle = item.title;
                letter.sContent = item.content;
                letter.iCTime = (int) item.time;
                letters.add(letter);
            }
            rsp.newsletterDataList = letters.toArray(new Newsletter[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static FlashInfo toInfo(TafStandInServer server, Map<String, String> tabs, Item item) {
        FlashInfo info = new FlashInfo();
        info.id = item.id;
        info.time = item.time;
        info.title = item.title;
        info.content = item.content;
        info.rating = item.rating;
        List<FlashStock> stocks = new ArrayList<>();
        for (String key : item.stocks) {
            String[] mc = key.split(":");
            StockFile.Stock s = server.stocks.get(Integer.parseInt(mc[0]), mc[1]);
            FlashStock stock = new FlashStock();
            stock.market = Integer.parseInt(mc[0]);
            stock.code = mc[1];
            stock.name = s != null ? s.name : mc[1];
            stock.url = "velrodor://market/stock?setcode=" + mc[0] + "&code=" + mc[1];
            stock.title = stock.name;
            stocks.add(stock);
        }
        info.vStock = stocks.toArray(new FlashStock[0]);
        List<FlashTagInfo> tags = new ArrayList<>();
        for (String tab : item.tabs) {
            tags.add(new FlashTagInfo(tab, tabs.get(tab)));
        }
        info.vTag = tags.toArray(new FlashTagInfo[0]);
        return info;
    }

    private static List<String> lines(File file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                out.add(line);
            }
        }
        return out;
    }
}
