package app.quote2;

/** A market type's trade status at the server's time. */
public final class TypeStatus {
    public long time;
    public int status;
}
