package standin;

import com.velrodor.taf.protocol.Comm.WordsFilterBatchReq;
import com.velrodor.taf.protocol.Comm.WordsFilterBatchRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the words filter (servant "comm_wordsfilter"). Each text of the
 * request comes back in the same place with every sensitive word of stubs/server/sensitive_words.txt
 * (one a line) masked by as many '*'.
 */
final class WordsFilterFunctions {

    private WordsFilterFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "sensitive_words.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                words.add(line.trim());
            }
        }
        server.register("filterBatchEx", (request, response) -> {
            WordsFilterBatchReq req = request.get("req", new WordsFilterBatchReq());
            String[] vo = new String[req.vi == null ? 0 : req.vi.length];
            for (int i = 0; i < vo.length; i++) {
                vo[i] = mask(req.vi[i] == null ? "" : req.vi[i], words);
            }
            response.put("", 0);
            response.put("rsp", new WordsFilterBatchRsp(vo));
        });
    }

    static String mask(String text, List<String> words) {
        for (String w : words) {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < w.length(); i++) {
                stars.append('*');
            }
            text = text.replace(w, stars);
        }
        return text;
    }
}
