package app.emoji;

/**
 * One cell of the emoji panel: an EmojiCodes code point, or the page's delete cell.
 */
public class EmojiItem {
    public final int codePoint;
    public final boolean delete;

    public EmojiItem(int codePoint, boolean delete) {
        this.codePoint = codePoint;
        this.delete = delete;
    }
}
