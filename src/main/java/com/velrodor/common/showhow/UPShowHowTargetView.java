/*
 * Image view placed inside the guide overlay that stands for one step's visual. XML attributes set
 * its step type (overlay or highlight), node id, vertical alignment against its anchor and x/y
 * pixel offsets, and the overlay attaches the matching anchor view at runtime. The overlay reads
 * the getters to position it and to choose how the mask is drawn.
 */
package com.velrodor.common.showhow;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui3.AppStyleables;

public class UPShowHowTargetView extends AppCompatImageView {

    public static final int TYPE_OVERLAY = 1;
    public static final int TYPE_HIGHLIGHT = 2;

    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_BOTTOM = 2;

    /**
     * Defaults are TYPE_OVERLAY and ALIGN_BOTTOM, used when XML does not set them.
     */
    private int type = 1;
    private String nodeId;
    private View anchorView;
    private int align = 2;
    private int offsetX;
    private int offsetY;

    public UPShowHowTargetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPShowHowTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.targetAttrs, defStyleAttr, 0);
        readAttributes(a);
        a.recycle();
    }

    private void readAttributes(TypedArray a) {
        // Walks only the attributes actually present in XML, so absent ones keep their field
        // defaults; a -1 value or an empty node id also leaves the default in place.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            if (index == AppStyleables.targetTypeAttr) {
                int t = a.getInt(index, -1);
                if (t != -1) {
                    this.type = t;
                }

            } else if (index == AppStyleables.targetNodeIdAttr) {
                String nodeId = a.getString(index);
                if (!TextUtils.isEmpty(nodeId)) {
                    this.nodeId = nodeId;
                }

            } else if (index == AppStyleables.targetAlignAttr) {
                int h = a.getInt(index, -1);
                if (h != -1) {
                    this.align = h;
                }

            } else if (index == AppStyleables.targetOffsetXAttr) {
                // Offsets are dimensions converted to whole pixels; the overlay subtracts offsetX
                // from the anchor's horizontal centre and adds or subtracts offsetY depending on
                // align.
                this.offsetX = a.getDimensionPixelSize(index, 0);

            } else if (index == AppStyleables.targetOffsetYAttr) {
                this.offsetY = a.getDimensionPixelSize(index, 0);
            }
        }
    }

    public int getAlign() {
        return align;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getType() {
        return type;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
