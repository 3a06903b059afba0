package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.widget.UPScrollView;

import app.ui3.AppStyleables;

public class UPMaxHeightRecycleView extends RecyclerView {
    private int maxHeight;

    public UPMaxHeightRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.STYLE_MAX_HEIGHT_RECYCLEVIEW);
        // A missing attribute keeps 0. match_parent and wrap_content read as negative values.
        // Neither caps the height.
        maxHeight = ta.getLayoutDimension(AppStyleables.STYLE_RECYCLEVIEW_MAX_HEIGHT, maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMeasureSpec = heightSpec;
        int maxHeight = this.maxHeight;
        // A positive cap limits the height to maxHeight, keeping the parent's mode and any smaller
        // limit. The list can be shorter but never taller, even if the parent offered more.
        if (maxHeight > 0) {
            heightMeasureSpec = UPScrollView.capHeight(heightSpec, maxHeight);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
