package standin;

import com.velrodor.taf.protocol.Bar.Article;
import com.velrodor.taf.protocol.Bar.GetListReq;
import com.velrodor.taf.protocol.Bar.GetListRsp;
import com.velrodor.taf.protocol.Bar.LineData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the forum feed (servant "nbar_query", getList). The posts of
 * stubs/server/bar_articles.csv, newest first, as many as the request's page asks for.
 */
final class BarFunctions {

    private BarFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<Article> articles = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "bar_articles.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] r = line.split(",", -1);
            Article a = new Article();
            a.articleId = r[0];
            a.pubtime = Long.parseLong(r[1]);
            a.title = r[2];
            a.summary = r[3];
            a.content = r[3];
            articles.add(a);
        }
        server.register("getList", (request, response) -> {
            GetListReq req = request.get("req", new GetListReq());
            int count = req.page == null ? articles.size() : Math.min(req.page.sum, articles.size());
            LineData[] lines = new LineData[count];
            for (int i = 0; i < count; i++) {
                lines[i] = new LineData(articles.get(i), null);
            }
            response.put("", 0);
            response.put("rsp", new GetListRsp(articles.size(), lines));
        });
    }
}
