package app.message4;

/** Receive-side flags of a message. */
public class ReadStatus {
    public boolean read;
    public boolean listened;
    public boolean downloaded;
    public boolean retrieved;
    public boolean multipleReceive;

    public ReadStatus() {
    }

    /** The flags of the IM SDK's received status; none when it is null. */
    public ReadStatus(io.rong.imlib.model.Message.ReceivedStatus status) {
        if (status != null) {
            read = status.isRead();
            listened = status.isListened();
            downloaded = status.isDownload();
            retrieved = status.isRetrieved();
            multipleReceive = status.isMultipleReceive();
        }
    }
}
