/*
 * Loads and saves indicator parameter sets as JSON strings in one private SharedPreferences file,
 * keyed by the isStock flag, type and frequency. Each load method reads the raw string and passes
 * it to a config constructor, which keeps its field defaults when the string is null or empty.
 * saveConfig goes the other way through toJson. Every config type shares the same key space, so
 * whichever type was saved last under a key is what any loader for that key receives.
 */
package app.chart4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indicator parameter sets persisted in shared preferences.
 */
public final class IndicatorConfigs {
    /**
     * Set on the first getPrefs call and then reused for the life of the process.
     */
    private static SharedPreferences prefs;

    /**
     * Like every loader here, this builds a fresh object on each call. Changing its fields
     * persists nothing until saveConfig is called with the same isStock, type and frequency.
     */
    public static BiasConfig loadBiasConfig(Context context, boolean isStock, int type, int frequency) {
        return new BiasConfig(loadRaw(context, isStock, type, frequency));
    }

    public static BollConfig loadBollConfig(Context context, boolean isStock, int type, int frequency) {
        return new BollConfig(loadRaw(context, isStock, type, frequency));
    }

    public static MaConfig loadMaConfig(Context context, boolean isStock, int type, int frequency) {
        return new MaConfig(loadRaw(context, isStock, type, frequency));
    }

    public static KdjConfig loadKdjConfig(Context context, boolean isStock, int type, int frequency) {
        return new KdjConfig(loadRaw(context, isStock, type, frequency));
    }

    public static MacdConfig loadMacdConfig(Context context, boolean isStock, int type, int frequency) {
        return new MacdConfig(loadRaw(context, isStock, type, frequency));
    }

    public static MaExtConfig loadMaExtConfig(Context context, boolean isStock, int type, int frequency) {
        return new MaExtConfig(loadRaw(context, isStock, type, frequency));
    }

    private static String loadRaw(Context context, boolean isStock, int type, int frequency) {
        // Builds the key from the three values. For example, isStock true, type 3 and frequency 5
        // give "true_3_5". saveConfig builds its key the same way, so the two must stay in step.
        final String key = isStock + "_" + type + "_" + frequency;
        return getPrefs(context).getString(key, null);
    }

    public static RsiConfig loadRsiConfig(Context context, boolean isStock, int type, int frequency) {
        return new RsiConfig(loadRaw(context, isStock, type, frequency));
    }

    private static SharedPreferences getPrefs(Context context) {
        // Only the Context from the first call is used to open the file. Later calls ignore their
        // context.
        if (prefs == null) prefs = context.getSharedPreferences("up_marketui_sdk_index_period", Context.MODE_PRIVATE);

        return prefs;
    }

    public static void saveConfig(Context context, boolean isStock, int type, int frequency, ConfigBase config) {
        // A null config is ignored. If toJson returns null, nothing is written and the old value
        // under the key stays. apply() writes asynchronously.
        if (config == null) return;

        JSONObject object = config.toJson();
        if (object != null) {
            final String key = isStock + "_" + type + "_" + frequency;
            getPrefs(context).edit().putString(key, object.toString()).apply();
        }
    }

    /**
     * Defaults to periods 5, 7, 8, 11 and 89, with all five open flags true.
     */
    public static class MaConfig extends ConfigBase {
        public int ma1Period = 5;
        public int ma2Period = 7;
        public int ma3Period = 8;
        public int ma4Period = 11;
        public int ma5Period = 89;
        public boolean open1 = true;
        public boolean open2 = true;
        public boolean open3 = true;
        public boolean open4 = true;
        public boolean open5 = true;

