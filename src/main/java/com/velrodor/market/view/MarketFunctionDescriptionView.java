/*
 * Shows a function-description panel whose text is fetched from a request API and whose two
 * clickable areas open configured links. The Presenter lifecycle drives it: start marks it active
 * and loads, stop marks it inactive so that a late response is ignored, and release reloads only
 * while it is active. mUsePosition picks the request argument, whether a title is set, and which
 * config value and fallback link each click opens. The panel hides itself when the channel feature
 * is off, in live mode, or when the fetched description is empty.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.RequestApi;
import app.callback.Presenter;
import config.ChannelHelper;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.UrlConstants;
import up.config.ConfigManager;
import listeners.StatusListener;
import news.model.NewsPageResult;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import user.UserManager;
import account.UserInfo2;

/**
 * "功能说明"的view
 *
 */
public class MarketFunctionDescriptionView extends LinearLayout implements Presenter<BaseFragment>, View.OnClickListener {

    private TextView mDescriptionView;
    private TextView mTitleView;

    /**
     * 0 selects the first variant and any other value the second; the title is set only when this
     * is exactly 1. It must be set before start to affect the request.
     */
    private int mUsePosition;

    /**
     * Set by start and cleared by stop; the response callback reads it to drop results that arrive
     * after stop.
     */
    private boolean mActive = false;

    public MarketFunctionDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadDescription() {
        Context context = getContext();
        // When hidden here no request is made, so the panel stays gone until a later load.
        if (!ChannelHelper.isFeatureEnabled(context, "functionDesc") || SecretConfig.liveMode) {
            setVisibility(GONE);
            return;
        }

        UserInfo2 info = UserManager.getUserInfo(context);
        // Without user info the request goes out with an empty token.
        String tkey = info == null ? "" : info.token;
        RequestApi.fetchNewsDetailByCode(context, tkey, 510, mUsePosition == 0 ? "0" : "-1", new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                if (!mActive) {
                    return;
                }
                // A failed result leaves the current text and visibility as they were.
                if (result.isSuccess()) {
                    // The description comes from the result's next cursor and the title from its
                    // last cursor.
                    String desc = result.getNextCursor();
                    if (TextUtils.isEmpty(desc)) {
                        setVisibility(GONE);
                    } else {
                        mDescriptionView.setText(desc);
                        // A TextView needs the selected state for marquee scrolling when its
                        // layout turns that on.
                        mDescriptionView.setSelected(true);
                        if (mUsePosition == 1) {
                            String title = result.getLastCursor();
                            if (!TextUtils.isEmpty(title)){
                                mTitleView.setText(title);
                            } else {
                                mTitleView.setText(StringRes.functionDescDefaultTitle);
                            }
                        }
                        setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        mActive = true;
        loadDescription();
    }

    @Override
    public void stop() {
        mActive = false;
    }

    @Override
    public void init(BaseFragment fragment) {

    }

    @Override
    public void release() {
        // Reloads only while started, so after stop this does nothing.
        if (mActive) {
            loadDescription();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click reads the config value at that moment and falls back to a fixed link when it
        // is empty.
        Context context = getContext();
        int id = v.getId();
       if (id == IdRes.functionDescEntry) {
            if (mUsePosition == 0){
                String linkUrl = ConfigManager.getInstance(context).getUrl();
                SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(linkUrl) ? UrlConstants.featuredFuncOneUrl : linkUrl);
            } else {
                String linkUrl = ConfigManager.getInstance(context).getTitle();
                SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(linkUrl) ? UrlConstants.featuredFuncTwoUrl : linkUrl);
            }
        } else if (id == IdRes.functionDescHelp){
            if (mUsePosition == 0){
                String linkUrl = ConfigManager.getInstance(context).getHost();
                SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(linkUrl) ? "https://cdn.vendor.example/project/gnnhelpcenter20200924/cnt_md/hsjhelp.html" : linkUrl);
            } else {
                String linkUrl = ConfigManager.getInstance(context).getSubtitle();
                SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(linkUrl) ? "https://cdn.vendor.example/project/gnnhelpcenter20200924/cnt_md/tcsy.html" : linkUrl);
            }
        }
    }

    public void setUsePosition(int usePosition) {
        mUsePosition = usePosition;
    }

    /**
     * Inflates into this view, so the layout must contain all four ids or setting the click
     * listeners fails.
     */
    public MarketFunctionDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.marketFunctionDescriptionView, this);
        findViewById(IdRes.functionDescEntry).setOnClickListener(this);
        findViewById(IdRes.functionDescHelp).setOnClickListener(this);
        mTitleView = findViewById(IdRes.functionDescTitle);
        mDescriptionView = findViewById(IdRes.functionDescText);
    }
}
