/*
 * Pairs a text with a size; the sole constructor requires both.
 */
package model2;

public class Label {

    public String text;
    public int size;

    public Label(String text, int size) {
        this.text = text;
        this.size = size;
    }
}
