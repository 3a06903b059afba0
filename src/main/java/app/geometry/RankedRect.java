/*
 * A RectF that also carries a score, text fields and extents, and orders itself by score from
 * highest to lowest.
 */
package app.geometry;

import android.graphics.RectF;

public class RankedRect extends RectF implements Comparable<RankedRect> {
    public float score;
    public int kind = 0;
    public double extentX;
    public double extentY;
    public float aspectRatio;
    public double margin;
    public String text = "";
    public String hint = "";
    public String code;
    public double originX;
    public double originY;

    @Override
    public int compareTo(RankedRect other) {
        // The arguments are swapped so sorting puts higher scores first; scores 3 and 5 sort as 5,
        // 3.
        return Double.compare(other.score, this.score);
    }

    public RankedRect() {
        super();
    }

    public RankedRect(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        set(left, top, right, bottom);
    }

    @Override
    public void set(float left, float top, float right, float bottom) {
        super.set(left, top, right, bottom);
        float w = this.width();
        float h = this.height();
        // Longer side over shorter side, so at least 1 for positive sizes; a 4 by 2 rect gives 2.
        // A zero width gives Infinity, and a zero width and height gives NaN.
        this.aspectRatio = w < h ? h / w : w / h;
    }
}
