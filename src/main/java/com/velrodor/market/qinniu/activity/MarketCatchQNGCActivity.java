/*
 * Shows four card views of different types in a pull-to-refresh scroll view, topped by an optional
 * ad banner. The ad is fetched on every resume and again when the login-state broadcast arrives.
 * The chosen material is kept as the banner's tag, so a click can open its link and report the
 * click. The cards are kept in a list; the refresh gesture and the login broadcast walk that list
 * to ask the cards to reload. Any card that is a lifecycle observer is registered with the
 * activity.
 */
package com.velrodor.market.qinniu.activity;

import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.callback.VisibilityAware;
import app.callback.VisibilityListener;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshScrollView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.market.qinniu.view.MarketQNGCCardView;

import java.util.ArrayList;
import java.util.List;

import listener.OnRefreshListener;
import ui.refresh.RefreshLayout;

/**
 * 擒牛怪草模块下的页面
 * 
 */
public class MarketCatchQNGCActivity extends BaseActivity implements View.OnClickListener {
    private UPPullToRefreshScrollView refreshScrollView;

    private View adView;
    private TextView adTextView;

    /**
     * Holds the four cards in the order they are added in onCreate; the refresh and login handlers
     * only act on entries that implement the matching callback interface.
     */
    private List<View> cardViews = new ArrayList<>();

    private void loadAd() {
        AdRemoteClient.fetchAds(this, AdPrefs.POSITION_CATCH_QNGC, new AdCallback() {
            @Override
            public void onResponse(AdResponse response) {
                // The request is asynchronous, so the response can arrive after the activity is
                // gone; returning when destroyed is set avoids touching its views.
                if (destroyed) {
                    return;
                }
                // A failed response leaves the banner as it was, so an ad shown earlier stays
                // visible.
                if (response.isOk()) {
                    UPADMaterial material = response.firstMaterial();
                    // The banner is shown only when the first material has both a link and text;
                    // otherwise it is hidden. A show is reported each time this succeeds, which
                    // includes every resume.
                    if (material != null && !TextUtils.isEmpty(material.url) && !TextUtils.isEmpty(material.content)) {
                        adView.setTag(material);
                        adView.setVisibility(View.VISIBLE);
                        adTextView.setText(material.content);

                        AdRemoteClient.reportShow(MarketCatchQNGCActivity.this, material);
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
            loadAd();
            for (View view : cardViews) {
                if (view instanceof VisibilityAware) {
                    ((VisibilityAware) view).refreshIfVisible();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_back) {
            finish();
        } else if (v.getId() == IdRes.qngc_ad_layout) {
            // The tag is null until an ad has been shown, so a click on a banner that never got
            // material does nothing.
            UPADMaterial ad = (UPADMaterial) v.getTag();
            if (ad != null) {
                SchemeUrlHandler.openUrl(this, ad.url);
                AdRemoteClient.reportClick(this, ad);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_market_catch_qngc);

        findViewById(IdRes.title_back).setOnClickListener(this);

        adView = findViewById(IdRes.qngc_ad_layout);
        adTextView = (TextView) findViewById(IdRes.qngc_ad_text);
        adView.setOnClickListener(this);

        refreshScrollView = (UPPullToRefreshScrollView) findViewById(IdRes.qngc_scroll_view);
        refreshScrollView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                for (View view : cardViews) {
                    if (view instanceof VisibilityListener) {
                        ((VisibilityListener) view).onShownChanged(true);
                    }
                }
                // Refresh completes right away instead of waiting for the cards, so the gesture
                // only triggers their reloads.
                refreshScrollView.onRefreshComplete();
            }
        });

        MarketQNGCCardView cardView1 = (MarketQNGCCardView) findViewById(IdRes.qngc_card_type3);
        MarketQNGCCardView cardView2 = (MarketQNGCCardView) findViewById(IdRes.qngc_card_type0);
        MarketQNGCCardView cardView3 = (MarketQNGCCardView) findViewById(IdRes.qngc_card_type1);
        MarketQNGCCardView cardView4 = (MarketQNGCCardView) findViewById(IdRes.qngc_card_type2);

        // Each card gets the type in its id, so in layout-lookup order the types are 3, 0, 1, 2.
        cardView1.applyViewType(this, 3);
        cardView2.applyViewType(this, 0);
        cardView3.applyViewType(this, 1);
        cardView4.applyViewType(this, 2);

        cardViews.add(cardView1);
        cardViews.add(cardView2);
        cardViews.add(cardView3);
        cardViews.add(cardView4);
        for (View view : cardViews) {
            if (view instanceof androidx.lifecycle.LifecycleObserver) {
                addLifecycleObserver((androidx.lifecycle.LifecycleObserver) view);
            }
        }

        registerBroadcastReceiver("USER_LOGIN_STATE_CHANGE_ACTION");

        // 页面统计
        TeachStatManager.trackEnd("qngcjhy");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }
}
