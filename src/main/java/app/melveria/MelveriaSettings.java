/*
 * Stores three comma-joined lists in ConfigStore under fixed keys: env ints, mode ints and dir
 * strings. They are tied to the current trade date and to a directory type worked out from channel
 * installs. refresh clears all three when the stored trade date differs from TradeDateManager's.
 * It clears only the dir list when the directory type changes. Dir reads and writes take effect
 * only if the caller's date equals the current trade date, and env reads are gated on channel
 * 1410.
 */
package app.melveria;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppPackages;
import app.common.AppUtils;
import app.configdb.ConfigStore;
import app.tradedate.TradeDateManager;

import java.util.ArrayList;
import java.util.List;

public class MelveriaSettings {
    public static void refresh(Context ctx) {
        // 1. 检查交易日
        String storedDate = ConfigStore.getConfig(ctx, "melveria_date", "");
        // A missing or non-numeric stored date leaves 0. On first run, any nonzero trade date then
        // causes a clear.
        int dataDate = 0;
        if (!TextUtils.isEmpty(storedDate) && TextUtils.isDigitsOnly(storedDate)) {
            dataDate = Integer.parseInt(storedDate);
        }
        int date = TradeDateManager.getTradeDate(ctx);
        if (dataDate != date) {
            // 交易日已变化，清空环境数据、模式数据、目录数据
            clearAll(ctx);

            // The new date is saved after clearing, so later refreshes on the same trade date keep
            // the data.
            ConfigStore.putConfig(ctx, "melveria_date", String.valueOf(date));
        }
        // 2. 检查目录类型是否变化
        int dirType = 1;
        // A missing stored type counts as 1. That matches the result when neither channel
        // qualifies, so nothing is cleared in that case.
        String storedDirType = ConfigStore.getConfig(ctx, "melveria_dir_type", "");
        if (!TextUtils.isEmpty(storedDirType) && TextUtils.isDigitsOnly(storedDirType)) {
            dirType = Integer.parseInt(storedDirType);
        }
        int newDirType = 1;
        // Channel 1413 is tested first, so type 2 wins when both qualify. A channel that lists no
        // packages also qualifies, because isAllInstalled answers true for it.
        if (AppPackages.isAllInstalled(ctx, 1413)) {
            newDirType = 2;
        } else if (AppPackages.isAllInstalled(ctx, 1411)) {
            newDirType = 3;
        }
        if (dirType != newDirType) {
            // Only the dir list is cleared on a type change; the env and mode lists are kept.
            setDirData(ctx, null);
            ConfigStore.putConfig(ctx, "melveria_dir_type", String.valueOf(newDirType));
        }
    }

    public static void clearAll(Context ctx) {
        // 清空环境数据、模式数据、目录数据
        setEnvData(ctx, null);
        setModeData(ctx, null);
        setDirData(ctx, null);
    }

    private static int[] parseIntArray(String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] texts = value.split(",");
            if (texts != null && texts.length > 0) {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < texts.length; i++) {
                    // Entries that are not all digits are skipped, so "3,,x,5" parses to [3, 5]. A
                    // blank value returns null.
                    if (!TextUtils.isEmpty(texts[i]) && TextUtils.isDigitsOnly(texts[i])) {
                        list.add(Integer.parseInt(texts[i]));
                    }
                }
                return AppUtils.toIntArray(list);
            }
        }
        return null;
    }

    private static String[] parseStringArray(String value) {
        if (!TextUtils.isEmpty(value)) {
            // String.split drops trailing empty entries, so "a,b," yields two items before
            // removeNulls runs.
            String[] values = value.split(",");
            return AppUtils.removeNulls(values);
        }
        return null;
    }

    public static String[] getDirectoryIfEnabled(Context ctx, int dataDate) {
        // Dir data is returned only when one of the two channels qualifies and the caller's date
        // is the current trade date; otherwise the result is null.
        if (AppPackages.isAllInstalled(ctx, 1411)
                || AppPackages.isAllInstalled(ctx, 1413)) {
            int date = TradeDateManager.getTradeDate(ctx);
            if (dataDate == date) {
                return getDirData(ctx);
            }
        }
        return null;
    }

    public static int[] getEnvData(Context ctx) {
        // Env data is hidden unless channel 1410 qualifies. Mode data has no such gate.
        if (AppPackages.isAllInstalled(ctx, 1410)) {
            String text = ConfigStore.getConfig(ctx, "melveria_env_data", "");
            return parseIntArray(text);
        }
        return null;
    }

    public static int[] getModeData(Context ctx) {
        String value = ConfigStore.getConfig(ctx, "melveria_mode_data_choose", "");
        return parseIntArray(value);
    }

    private static String[] getDirData(Context ctx) {
        String value = ConfigStore.getConfig(ctx, "melveria_dir_data", "");
        return parseStringArray(value);
    }

    private static String joinInts(int[] values) {
        // A null or empty array stores "", which the parsers read back as null. [3, 5] stores
        // "3,5".
        if (values != null && values.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i]);
                if (i < values.length - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    private static String joinStrings(String[] values) {
        if (values != null && values.length > 0) {
            StringBuilder sb = new StringBuilder();
            // Entries are joined without escaping, so an entry that contains a comma reads back as
            // several entries.
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i]);
                if (i < values.length - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    public static void setDirDataIfCurrent(Context ctx, int dataDate, String[] data) {
        int date = TradeDateManager.getTradeDate(ctx);
        // A write made for an earlier trade date is dropped without notice, so stale results
        // cannot replace the current day's.
        if (dataDate == date) {
            setDirData(ctx, data);
        }
    }

    public static void setEnvData(Context ctx, int[] data) {
        // Passing null clears the stored value.
        ConfigStore.putConfig(ctx, "melveria_env_data", joinInts(data));
    }

    public static void setModeData(Context ctx, int[] values) {
        ConfigStore.putConfig(ctx, "melveria_mode_data_choose", joinInts(values));
    }

    private static void setDirData(Context ctx, String[] data) {
        ConfigStore.putConfig(ctx, "melveria_dir_data", joinStrings(data));
    }
}
