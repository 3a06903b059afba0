package indicator;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-category indicator settings parsed from the index config file: for each entry id, its
 * values, its indicators, its optional indicators, its templates and its default shortcut. Ids
 * of indicators and templates are resolved through the definition the config is parsed against,
 * then through the presets; ids found in neither are skipped.
 */
public class IndexConfig {
    /**
     * One category's settings. The lists keep their order from the file, and indicator lists keep
     * duplicate ids.
     */
    public static class ConfigEntry {
        public int id;
        public List<Integer> values = new ArrayList<>();
        public List<IndicatorConfig.Indicator> indicators = new ArrayList<>();
        public List<IndicatorConfig.Indicator> optionalIndicators = new ArrayList<>();
        public List<IndicatorConfig.IndicatorTemplate> templates = new ArrayList<>();
        public int defaultShortcutId;
    }

    /**
     * Static and shared by all instances; getPresetEntry reads it by entry id.
     */
    private static final SparseArray<ConfigEntry> presetEntries = new SparseArray<>();

    /**
     * Keyed by entry id. A later entry with the same id replaces an earlier one.
     */
    private final SparseArray<ConfigEntry> entries = new SparseArray<>();
    /**
     * The raw text is kept so getJson can return exactly what was parsed.
     */
    private final String json;

    /**
     * Throws JSONException when the text is not a JSON object. A missing "CONFIG" array leaves
     * the config empty.
     */
    public IndexConfig(String json, IndicatorConfig define) throws JSONException {
        this.json = json;
        JSONObject obj = new JSONObject(json);
        JSONArray configArr = obj.optJSONArray("CONFIG");
        if (configArr == null) {
            return;
        }
        for (int i = 0; i < configArr.length(); i++) {
            JSONObject entryObj = configArr.optJSONObject(i);
            // Array items that are not objects are skipped.
            if (entryObj == null) {
                continue;
            }
            ConfigEntry entry = new ConfigEntry();
            // optInt gives 0 when a key is missing, so entries without an id share key 0 and the
            // last one wins.
            entry.id = entryObj.optInt("id");
            entry.defaultShortcutId = entryObj.optInt("defaultShortcutId");
            JSONArray valuesArr = entryObj.optJSONArray("values");
            if (valuesArr != null) {
                for (int j = 0; j < valuesArr.length(); j++) {
                    // Values that are not numbers become 0 and are still added.
                    entry.values.add(valuesArr.optInt(j));
                }
            }
            addIndicators(entry.indicators, entryObj.optJSONArray("indexs"), define);
            addIndicators(entry.optionalIndicators, entryObj.optJSONArray("optionalIndexs"), define);
            JSONArray templateArr = entryObj.optJSONArray("templates");
            if (templateArr != null) {
                for (int j = 0; j < templateArr.length(); j++) {
                    int templateId = templateArr.optInt(j);
                    // With a null define only the preset templates are searched.
                    IndicatorConfig.IndicatorTemplate template = define == null ? null : define.getTemplate(templateId);
                    if (template == null) {
                        template = IndicatorConfig.getPresetTemplate(templateId);
                    }
                    if (template != null) {
                        entry.templates.add(template);
                    }
                }
            }
            entries.put(entry.id, entry);
        }
    }

    /**
     * For each id, tries define and then the presets. Ids found in neither are skipped, and a
     * missing array adds nothing.
     */
    private static void addIndicators(List<IndicatorConfig.Indicator> list, JSONArray ids, IndicatorConfig define) {
        if (ids == null) {
            return;
        }
        for (int j = 0; j < ids.length(); j++) {
            int indexId = ids.optInt(j);
            IndicatorConfig.Indicator indicator = define == null ? null : define.getIndex(indexId);
            if (indicator == null) {
                indicator = IndicatorConfig.getPresetIndex(indexId);
            }
            if (indicator != null) {
                list.add(indicator);
            }
        }
    }

    public static ConfigEntry getPresetEntry(int id) {
        return presetEntries.get(id);
    }

    public ConfigEntry getEntry(int id) {
        return entries.get(id);
    }

    public String getJson() {
        return json;
    }
}