        MaConfig(String json) {

            // A null or empty string keeps every default.
            if (TextUtils.isEmpty(json)) return;
            // Fields are assigned in order until the first missing or mistyped key throws. For
            // example, if "ma5" is absent, ma1 to ma4 take the stored values while ma5 and all
            // open flags keep their defaults. JSON saved by another config type under the same key
            // usually fails at "ma1" and leaves every default.
            try {
                JSONObject object = new JSONObject(json);
                ma1Period = object.getInt("ma1");
                ma2Period = object.getInt("ma2");
                ma3Period = object.getInt("ma3");
                ma4Period = object.getInt("ma4");
                ma5Period = object.getInt("ma5");
                open1 = object.getBoolean("open1");
                open2 = object.getBoolean("open2");
                open3 = object.getBoolean("open3");
                open4 = object.getBoolean("open4");
                open5 = object.getBoolean("open5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("ma1", ma1Period);
                object.put("ma2", ma2Period);
                object.put("ma3", ma3Period);
                object.put("ma4", ma4Period);
                object.put("ma5", ma5Period);
                object.put("open1", open1);
                object.put("open2", open2);
                object.put("open3", open3);
                object.put("open4", open4);
                object.put("open5", open5);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Defaults to periods 5, 10, 20, 60, 120 and 250, with open5 and open6 false and the rest
     * true. It is stored under the keys ma1 to ma6 and open1 to open6.
     */
    public static class MaExtConfig extends ConfigBase {
        public int ma1Period = 5;
        public int ma2Period = 10;
        public int ma3Period = 20;
        public int ma4Period = 60;
        public int ma5Period = 120;
        public int ma6Period = 250;
        public boolean open1 = true;
        public boolean open2 = true;
        public boolean open3 = true;
        public boolean open4 = true;
        public boolean open5 = false;
        public boolean open6 = false;

        MaExtConfig(String json) {

            if (TextUtils.isEmpty(json)) return;
            // The same partial-load rule as MaConfig applies: fields read before the first failing
            // key keep their stored values, and the rest stay at their defaults.
            try {
                JSONObject object = new JSONObject(json);
                ma1Period = object.getInt("ma1");
                ma2Period = object.getInt("ma2");
                ma3Period = object.getInt("ma3");
                ma4Period = object.getInt("ma4");
                ma5Period = object.getInt("ma5");
                ma6Period = object.getInt("ma6");
                open1 = object.getBoolean("open1");
                open2 = object.getBoolean("open2");
                open3 = object.getBoolean("open3");
                open4 = object.getBoolean("open4");
                open5 = object.getBoolean("open5");
                open6 = object.getBoolean("open6");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("ma1", ma1Period);
                object.put("ma2", ma2Period);
                object.put("ma3", ma3Period);
                object.put("ma4", ma4Period);
                object.put("ma5", ma5Period);
                object.put("ma6", ma6Period);
                object.put("open1", open1);
                object.put("open2", open2);
                object.put("open3", open3);
                object.put("open4", open4);
                object.put("open5", open5);
                object.put("open6", open6);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Defaults to 12, 26 and 9, stored under "diff1", "diff2" and "dea".
     */
    public static class MacdConfig extends ConfigBase {
        public int diff1 = 12;
        public int diff2 = 26;
        public int dea = 9;

        MacdConfig(String json) {

            if (TextUtils.isEmpty(json)) return;
            // A missing "diff2" leaves diff1 loaded and diff2 and dea at their defaults.
            try {
                JSONObject object = new JSONObject(json);
                diff1 = object.getInt("diff1");
                diff2 = object.getInt("diff2");
                dea = object.getInt("dea");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("diff1", diff1);
                object.put("diff2", diff2);
                object.put("dea", dea);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Defaults to 9, 3 and 3, stored under the short keys "k", "d" and "j".
     */
    public static class KdjConfig extends ConfigBase {
        public int kPeriod = 9;
        public int dPeriod = 3;
        public int jPeriod = 3;

        KdjConfig(String json) {

            if (TextUtils.isEmpty(json)) return;
            // Reading stops at the first key that is missing or not an int. The fields before it
            // keep their stored values.
            try {
                JSONObject object = new JSONObject(json);
                kPeriod = object.getInt("k");
                dPeriod = object.getInt("d");
                jPeriod = object.getInt("j");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("k", kPeriod);
                object.put("d", dPeriod);
                object.put("j", jPeriod);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Defaults to 6, 12 and 24, stored under "rsi1", "rsi2" and "rsi3".
     */
    public static class RsiConfig extends ConfigBase {
        public int rsi1 = 6;
        public int rsi2 = 12;
        public int rsi3 = 24;

        RsiConfig(String json) {

            if (TextUtils.isEmpty(json)) return;
            // Reading stops at the first bad key, so a partial record loads only its leading
            // fields.
            try {
                JSONObject object = new JSONObject(json);
                rsi1 = object.getInt("rsi1");
                rsi2 = object.getInt("rsi2");
                rsi3 = object.getInt("rsi3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("rsi1", rsi1);
                object.put("rsi2", rsi2);
                object.put("rsi3", rsi3);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Has a single field with a default of 20, stored under "boll". A string without that key
     * leaves the default.
     */
    public static class BollConfig extends ConfigBase {
        public int boll = 20;

        BollConfig(String json) {

            if (TextUtils.isEmpty(json)) return;
            try {
                JSONObject object = new JSONObject(json);
                boll = object.getInt("boll");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("boll", boll);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Defaults to 6, 12 and 24, stored under "bias1", "bias2" and "bias3".
     */
    public static class BiasConfig extends ConfigBase {
        public int bias1 = 6;
        public int bias2 = 12;
        public int bias3 = 24;

        BiasConfig(String json) {

            if (TextUtils.isEmpty(json)) return;
            // Reading stops at the first bad key, leaving the later fields at their defaults.
            try {
                JSONObject object = new JSONObject(json);
                bias1 = object.getInt("bias1");
                bias2 = object.getInt("bias2");
                bias3 = object.getInt("bias3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
         JSONObject toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("bias1", bias1);
                object.put("bias2", bias2);
                object.put("bias3", bias3);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The package-private constructor and toJson keep subclasses and serialization inside this
     * package. saveConfig calls toJson and treats a null result as nothing to store.
     */
    public static abstract class ConfigBase {
        ConfigBase() {}

        abstract JSONObject toJson();
    }
}
