/*
 * Holds an int code, a text and a byte array that starts null.
 */
package model2;

public final class RawBlob {

    public int code = 0;

    public String text = "";

    public byte[] data = null;
}
