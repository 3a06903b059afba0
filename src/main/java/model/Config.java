package model;

/**
 * Config entries read by the app; a MaskRule replaces source by replacement in live (privacy) mode.
 */
public final class Config {
    public static class MaskRule {
        public String source;
        public String replacement;

        public MaskRule(String source, String replacement) {
            this.source = source;
            this.replacement = replacement;
        }
    }
}
