/*
 * Reads and writes per-user indicator choices: the main or vice indicator id for each security
 * type and slot, the current template id per security type, the vice indicator count for K-line or
 * minute views, and a guide-shown flag per category. Values are stored as strings in ConfigStore
 * and kept in two static maps that getters check before reading the store. Setters skip the write
 * when the cached value already matches, and update the cache only when putConfig reports success.
 */
package app.index;

import android.content.Context;
import android.text.TextUtils;

import app.configdb.ConfigStore;

import indicator.Capability;

import java.util.HashMap;
import java.util.Map;

public class IndexPrefs {

  /**
   * 获取index配置
   *
   * @param context   上下文
   * @param stockType 证券类型
   * @param isMain    是否为主力指标
   * @param index     主力指标或副指标序号
   * @param defId     默认指标id
   * @return 指标ID, 默认返回defId
   */
  public static int getIndexId(Context context, int stockType, boolean isMain, int index, int defId) {
    // For example, stockType 1, isMain true and index 0 give the key "1_main_index_id_0";
    // setIndexId builds the same key.
    String key = stockType + "_" + (isMain ? "main_index_id" : "vice_index_id") + "_" + index;

    Integer id = null;
    // Only parsed values are cached, so an unset or non-numeric entry is re-read from ConfigStore
    // on every call. isDigitsOnly rejects a stored negative such as "-3", which therefore yields
    // defId, and a digit string beyond the int range makes parseInt throw NumberFormatException.
    if (intCache.containsKey(key)) {
      id = intCache.get(key);
    } else {
      String indexId = ConfigStore.getConfig(context, key, "");
      if (!TextUtils.isEmpty(indexId) && TextUtils.isDigitsOnly(indexId)) {
        id = Integer.parseInt(indexId);
        intCache.put(key, id);
      }
    }
    return id != null ? id : defId;
  }

  /**
   * 获取组合id
   *
   * @param context   上下文
   * @param stockType 证券类型
   * @return 模板组合ID, 默认返回null
   */
  public static Integer getTemplateCurrentId(Context context, int stockType) {
    // Same caching rules as getIndexId, but an unset value returns null instead of a default.
    String key = "template_current_id_" + stockType;

    Integer id = null;
    if (intCache.containsKey(key)) {
      id = intCache.get(key);
    } else {
      String indexId = ConfigStore.getConfig(context, key, "");
      if (!TextUtils.isEmpty(indexId) && TextUtils.isDigitsOnly(indexId)) {
        id = Integer.parseInt(indexId);
        intCache.put(key, id);
      }
    }
    return id;
  }

  /**
   * 获取副指标个数
   *
   * @param context  上下文
   * @param stockCat 大分类
   */
  public static int getViceIndexNumber(Context context, int stockCat) {
    // One shared key for all K-line categories and another for all other categories, as decided by
    // Capability.isKLine. An unset or non-numeric value returns 1.
    String key = Capability.isKLine(stockCat) ? "Kline_vice_index_number" : "minute_vice_index_number";

    Integer number = null;
    if (intCache.containsKey(key)) {
      number = intCache.get(key);
    } else {
      String indexNum = ConfigStore.getConfig(context, key, "");
      if (!TextUtils.isEmpty(indexNum) && TextUtils.isDigitsOnly(indexNum)) {
        number = Integer.parseInt(indexNum);
        intCache.put(key, number);
      }
    }
    return number == null ? 1 : number;
  }

  /**
   * 是否显示过引导图
   *
   * @param context  上下文
   * @param stockCat 大分类
   */
  public static boolean isIndexGuideShown(Context context, int stockCat) {
    String key = "index_guide_shown_id_" + stockCat;
    Boolean isShown;
    // The result is cached whether true or false, so ConfigStore is read at most once per key
    // while the process lives.
    if (boolCache.containsKey(key)) {
      isShown = boolCache.get(key);
    } else {
      isShown = "1".equals(ConfigStore.getConfig(context, key, ""));
      boolCache.put(key, isShown);
    }
    return isShown != null && isShown;
  }

  /**
   * 设置index配置
   *
   * @param context   上下文
   * @param stockType 证券类型
   * @param isMain    是否为主力指标
   * @param index     主力指标或副指标序号
   * @param id        指标id
   */
  public static void setIndexId(Context context, int stockType, boolean isMain, int index, int id) {
    String key = stockType + "_" + (isMain ? "main_index_id" : "vice_index_id") + "_" + index;
    Integer indexId = intCache.get(key);
    // Comparing an Integer with an int unboxes it, so the values are compared as numbers. An empty
    // cache always leads to a write, even if the store already holds the same value.
    if (indexId != null && indexId == id) {
      return;
    }
    boolean ret = ConfigStore.putConfig(context, key, String.valueOf(id));
    if (ret) {
      intCache.put(key, id);
    }
  }

  /**
   * 设置组合id
   *
   * @param context   上下文
   * @param stockType 证券类型
   * @param id        组合id
   */
  public static void setTemplateCurrentId(Context context, int stockType, int id) {
    String key = "template_current_id_" + stockType;
    Integer indexId = intCache.get(key);
    if (indexId != null && indexId == id) {
      return;
    }
    // On a failed write the cache keeps its old value, so getTemplateCurrentId keeps returning
    // what it returned before.
    boolean ret = ConfigStore.putConfig(context, key, String.valueOf(id));
    if (ret) {
      intCache.put(key, id);
    }
  }

  /**
   * 设置副指标个数
   *
   * @param context 上下文
   * @param isKLine K线
   * @param index   副指标个数
   */
  public static void setViceIndexNumber(Context context, boolean isKLine, int index) {
    String key = isKLine ? "Kline_vice_index_number" : "minute_vice_index_number";
    Integer number = intCache.get(key);
    // Same skip-if-equal and cache-on-success rule as setIndexId; the key matches the one
    // getViceIndexNumber picks, with isKLine given directly rather than derived from a category.
    if (number != null && number == index) {
      return;
    }
    boolean ret = ConfigStore.putConfig(context, key, String.valueOf(index));
    if (ret) {
      intCache.put(key, index);
    }
  }

  /**
   * 设置是否显示过引导图
   *
   * @param context  上下文
   * @param stockCat 大分类
   * @param isShown  是否显示
   */
  public static void setIndexGuideShown(Context context, int stockCat, boolean isShown) {
    String key = "index_guide_shown_id_" + stockCat;
    Boolean cachedShown = boolCache.get(key);
    if (cachedShown != null && cachedShown == isShown) {
      return;
    }
    // False is stored as an empty string, which isIndexGuideShown reads as false because only "1"
    // counts as shown.
    boolean ret = ConfigStore.putConfig(context, key, isShown ? "1" : "");
    if (ret) {
      boolCache.put(key, isShown);
    }
  }

  /**
   * Shared by every getter and setter for integer values and never cleared here. Keys from
   * different getters do not collide because each key has its own prefix or suffix text.
   */
  private static Map<String, Integer> intCache = new HashMap<>();

  private static Map<String, Boolean> boolCache = new HashMap<>();
}
