package indicator;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Which parsed definitions IndicatorConfig keeps: an index whose minVersion is above the app
 * version (the tag) is dropped, and so is a template naming an index that is neither parsed nor
 * preset.
 */
final class DatePatterns {
    private DatePatterns() {
    }

    static boolean acceptIndex(IndicatorConfig.Indicator indicator, String version) {
        return TextUtils.isEmpty(indicator.minVersion) || TextUtils.isEmpty(version)
                || compareVersions(version, indicator.minVersion) >= 0;
    }

    static boolean acceptTemplate(IndicatorConfig.IndicatorTemplate template,
                                  SparseArray<IndicatorConfig.Indicator> indexes) {
        if (template.indexIds == null) {
            return true;
        }
        for (int id : template.indexIds) {
            if (indexes.get(id) == null && IndicatorConfig.getPresetIndex(id) == null) {
                return false;
            }
        }
        return true;
    }

    /** Dotted versions compared part by part as numbers: "1.10" is above "1.9". */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
