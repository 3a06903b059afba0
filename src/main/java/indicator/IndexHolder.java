package indicator;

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
}
