/*
 * A list title row that inflates its own children and switches which label, check view, right
 * button and right text are shown. setMode stores a mode and picks between the left and right
 * labels. setHasRight reads that stored mode, so the mode-1 handling applies only after setMode(1,
 * ...) has run. Before any setMode call the mode is 0, which takes the non-1 branches.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

public class MarketCatchListTitleLayout extends LinearLayout {

    private TextView rightText;

    private View leftCheck;
    private View leftLabel;
    private View rightLabel;
    private View rightButton;

    /**
     * Only the value 1 changes behaviour; every other value takes the default branches.
     */
    private int mode;

    public MarketCatchListTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketCatchListTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.catchListTitleLayout, this);
        leftCheck = findViewById(IdRes.catchListLeftCheck);
        leftLabel  = findViewById(IdRes.catchListLeftLabel);
        rightLabel = findViewById(IdRes.catchListRightLabel);
        rightButton = findViewById(IdRes.catchListRightButton);
        rightText = (TextView) findViewById(IdRes.catchListRightText);
    }

    /**
     * In mode 1 the flag shows exactly one label: setMode(1, true) shows rightLabel and hides
     * leftLabel, and setMode(1, false) does the reverse. Any other mode always shows leftLabel and
     * ignores the flag.
     */
    public void setMode(int mode, boolean has) {
        this.mode = mode;
        if(mode == 1){
            rightLabel.setVisibility(has ? View.VISIBLE : View.GONE);
            leftLabel.setVisibility(has ? View.GONE : View.VISIBLE);
        }else{
            leftLabel.setVisibility(View.VISIBLE);
            rightLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches set the right button and text the same way; only mode 1 also toggles
     * leftCheck, which otherwise keeps its current visibility.
     */
    public void setHasRight(boolean has) {
        if(mode == 1){
            leftCheck.setVisibility(has ? View.VISIBLE : View.GONE);
            rightButton.setVisibility(has ? View.VISIBLE : View.GONE);
            rightText.setText(has ? StringRes.catchListHasRight : StringRes.catchListNoRight);
        }else{
            rightButton.setVisibility(has ? View.VISIBLE : View.GONE);
            rightText.setText(has ? StringRes.catchListHasRight : StringRes.catchListNoRight);
        }
    }
}
