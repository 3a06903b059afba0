package com.velrodor.common.widget.graffiti;

/**
 * What a touch on the picture editor does: nothing, draw a doodle, or lay a mosaic.
 */
public enum UPEditMode {
    NONE, DOODLE, MOSAIC
}
