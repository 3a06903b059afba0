/*
 * Saves theme entries as a JSON array in the app's files directory and rebuilds the tree from it.
 * save writes name, kind, id, code and parent for each entry. load reads them back, refills the
 * search fields through fillSearchIndex, and hands buildTree's result to the callback on the
 * caller's thread.
 */
package app.theme2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.tree.StockIndex;
import app.tree.TreeNode;
import app.tree.TreeNodeInfo;

/**
 * The last theme list fetched, kept in a file so the theme tree is there before the next fetch.
 */
public final class ThemeFileStore {
    private static final String FILE_NAME = "theme_tree.json";

    private ThemeFileStore() {
    }

    /** Hands over the stored tree, or null when nothing was stored or the file can't be read. */
    public static void load(Context context, ResultCallback<TreeNode> callback) {
        TreeNode tree = null;
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The array is sized from the file length. read may return fewer bytes, so the
                // loop runs until the array is full or the stream ends, and n is the count
                // actually read.
                byte[] bytes = new byte[(int) file.length()];
                int n = 0;
                while (n < bytes.length) {
                    int r = in.read(bytes, n, bytes.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                // Malformed text or a non-array drops to the catch and yields null, not a partial
                // tree.
                JSONArray array = new JSONArray(new String(bytes, 0, n, StandardCharsets.UTF_8));
                List<TreeNodeInfo> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    TreeNodeInfo info = new TreeNodeInfo();
                    info.name = o.optString("name", null);
                    info.kind = o.optInt("kind");
                    info.meta = new StockIndex();
                    info.meta.id = o.optInt("id");
                    info.meta.code = o.optString("code", null);
                    // title comes from the code, as in fromHtsData, which also sets title to the
                    // record's code.
                    info.title = info.meta.code;
                    info.path = o.optString("parent", null);
                    info.meta.name = info.name;
                    // Search fields are not stored in the file, so they are derived again from the
                    // name.
                    ThemeTreeBuilder.fillSearchIndex(info);
                    items.add(info);
                }
                tree = ThemeTreeBuilder.buildTree(items);
            } catch (Exception e) {
                tree = null;
            }
        }
        // The callback runs even when no file exists, receiving null.
        if (callback != null) {
            callback.onResult(tree);
        }
    }

    public static void save(Context context, List<TreeNodeInfo> infos) {
        JSONArray array = new JSONArray();
        try {
            for (TreeNodeInfo info : infos) {
                // Entries without meta are skipped, since id and code come from it. A null list
                // throws inside the try and is swallowed.
                if (info != null && info.meta != null) {
                    // org.json's put drops a key whose value is null, and load's optString with a
                    // null default reads it back as null.
                    array.put(new JSONObject().put("name", info.name).put("kind", info.kind)
                            .put("id", info.meta.id).put("code", info.meta.code).put("parent", info.path));
                }
            }
            // The whole JSON array is built before the file is opened for writing.
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // the cache is only a head start; a failed write leaves the old file
        }
    }
}
