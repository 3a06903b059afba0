/*
 * Gives the L2 market screens a shared action bar. onCreate sets the subclass's layout, binds the
 * title, subtitle, back and right-hand views, and then hands control to the subclass's initView.
 * Subclasses fill the bar through the setActionBar* setters and supply a help address through
 * getHelpPageUrl. A tap on the right-hand view runs onActionBarRightClick, which by default opens
 * that address.
 */
package com.velrodor.market.l2.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrodor.common.PageLauncher;
import com.velrodor.common.UPBaseFragmentActivity;
import com.velrodor.market.MarketResources;

/**
 * L2行情基类Activity
 */
public abstract class MarketL2BaseActivity extends UPBaseFragmentActivity {

    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mRightView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initActionBar, because the views it looks up exist
        // only after inflation. initView runs last, so subclasses can call the setters on views
        // that are already bound.
        setContentView(getLayoutId());
        initActionBar();
        initView(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    private void initActionBar() {
        mTitleView = (TextView) findViewById(MarketResources.id.up_market_title_view);
        mSubTitleView = (TextView) findViewById(MarketResources.id.up_market_subtitle_view);
        findViewById(MarketResources.id.up_market_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightView = (TextView) findViewById(MarketResources.id.up_market_right_btn);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionBarRightClick();
            }
        });
    }

    public void setActionBarTitle(int titleRes) {
        if (mTitleView != null) {
            mTitleView.setText(titleRes);
        }
    }

    public void setActionBarTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setActionBarSubTitle(String subTitle) {
        if (mSubTitleView != null) {
            // Null or empty text hides the subtitle. The text is still assigned, so a hidden
            // subtitle holds the empty value.
            mSubTitleView.setVisibility(!TextUtils.isEmpty(subTitle) ? View.VISIBLE : View.GONE);
            mSubTitleView.setText(subTitle);
        }
    }

    public void setActionBarRightText(int rightTextRes) {
        if (mRightView != null) {
            // Resource id 0 hides the right-hand view and keeps its old text; any other id shows
            // the view with that string.
            mRightView.setVisibility(rightTextRes != 0 ? View.VISIBLE : View.GONE);
            if (rightTextRes != 0) {
                mRightView.setText(rightTextRes);
            }
        }
    }

    public void setActionBarRightText(String rightText) {
        if (mRightView != null) {
            mRightView.setVisibility(!TextUtils.isEmpty(rightText) ? View.VISIBLE : View.GONE);
            mRightView.setText(rightText);
        }
    }

    public String getHelpPageUrl() {
        // Returns null by default, so the right-hand view does nothing unless a subclass overrides
        // this method or onActionBarRightClick.
        return null;
    }

    public void onActionBarRightClick() {
        String url = getHelpPageUrl();
        if (!TextUtils.isEmpty(url)) {
            PageLauncher.openUrl(this, url);
        }
    }
}
