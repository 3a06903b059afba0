/*
 * Carries the display name, relative path and title of one download entry, each field tagged with
 * its MediaStore.Downloads column, with the relative path starting at the shared Downloads
 * directory.
 */
package com.velrodor.common.sandbox.request;

import android.os.Environment;
import android.provider.MediaStore;

import com.velrodor.common.sandbox.annotion.SAFField;

/**
 * SAF下载请求
 */
public class SAFDownloadRequest extends SAFBaseRequest {

    /**
     * Seeds mPath with the Downloads directory and a trailing slash, so a request that only sets a
     * display name still has a relative path.
     */
    public SAFDownloadRequest() {
        super("Downloads");
        setPath(Environment.DIRECTORY_DOWNLOADS + "/");
    }

    @SAFField(MediaStore.Downloads.DISPLAY_NAME)
    private String mDisplayName;

    @SAFField(MediaStore.Downloads.RELATIVE_PATH)
    private String mPath;

    @SAFField(MediaStore.Downloads.TITLE)
    private String mTitle;

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

}
