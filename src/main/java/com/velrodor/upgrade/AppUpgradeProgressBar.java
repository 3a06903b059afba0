/*
 * Compound view made of a progress bar and a text label. setProgress moves the bar and writes the
 * number through a format string resource, while setText replaces the label with free text such as
 * the waiting message.
 */
package com.velrodor.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.teach.R;

public class AppUpgradeProgressBar extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mNumberText;

    public AppUpgradeProgressBar(Context context, AttributeSet attrs) {
        // Only the XML inflation constructors exist, so this view is built from layouts.
        this(context, attrs, 0);
    }

    public AppUpgradeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setProgress(int number) {
        mProgressBar.setProgress(number);
        mNumberText.setText(getContext().getString(R.string.up_common_upgrade_download_progress, number));
    }

    public void setText(String text) {
        mNumberText.setText(text);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become children of this layout, which
        // lets the lookups below find them.
        inflater.inflate(R.layout.popup_upgrade_progress_view, this, true);

        mProgressBar = (ProgressBar) this.findViewById(R.id.upgrade_progress_bar);
        mNumberText = (TextView) this.findViewById(R.id.upgrade_progress_number);
    }
}
