/*
 * Plain holder of a file message's fields; nothing here sets, checks or derives them, so senders
 * and parsers fill them directly.
 */
package app.message4;

import android.net.Uri;

/** File content (type 3). */
public class FileMessage2 extends BaseMessage {
    public String fileTitle;
    public String fileDesc;
    public String fileUrl;
    public Uri fileUri;
    public Uri remoteUri;
    public Uri localPath;
    public long fileSize;
    public String fileType;
    public String fileExtension;
    public int fileTypeCode;
    public int duration;
}
