/*
 * Reads numbers out of maps of boxed doubles, converting them to double, int or long and using a
 * default when there is nothing to read. The Integer-keyed methods look up the key directly; the
 * String-keyed ones first reject an empty key and a key the map lacks. Every method without
 * "OrDefault" passes zero as the default.
 */
package app.quote2;

import android.text.TextUtils;

import java.util.Map;

public class MapValues {
    public static double getDouble(Map<Integer, Double> values, int key) {
        return getDoubleOrDefault(values, key, 0.0);
    }

    public static double getDoubleOrDefault(Map<Integer, Double> values, int key, double defValue) {
        if (values != null) {
            // The int key is autoboxed; a missing key and a key mapped to null both return null
            // here and fall through to the default.
            Double value = values.get(key);
            if (value != null) {
                return value.doubleValue();
            }
        }
        return defValue;
    }


    public static double getDoubleByKey(Map<String, Double> values, String key) {
        return getDoubleByKeyOrDefault(values, key, 0.0);
    }

    public static double getDoubleByKeyOrDefault(Map<String, Double> values, String key, double defValue) {
        // A null or empty key returns the default before the map is touched.
        if (values != null && !TextUtils.isEmpty(key) && values.containsKey(key)) {
            Double value = values.get(key);
            if (value != null) {
                return value.doubleValue();
            }
        }
        return defValue;
    }

    public static int getInt(Map<Integer, Double> values, int key) {
        return getIntOrDefault(values, key, 0);
    }

    public static int getIntOrDefault(Map<Integer, Double> values, int key, int defValue) {
        if (values != null) {
            Double value = values.get(key);
            if (value != null) {
                // Double.intValue() truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN
                // gives 0 and values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                return value.intValue();
            }
        }
        return defValue;
    }

    public static int getIntByKey(Map<String, Double> values, String key) {
        return getIntByKeyOrDefault(values, key, 0);
    }

    public static int getIntByKeyOrDefault(Map<String, Double> values, String key, int defValue) {
        if (values != null && !TextUtils.isEmpty(key) && values.containsKey(key)) {
            Double value = values.get(key);
            if (value != null) {
                // The same truncation applies, so IndicatorMapper's flags see 0.5 as 0.
                return value.intValue();
            }
        }
        return defValue;
    }

    public static long getLong(Map<Integer, Double> values, int key) {
        return getLongOrDefault(values, key, 0L);
    }

    public static long getLongOrDefault(Map<Integer, Double> values, int key, long defValue) {
        if (values != null) {
            Double value = values.get(key);
            if (value != null) {
                // longValue() also truncates, so 3.99 gives 3.
                return value.longValue();
            }
        }
        return defValue;
    }
}
