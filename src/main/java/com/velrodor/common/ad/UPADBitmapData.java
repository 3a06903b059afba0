package com.velrodor.common.ad;

import android.graphics.Bitmap;

/**
 * An ad material with its image already decoded, as the launch and popup ads show it.
 */
public class UPADBitmapData extends UPADMaterial {
    public Bitmap bitmap;
}
