package com.syvonix.lib.applet.camera

import android.view.Surface
import com.syvonix.lib.applet.utils.Size

/**
 * The surface a camera draws its preview on, with its size.
 */
interface PreviewSurface {
    val size: Size
    val surface: Surface
}
