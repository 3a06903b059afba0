/*
 * Shows a tappable guide banner whose visibility follows setGuideType: type 0 hides it, and any
 * other type shows it. Tapping the banner opens custom page 36 with a channel link or a default
 * one, after first sending users who are not logged in to the login page. The close button only
 * hides the banner.
 */
package com.velrodor.market.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;

import user.UserManager;

public class MarketZQTGuideView extends LinearLayout implements View.OnClickListener {
    private TextView tipView;
    /**
     * Set by setGuideType; onClick reads it to decide whether to record a page-view stat.
     */
    private int guideType = 0;

    public MarketZQTGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZQTGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_zqt_guide_view, this);
        tipView= (TextView) findViewById(IdRes.market_zqt_guide_tip);
        setOnClickListener(this);
        findViewById(IdRes.market_zqt_guide_close).setOnClickListener(this);
    }

    private void openGuidePage(Context context, String params){
        // With no user the login page opens instead. The guide page opens only when the context is
        // an Activity, and otherwise the tap does nothing.
        if(UserManager.getUser(context)==null){
            AppRouter.openLogin(context);
        } else {
            if(context instanceof Activity){
                AppRouter.openCustomPage(context, 36, params);
            }
        }
    }

    public void setGuideType(Context context, int type) {
        guideType = type;
        if(guideType==1){
            tipView.setText(StringRes.market_zqt_guide_tip);
        }else if(guideType==2){
            tipView.setText(StringRes.market_zqt_guide_tip);
        }
        // type 0 hides the guide
        setVisibility(guideType==0?GONE:VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if(v==this){
            // Only type 2 records a page-view stat before opening the page.
            if(guideType==2){
                TeachStatManager.trackPageView("qnzqcw008");
            }
            openGuidePage(context, AppPackages.getChannelOrDefault(context, 36, AppRouter.buildSecondTqlqUrl("8")));
        } else if(v.getId()==IdRes.market_zqt_guide_close){
            setVisibility(GONE);
        }
    }
}
