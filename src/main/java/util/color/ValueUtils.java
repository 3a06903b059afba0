package util.color;

import model2.Plate;

import java.util.Map;

public class ValueUtils {
    public static int ensureAlpha(int color) {
        return ((color & 0xFF000000) == 0) ? AlphaColor.setAlpha(color, 0xFF) : color;
    }

    public static double parseValue(Plate.Stamp cond, Map<String, Double> values) {
        double val = 0.0;
        if (cond == null) {
            return val;
        }
        if (cond.id == 0) {
            //variable
            if (values != null && values.containsKey(cond.code)) {
                try {
                    Double v = values.get(cond.code);
                    val = v.doubleValue();
                } catch (Exception e) {
                    return 0.0;
                }
            }
        } else if (cond.id == 1) {
            //constant
            try {
                val = Double.parseDouble(cond.code);
            } catch (Exception e) {
            }
        }
        return val;
    }
}
