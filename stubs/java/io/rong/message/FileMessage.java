/*
 * A file content whose encoded JSON holds only name, size, type and fileUrl; obtain sets just the
 * url.
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;

/** Rong IM SDK stand-in: a file message with its name, size, type and url. */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends JsonContent {
    private String name;
    private long size;
    private String type;
    private String fileUrl;
    private Uri localPath;

    public static FileMessage obtain(String fileUrl) {
        FileMessage message = new FileMessage();
        message.fileUrl = fileUrl;
        return message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("name", name);
        json.put("size", size);
        json.putOpt("type", type);
        json.putOpt("fileUrl", fileUrl);
    }
}
