package drawable;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import widget.LabelDrawable;

/**
 * The text badge that the list screens put beside a stock name; the same drawable as
 * {@link LabelDrawable}, which app.common.AppUtils builds, so its builder is LabelDrawable's.
 */
public abstract class BadgeDrawable extends ShapeDrawable {

    protected BadgeDrawable(Shape shape) {
        super(shape);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends LabelDrawable.Builder {
    }
}
