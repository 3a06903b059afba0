/*
 * Pairs an int key with a string value, both passed to the constructor.
 */
package model2;

public final class KeyValue {
    public int key;
    public String value;

    public KeyValue(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
