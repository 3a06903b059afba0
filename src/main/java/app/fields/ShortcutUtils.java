/*
 * Applies indicator templates to the per-index preferences and filters the templates offered for a
 * stock. A template is applied when it is type 1 or reports itself available, and its index ids
 * are then written into IndexPrefs. The by-id path records the template as current only after that
 * write succeeds. The filter reads the config entry for an index and keeps non-null templates that
 * match the stock's scene, dropping unavailable type 2 templates.
 */
package app.fields;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.index.IndexManager;
import app.index.IndexPrefs;
import app.market.data.StockData;
import app.ui3.SchemeUrlHandler;
import indicator.Capability;
import indicator.IndexConfig;
import indicator.IndicatorConfig;

/**
 *  指标模板配置工具类
 */
public class ShortcutUtils {

    /**
     * 是否可用
     */
    public static boolean isAvailable(Context context, IndicatorConfig.IndicatorTemplate item) {
        // Because of operator precedence, every type other than 2 and 3 counts as available
        // without asking the template.
        int type = item.type;
        return type != 2 && type != 3 || item.isAvailable(context);
    }

    /**
     * The first id becomes the main index id in slot 0. The vice count is then set to n-1, and the
     * remaining ids fill vice slots 0 to n-2. For {a, b, c}, a is the main id, the vice count is
     * 2, and b and c go in vice slots 0 and 1. A single id leaves the vice count untouched, and a
     * null or empty array writes nothing.
     */
    private static void setStockCodes(Context context, int index, int[] stockIds) {
        if (stockIds != null && stockIds.length > 0) {
            IndexPrefs.setIndexId(context, index, true, 0, stockIds[0]);
        }
        if (stockIds != null && stockIds.length > 1) {
            // 设置副指标数量，再依次写入副指标
            IndexPrefs.setViceIndexNumber(context, Capability.isKLine(index), stockIds.length - 1);
            for (int i = 1; i < stockIds.length; i++) {
                IndexPrefs.setIndexId(context, index, false, i - 1, stockIds[i]);
            }
        }
    }

    public static void applyItemById(Context context, int setIndexId, int defineGroupId) {
        IndicatorConfig.IndicatorTemplate item = IndexManager.getDefineGroup(context, defineGroupId);
        if (item != null && ShortcutUtils.applyItem(context, setIndexId, item, false)) {
            IndexPrefs.setTemplateCurrentId(context, setIndexId, defineGroupId);
        }
    }

    public static boolean applyItem(Context context, int setIndexId, IndicatorConfig.IndicatorTemplate item, boolean scheme) {
        if (item.type == 1 || item.isAvailable(context)) {
            setStockCodes(context, setIndexId, item.indexIds);
            return true;
        }
        // When the template was not applied, a scheme caller also gets its rightsUrl opened, if
        // one is set.
        if (scheme) {
            if (!TextUtils.isEmpty(item.rightsUrl)) {
                SchemeUrlHandler.openUrl(context, item.rightsUrl);
            }
        }
        return false;
    }

    /**
     * Returns an empty list when the index has no config entry.
     */
    public static List<IndicatorConfig.IndicatorTemplate> getActiveItems(Context context, StockData data, int index) {
        IndexConfig.ConfigEntry configItem = IndexManager.getConfigItem(context, index);
        List<IndicatorConfig.IndicatorTemplate> itemList = new ArrayList<>();
        if (configItem != null) {
            for (IndicatorConfig.IndicatorTemplate item : configItem.templates) {
                if (item == null) {
                    continue;
                }
                if (item.type == 2) {
                    if (!item.isAvailable(context)) {
                        continue;
                    }
                }
                if (!item.matchesScene(data)) {
                    continue;
                }
                itemList.add(item);
            }
        }
        return itemList;
    }
}
