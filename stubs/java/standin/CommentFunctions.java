package standin;

import com.velrodor.taf.protocol.Bar.AddCommentReq;
import com.velrodor.taf.protocol.Bar.AddCommentRsp;
import com.velrodor.taf.protocol.Bar.Article;
import com.velrodor.taf.protocol.Bar.Comment;
import com.velrodor.taf.protocol.Bar.CountInfo;
import com.velrodor.taf.protocol.Bar.IpInfo;
import com.velrodor.taf.protocol.Bar.LineData;
import com.velrodor.taf.protocol.Bar.UserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: posting a comment to the forum (servant "nbar_query",
 * addComment). A comment holding words of stubs/server/sensitive_words.txt is refused with those
 * words; any other is published on its post of the posts getList lists (BarFunctions, kept in memory) and
 * answered with that post (title, summary, author, time, addresses) holding its comments so far, its count of
 * comments grown by them and its other counts.
 */
final class CommentFunctions {

    private CommentFunctions() {
    }

    static void register(TafStandInServer server, File dataDir, List<Article> articles) throws IOException {
        final List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "sensitive_words.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                words.add(line.trim());
            }
        }
        final Map<String, List<Comment>> comments = new HashMap<>();
        server.register("addComment", (request, response) -> {
            AddCommentReq req = request.get("req", new AddCommentReq());
            String content = req.content == null ? "" : req.content;
            List<String> found = new ArrayList<>();
            for (String word : words) {
                if (content.contains(word)) {
                    found.add(word);
                }
            }
            response.put("", 0);
            if (!found.isEmpty()) {
                response.put("rsp", new AddCommentRsp(-1, "", null, found.toArray(new String[0])));
            } else {
                Article article = null;
                for (Article a : articles) {
                    if (a.articleId.equals(req.articleId)) article = a;
                }
                if (article == null) {
                    article = new Article();
                    article.articleId = req.articleId;
                    article.count = new CountInfo();
                    articles.add(article);
                }
                // A reply to a comment (commentId) names that comment's author as its target.
                UserInfo target = new UserInfo();
                List<Comment> kept = comments.computeIfAbsent(article.articleId, k -> new ArrayList<>());
                for (Comment c : kept) {
                    if (c.commentId.equals(req.commentId)) target = c.cOwner;
                }
                long now = System.currentTimeMillis();
                kept.add(new Comment("c" + now, article.articleId, req.commentId == null ? "" : req.commentId, now / 1000,
                        req.userInfo != null ? req.userInfo : new UserInfo(), target, new CountInfo(), content, new IpInfo()));
                article.comments = kept.toArray(new Comment[0]);
                article.count.comment++;
                LineData line = new LineData();
                line.articleInfo = article;
                response.put("rsp", new AddCommentRsp(0, "", line, null));
            }
        });
    }
}
