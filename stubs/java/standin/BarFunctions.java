package standin;

import com.velrodor.taf.protocol.Bar.Article;
import com.velrodor.taf.protocol.Bar.ArticleTag;
import com.velrodor.taf.protocol.Bar.ClassFilter;
import com.velrodor.taf.protocol.Bar.ClassNode;
import com.velrodor.taf.protocol.Bar.CountInfo;
import com.velrodor.taf.protocol.Bar.GetClassRsp;
import com.velrodor.taf.protocol.Bar.GetListReq;
import com.velrodor.taf.protocol.Bar.GetListRsp;
import com.velrodor.taf.protocol.Bar.LineData;
import com.velrodor.taf.protocol.Bar.UserInfo;
import com.velrodor.taf.protocol.CNews.Comm_Result;
import com.velrodor.taf.protocol.CNews.NotifyUserOpReq;
import com.velrodor.taf.protocol.CNews.NotifyUserOpRes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the TAF stand-in server: the forum feed (servant "nbar_query", getList). The posts of
 * stubs/server/bar_articles.csv (with their authors, their comment and like counts and the web addresses of
 * the post and of its author's page, its stock marks, its images (file addresses), its style mark (tag type 1) and the teach
 * replies that answer it, as its forwards; a post without title is a short post, type 1), newest first, as many as the request's page asks for; getClass the
 * forum's classes of stubs/server/bar_classes.csv (name, class type and its classes), in file order
 * (its version the names). notifyUserOp (servant "news_static") adds a post's likes (op type 2) to those
 * getList answers, in memory, once for each user (userId), and getList answers whether the asking user (client.uid)
 * liked each post (hasLike).
 */
final class BarFunctions {

    private BarFunctions() {
    }

    /** Registers the forum's functions; answers the posts they keep, which addComment publishes on too. */
    static List<Article> register(TafStandInServer server, File dataDir) throws IOException {
        final Map<String, List<Article>> replies = new HashMap<>();
        final List<Article> articles = articles(dataDir, server.stocks, replies);
        final List<ClassNode> classes = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "bar_classes.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] r = line.split(",", -1);
            Map<Integer, String[]> filter = new HashMap<>();
            filter.put(Integer.parseInt(r[1]), r[2].split("\\|"));
            classes.add(new ClassNode(r[0], new ClassFilter(filter)));
            names.add(r[0]);
        }
        server.register("getClass", (request, response) -> {
            response.put("", 0);
            response.put("rsp", new GetClassRsp(classes.toArray(new ClassNode[0]), String.join("|", names)));
        });
        final Set<String> likes = new HashSet<>();
        server.register("getList", (request, response) -> {
            GetListReq req = request.get("req", new GetListReq());
            int count = req.page == null ? articles.size() : Math.min(req.page.sum, articles.size());
            LineData[] lines = new LineData[count];
            for (int i = 0; i < count; i++) {
                Article a = articles.get(i);
                a.count.hasLike = likes.contains(a.articleId + " " + (req.client == null ? "" : req.client.uid));
                List<Article> forwards = replies.get(a.articleId);
                lines[i] = new LineData(a, forwards == null ? null : forwards.toArray(new Article[0]));
            }
            response.put("", 0);
            response.put("rsp", new GetListRsp(articles.size(), lines));
        });
        server.register("notifyUserOp", (request, response) -> {
            NotifyUserOpReq req = request.get("req", new NotifyUserOpReq());
            for (Article a : articles) {
                if (a.articleId.equals(req.newsId) && req.opType2opSum != null && likes.add(a.articleId + " " + req.userId)) {
                    a.count.like += req.opType2opSum.getOrDefault(2, 0);
                    a.count.hasLike = true; // as the liking user's next addComment answers it
                }
            }
            response.put("", 0);
            response.put("rsp", new NotifyUserOpRes(new Comm_Result(0, ""), null));
        });
        return articles;
    }

    /**
     * The posts of bar_articles.csv, newest first, each with its author, its comment and like counts, its addresses, its stock
     * marks (tag type 0), its images and its style mark (tag type 1); the teach replies (rows naming the post they answer) go
     * to replies, by that post.
     */
    static List<Article> articles(File dataDir, StockFile stocks, Map<String, List<Article>> replies) throws IOException {
        List<Article> articles = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "bar_articles.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] r = line.split(",", -1);
            Article a = new Article();
            a.articleId = r[0];
            a.type = r[2].isEmpty() ? 1 : 0;
            a.pubtime = Long.parseLong(r[1]);
            a.title = r[2];
            a.summary = r[3];
            a.content = r[3];
            a.userInfo = new UserInfo();
            a.userInfo.nick = r[4];
            a.userInfo.uid = r[5];
            a.userInfo.userPageToUrl = "https://bar.example.invalid/user/" + r[5];
            a.count = new CountInfo(Integer.parseInt(r[7]), 0, 0, Integer.parseInt(r[6]), 0, false);
            a.toUrl = "https://bar.example.invalid/" + r[0];
            List<ArticleTag> marks = new ArrayList<>();
            for (String m : r[8].isEmpty() ? new String[0] : r[8].split("\\|")) {
                StockFile.Stock s = stocks.get(Integer.parseInt(m.split(":")[0]), m.split(":")[1]);
                marks.add(new ArticleTag(s.name, s.code, 0, "", s.market));
            }
            a.tag = new HashMap<>();
            a.tag.put(0, marks.toArray(new ArticleTag[0]));
            List<String> images = new ArrayList<>();
            for (String f : r[9].isEmpty() ? new String[0] : r[9].split("\\|")) {
                images.add("file://" + new File(dataDir, f).getCanonicalPath());
            }
            a.coverImage = images.isEmpty() ? null : images.toArray(new String[0]);
            if (!r[10].isEmpty()) {
                a.tag.put(1, new ArticleTag[]{new ArticleTag(r[10].split(":")[1], r[10].split(":")[0], 1,
                        "https://bar.example.invalid/tag/" + r[10].split(":")[0], 0)});
            }
            if (r[11].isEmpty()) {
                articles.add(a);
            } else {
                replies.computeIfAbsent(r[11], k -> new ArrayList<>()).add(a);
            }
        }
        return articles;
    }
}
