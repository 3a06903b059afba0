package graffiti.stroke;

/**
 * A move, zoom and turn of the picture: offsets in pixels, scale factor, rotation in degrees.
 */
public class ViewTransform {
    public float translateX;
    public float translateY;
    public float scale;
    public float rotate;

    public ViewTransform(float translateX, float translateY, float scale, float rotate) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.rotate = rotate;
    }

    public void set(float translateX, float translateY, float scale, float rotate) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.rotate = rotate;
    }

    /** Whether two transforms differ in any of their four values (ui.animation.BoundsAnimator). */
    public static boolean isChanged(ViewTransform a, ViewTransform b) {
        return a.translateX != b.translateX || a.translateY != b.translateY || a.scale != b.scale || a.rotate != b.rotate;
    }

    /**
     * Adds another transform on top of this one: offsets and rotation add, scales multiply.
     */
    public void apply(ViewTransform other) {
        translateX += other.translateX;
        translateY += other.translateY;
        scale *= other.scale;
        rotate += other.rotate;
    }
}
