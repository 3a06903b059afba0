/*
 * Public mutable holder pairing an int code point with a boolean flag.
 */
package app.emoji;

public class CodePointEntry {

    public int codePoint;
    public boolean flagged;

    public CodePointEntry(int codePoint, boolean flagged) {
        this.codePoint = codePoint;
        this.flagged = flagged;
    }

}
