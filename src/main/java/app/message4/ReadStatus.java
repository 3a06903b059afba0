package app.message4;

/** Receive-side flags of a message. */
public class ReadStatus {
    public boolean read;
    public boolean listened;
    public boolean downloaded;
    public boolean retrieved;
    public boolean multipleReceive;
}
