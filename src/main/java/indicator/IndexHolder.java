package indicator;

import android.content.Context;

/**
 * The indicator definitions last loaded by IndexManager. A lookup reads the loaded config first
 * and falls back to the preset definitions.
 */
public final class IndexHolder {
    public static volatile IndicatorConfig indicatorConfig;
    public static volatile IndexConfig indexConfig;

    private IndexHolder() {
    }

    public static IndicatorConfig.Indicator get(int id) {
        IndicatorConfig config = indicatorConfig;
        IndicatorConfig.Indicator result = config == null ? null : config.getIndex(id);
        return result != null ? result : IndicatorConfig.getPresetIndex(id);
    }

    public static IndicatorConfig.Indicator getIndicator(int id) {
        return get(id);
    }

    /** The indicator is known and the user holds the rights it asks for. */
    public static boolean isUnlocked(Context context, int id) {
        IndicatorConfig.Indicator indicator = get(id);
        return indicator != null && indicator.isAvailable(context);
    }
}
