package standin;

import com.velrodor.taf.protocol.Gnn.EventPromptData;
import com.velrodor.taf.protocol.Gnn.GetStockDetailEventPromptsReq;
import com.velrodor.taf.protocol.Gnn.GetStockDetailEventPromptsRsp;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Part of the TAF stand-in server: the stock page's event prompts (GnnAccessServer,
 * getStockDetailEventPrompts) for the stock code of extData: its limit-up reason (the drive of the
 * deepest theme of themes.csv holding it, when it closed at its limit on the last day), its newest
 * notice of stock_notices.csv, its newest research report (list 24) and news (list 51) of brief.csv.
 */
final class EventPromptFunctions {

    private EventPromptFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> notices = AlarmFunctions.rows(new File(dataDir, "stock_notices.csv"), 6);
        final List<String[]> briefs = AlarmFunctions.rows(new File(dataDir, "brief.csv"), 7);
        server.register("getStockDetailEventPrompts", (request, response) -> {
            GetStockDetailEventPromptsReq req = request.get("stReq", new GetStockDetailEventPromptsReq());
            String code = req.extData == null ? "" : req.extData.stockCode;
            GetStockDetailEventPromptsRsp rsp = new GetStockDetailEventPromptsRsp();
            int date = 0;
            for (StockFile.Stock s : file.stocks) {
                if (!s.bars.isEmpty()) date = Math.max(date, s.last().date);
            }
            int level = 0;
            for (ThemeFile.Theme t : themes.themes) {
                for (StockFile.Stock s : t.own) {
                    if (s.code.equals(code) && t.level > level && LimitBoardFunctions.boards(s, date) > 0) {
                        level = t.level;
                        rsp.stockZTReasonData = prompt("", t.drive);
                    }
                }
            }
            String noticeTime = "";
            for (String[] n : notices) {
                if (n[3].equals(code) && n[1].compareTo(noticeTime) > 0) {
                    noticeTime = n[1];
                    rsp.stockNoticeData = prompt(n[5], "");
                }
            }
            String researchTime = "";
            String newsTime = "";
            for (String[] b : briefs) {
                if (!"news".equals(b[0]) || !b[2].equals(code)) continue;
                if ("24".equals(b[1]) && b[4].compareTo(researchTime) > 0) {
                    researchTime = b[4];
                    rsp.stockResearchData = prompt(b[6], "");
                } else if ("51".equals(b[1]) && b[4].compareTo(newsTime) > 0) {
                    newsTime = b[4];
                    rsp.stockNewsData = prompt(b[6], "");
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static EventPromptData prompt(String title, String summary) {
        EventPromptData data = new EventPromptData();
        data.title = title;
        data.summary = summary;
        return data;
    }
}
