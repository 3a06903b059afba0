package standin;

import com.velrodor.taf.protocol.Bar.AddCommentReq;
import com.velrodor.taf.protocol.Bar.AddCommentRsp;
import com.velrodor.taf.protocol.Bar.Article;
import com.velrodor.taf.protocol.Bar.LineData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: posting a comment to the forum (servant "nbar_query",
 * addComment). A comment holding words of stubs/server/sensitive_words.txt is refused with those
 * words; any other is published as a new article with its text.
 */
final class CommentFunctions {

    private CommentFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "sensitive_words.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                words.add(line.trim());
            }
        }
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
                Article article = new Article();
                article.articleId = "c" + System.currentTimeMillis();
                article.content = content;
                article.pubtime = System.currentTimeMillis() / 1000;
                LineData line = new LineData();
                line.articleInfo = article;
                response.put("rsp", new AddCommentRsp(0, "", line, null));
            }
        });
    }
}
