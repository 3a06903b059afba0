/*
 * Builds chat tag drawables. Builder collects size and colour through BadgeDrawable.Builder and
 * keeps its own corner radius. buildTag then sets the font size and passes the builder, text,
 * colour and radius to LabelDrawable. The overrides only narrow the return type to Builder, so
 * calls chain without casts.
 */
package advisor.ui;

import drawable.BadgeDrawable;
import widget.LabelDrawable;

/**
 * A chat tag: a rounded label ({@link LabelDrawable}) whose builder also takes the corner radius and
 * builds with the tag's text size, as app.chat.util.AppUtils builds it.
 */
public class TagSpanDrawable extends LabelDrawable {

    private TagSpanDrawable(Builder builder, String text, int color, int radius) {
        super(builder, text, color, radius);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends BadgeDrawable.Builder {
        private int radius;

        @Override
        public Builder beginConfig() {
            return this;
        }

        @Override
        public Builder endConfig() {
            return this;
        }

        @Override
        public Builder width(int width) {
            super.width(width);
            return this;
        }

        @Override
        public Builder height(int height) {
            super.height(height);
            return this;
        }

        @Override
        public Builder textColor(int textColor) {
            super.textColor(textColor);
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * radius is read at build time, so call radius before buildTag; without that call the
         * radius is 0.
         */
        public TagSpanDrawable buildTag(String text, int color, int textSize) {
            fontSize(textSize);
            return new TagSpanDrawable(this, text, color, radius);
        }
    }
}
