/*
 * The constructor fixes the collection type to Pictures and starts the relative path at the
 * Pictures directory with a trailing slash; the display name and MIME type stay null until they
 * are set. Each field's SAFField names the MediaStore images column that its getter's value is
 * stored under.
 */
package com.velrodor.common.sandbox.request;

import android.os.Environment;
import android.provider.MediaStore;

import com.velrodor.common.sandbox.annotion.SAFField;

/**
 * SAF图片请求: an image in the shared Pictures directory.
 */
public class SAFImageRequest extends SAFBaseRequest {

    public SAFImageRequest() {
        super("Pictures");
        // setPath can later replace this default.
        setPath(Environment.DIRECTORY_PICTURES + "/");
    }

    @SAFField(MediaStore.Images.Media.DISPLAY_NAME)
    private String mDisplayName;

    @SAFField(MediaStore.Images.Media.RELATIVE_PATH)
    private String mPath;

    @SAFField(MediaStore.Images.Media.MIME_TYPE)
    private String mMimeType;

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPath() {
        return mPath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }
}
