/* Stand-in (see ShareSdk): what a share carries: its kind (1 page, 2 news), title, summary, link and image. */
package com.velrodor.sdk.open.model;

import android.graphics.Bitmap;

public class ShareInfo {
    public final int type;
    public String title;
    public String summary;
    public String url;
    public Bitmap thumbnail;
    public Bitmap image;
    public String newsId;

    public ShareInfo(int type) {
        this.type = type;
    }
}
