/*
 * Copies the protocol list reply into plain app objects. ListResult holds the totals and a list of
 * ListGroup, and each group pairs a base ListItem with optional addition items. Each ListItem
 * copies one BaseLineInfo line and keeps at most two TagItems chosen by level from its tags map.
 * Each TagItem copies one TagInfo and reads price data from a JSON string in its extra map.
 */
package app.list;

import android.text.TextUtils;

import com.velrodor.taf.protocol.ListComm.BaseLineInfo;
import com.velrodor.taf.protocol.ListComm.ListInfo;
import com.velrodor.taf.protocol.ListComm.TagInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListResult {
    public int total;
    public int status;
    public List<ListGroup> list;

    public static class ListGroup {
        public ListItem base;
        public List<ListItem> addition;

        /**
         * src.base is passed on as it is, and addition stays null when the source has no
         * additional lines.
         */
        public ListGroup(ListInfo src) {
            base = new ListItem(src.base);
            if (src.addition != null && src.addition.length > 0) {
                addition = new ArrayList<>();
                for (BaseLineInfo item : src.addition) {
                    addition.add(new ListItem(item));
                }
            }
        }

        public ListGroup() {

        }
    }

    public static class TagItem {
        public int type;
        public String code;
        public String name;
        public int market;
        public String price;
        public String changeRate;
        public Map<String, String> style;
        public String toUrl;
        public Map<String, String> extra;

        public double close;
        public double high;
        public boolean ifTen;

        /**
         * Object fields are assigned by reference, so style and extra point at the source's maps.
         */
        public TagItem(TagInfo src) {
            type = src.type;
            code = src.code;
            name = src.name;
            market = src.hqMarket;
            price = src.price;
            changeRate = src.changeRate;
            style = src.style;
            toUrl = src.toUrl;

            // stockInfo is parsed as JSON with keys c, h and iften. If a key is missing or the
            // JSON is bad, the exception is logged. Fields read before the failure keep their
            // values, and the rest stay 0 or false.
            if (src.extro != null) {
                String stockInfo = src.extro.get("stockInfo");
                if (!TextUtils.isEmpty(stockInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(stockInfo);
                        close = jsonObject.getDouble("c");
                        high = jsonObject.getDouble("h");
                        ifTen = jsonObject.getBoolean("iften");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                extra = src.extro;
            }
        }

        public TagItem() {
        }
    }

    public static class ListItem {
        public String index;
        public String title;
        public String subTitle;
        public String summary;
        public String source;
        public Long publishTime;
        public String jumpUrl;
        public String columnType;
        public String columnId;

        public int status;
        public int costType;
        public String[] moduleIds;

        public List<TagItem> tags;

        public ListItem(BaseLineInfo src) {
            index = src.index;
            title = src.title;
            subTitle = src.subTile;
            summary = src.summary;
            source = src.source;
            publishTime = src.publishTime;
            jumpUrl = src.jumpUrl;
            columnType = src.columnType;
            columnId = src.columnId;
            status = src.status;
            costType = src.costType;

            // moduleIds gets its own copy of the array and stays null when the source has none.
            if (src.moduleIds != null && src.moduleIds.length > 0) {
                moduleIds = new String[src.moduleIds.length];
                System.arraycopy(src.moduleIds, 0, moduleIds, 0, src.moduleIds.length);
            }

            // Worked cases: level 1 [A] with level 0 [B, C] gives [A, B] from the first pass, and
            // collectTags changes nothing. Level 1 [A, B] alone gives [A], then collectTags(1)
            // replaces it with [A, B]. Level 0 [B] alone gives [B], and the level 0 pass rebuilds
            // the same [B].
            if (src.tags != null && src.tags.size() > 0) {
                tags = new ArrayList<>();
                // The first pass takes at most one tag from level 1 and then one from level 0, so
                // a tag from each level is kept when both exist.
                if (src.tags.containsKey(1)) {
                    addTags(src.tags.get(1), true);
                }

                if (src.tags.containsKey(0)) {
                    addTags(src.tags.get(0), true);
                }

                collectTags(src.tags, 1);
            }
        }

        // while fewer than two tags are held, replace them with the tags of this level, then try the next lower level
        private void collectTags(Map<Integer, TagInfo[]> srcTags, int level) {
            if (tags.size() < 2 && srcTags.containsKey(level) && srcTags.get(level) != null && srcTags.get(level).length > 0) {
                tags.clear();
                addTags(srcTags.get(level), false);
            }

            // Recursion ends once two tags are held, or after level -1 has been tried.
            if (tags.size() < 2 && level >= 0) {
                collectTags(srcTags, level - 1);
            }
        }

        // adds only the first tag when firstOnly is set, otherwise at most the first two
        private void addTags(TagInfo[] srcTags, boolean firstOnly) {
            if (srcTags != null && srcTags.length > 0) {
                for (int i = 0; i < srcTags.length; i++) {
                    TagItem item = new TagItem(srcTags[i]);
                    tags.add(item);
                    if (firstOnly || i > 0) {
                        return;
                    }
                }
            }
        }
    }
}
