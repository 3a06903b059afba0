package com.velrodor.teach.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image a teach share carries: the app's icon.
 */
public final class TeachShareUtil {

    private TeachShareUtil() {
    }

    public static Bitmap getShareIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }
}
