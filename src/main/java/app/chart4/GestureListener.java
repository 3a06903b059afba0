/*
 * Declares callbacks for a drag by dx, dy and for a press at x, y.
 */
package app.chart4;

public interface GestureListener {
    public void onMove(float dx, float dy);
    public boolean onPress(float x, float y);
}
