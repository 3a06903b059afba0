/*
 * Mutable pair of a text string and its int color.
 */
package chart.draw;

public class TextData {
    public String text;
    public int color;
}
