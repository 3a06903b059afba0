/*
 * Shows the watchlist header strip. A signed-out user gets rotating login prompts, a user whose
 * support check fails gets binding prompts, and otherwise an ad's text is shown or the strip is
 * hidden when no ad is loaded. onShow sets active, refreshes at once from the current state, then
 * fetches an ad whose response is applied only while still active. Clicks follow the same priority
 * to open login, account binding or the ad's link.
 */
package com.velrodor.market.optional.view;

import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;

import app.common.AppRouter;
import app.common.AppUtils;

import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;

import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;

import user.UserManager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.common.ad.UPADMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自选页登录提示与广告轮播视图
 */

public class MarketOptionalLoginView extends FrameLayout implements View.OnClickListener {
    /**
     * Set by onShow and cleared by onHide; ad responses and refreshIfActive do nothing while
     * false.
     */
    private boolean active = false;

    private AdapterViewFlipper flipper;
    private StringListAdapter adapter;

    private String[] loginTips;
    private String[] logoutTips;

    /**
     * The last fetched ad, kept only when its content is non-empty and null otherwise. It decides
     * both the shown text and the click target.
     */
    private UPADMaterial material;

    public MarketOptionalLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOptionalLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_optional_login_view, this);

        Resources resources = getResources();
        flipper = findViewById(IdRes.login_flipper);
        AppUtils.animateFlipperUp(flipper, resources.getDimensionPixelSize(DimenRes.login_flipper_height), 300L);

        adapter = new StringListAdapter();
        flipper.setAdapter(adapter);

        setOnClickListener(this);

        // Login prompts, shown with flipping when signed out.
        loginTips = resources.getStringArray(ArrayRes.optional_login_tips);
        // Prompts shown without flipping when the support check fails.
        logoutTips = resources.getStringArray(ArrayRes.optional_unbound_tips);
    }

    private void loadMaterial() {
        AdRemoteClient.fetchAds(getContext(), AdPrefs.optionalLoginPosition, new AdCallback() {
            @Override
            public void onResponse(AdResponse response) {
                // A response arriving after onHide is dropped. A non-ok response keeps the
                // previous material.
                if (!active) {
                    return;
                }
                if (response.isOk()) {
                    UPADMaterial material = response.firstMaterial();
                    if (material != null && !TextUtils.isEmpty(material.content)) {
                        MarketOptionalLoginView.this.material = material;
                    } else {
                        MarketOptionalLoginView.this.material = null;
                    }
                    refreshContent();
                }
            }
        });
    }

    private void refreshContent() {
        Context context = getContext();
        // Flipping is stopped first and restarted only for the login prompts, so the other states
        // show their items statically.
        flipper.stopFlipping();
        if (UserManager.getCurrentUser(context) == null) {
            adapter.setItems(loginTips);
            flipper.startFlipping();
            setVisibility(VISIBLE);
        } else if (!SupportChecker.isEnabled(context)) {
            adapter.setItems(logoutTips);
            setVisibility(VISIBLE);
        } else if (material == null) {
            // A signed-in, supported user with no usable ad hides the whole strip.
            setVisibility(GONE);
        } else {
            adapter.setItems(new String[]{material.content});
            // An impression is reported on every refresh that reaches this branch.
            AdRemoteClient.reportShow(context, material);
            setVisibility(VISIBLE);
        }
    }

    public void refreshIfActive() {
        if (active) {
            refreshContent();
        }
    }

    /**
     * 当前页面获取焦点时，需要调用该方法
     */
    public void onShow() {
        active = true;
        // Refreshes right away with the material already held, then fetches a fresh ad that
        // refreshes again when it arrives.
        refreshContent();
        loadMaterial();
    }

    /**
     * 当前页面失去焦点时，需要调用该方法
     */
    public void onHide() {
        active = false;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Uses the same priority as refreshContent, so the click matches what is on screen. With
        // no material it does nothing.
        if (UserManager.getCurrentUser(context) == null) {
            AppRouter.openLogin(context);
        } else if (!SupportChecker.isEnabled(context)) {
            AppRouter.openBindAccount(context);
        } else if (material != null) {
            SchemeUrlHandler.openUrl(context, material.url);
            AdRemoteClient.reportClick(context, material);
        }
    }

    private static class TextItemHolder {
        private TextView textView;

        TextItemHolder(View itemView) {
            textView = (TextView) itemView;
        }

        void bindText(String text) {
            // Null or empty text is shown as "--".
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }

    private static class StringListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();

        /**
         * A null or empty array leaves the list empty, which makes getCount return 0.
         */
        void setItems(String[] tips) {
            items.clear();
            if (tips != null && tips.length > 0) {
                items.addAll(Arrays.asList(tips));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            // Out-of-range positions return null, which bindText shows as "--".
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextItemHolder holder;
            Context context = parent.getContext();
            // Reuses the holder stored in the recycled view's tag, inflating a new item only when
            // none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.market_optional_login_item, parent, false);
                holder = new TextItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TextItemHolder) convertView.getTag();
            }
            holder.bindText(getItem(position));
            return convertView;
        }
    }
}
