/*
 * Lists the configured brokers that have an open-account URL and opens a broker's URL when the
 * action text in its row is tapped. The adapter keeps one snapshot of TradeConfigManager's broker
 * ids, taken when it is created, in config order. Each row looks its broker up again on bind and
 * on click. The bottom next-step button only closes the screen.
 */
package com.velrodor.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.BaseActivity;

import app.config.AppConfig2;

import java.util.ArrayList;
import java.util.List;

import app.imageload.ImageRequestBuilder;

import com.velrodor.base.utils.ScreenUtils;

import app.ui3.SchemeUrlHandler;

public class TradeOpenAccountActivity extends BaseActivity implements View.OnClickListener {

    private OpenAccountAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_open_account_activity);
        TextView titleTv = (TextView) findViewById(R.id.up_base_title_tv);
        titleTv.setText("\u5f00\u6237");
        View rightLayout = findViewById(R.id.up_base_right_layout);
        // Hides the right part of the shared title bar.
        rightLayout.setVisibility(View.GONE);

        RecyclerView rv = (RecyclerView) findViewById(R.id.tr_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter = new OpenAccountAdapter(this));

        findViewById(R.id.tr_open_next_step_btn).setOnClickListener(this);
    }

    /**
     * The next-step button is the only view given this activity as listener, so any click here
     * just finishes.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private class OpenAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> mBrokerList = new ArrayList<>();

        /**
         * Takes the ids once; config changes after this do not add or remove rows. For example,
         * keys ["a1","b2","c3"] where only b2 has an openUrl give a single row, b2.
         */
        OpenAccountAdapter(Context ctx) {
            List<String> brokers = TradeConfigManager.getBrokerKeys(ctx);
            for (int i = 0; i < brokers.size(); i++) {
                if (TradeConfigManager.hasOpenAccountUrl(ctx, brokers.get(i))) {
                    mBrokerList.add(brokers.get(i));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tr_open_account_item_layout, parent, false);
            return new OpenAccountViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((OpenAccountViewHolder) holder).bind(mBrokerList.get(position));
        }

        @Override
        public int getItemCount() {
            return mBrokerList.size();
        }
    }

    private class OpenAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mLogoIv;
        private TextView mNameTv;
        private TextView mDescTv;
        private ImageView mRecommendIv;
        private LinearLayout mTagLayout;
        private TextView mActionTv;

        private String mBrokerKey;

        OpenAccountViewHolder(View v) {
            super(v);
            mLogoIv = (ImageView) v.findViewById(R.id.tr_open_account_broker_logo_iv);
            mNameTv = (TextView) v.findViewById(R.id.tr_open_account_broker_name_tv);
            mDescTv = (TextView) v.findViewById(R.id.tr_open_account_broker_desc_tv);
            mRecommendIv = (ImageView) v.findViewById(R.id.tr_open_account_broker_recommend_iv);
            mTagLayout = (LinearLayout) v.findViewById(R.id.tr_open_account_tag_layout);
            mActionTv = (TextView) v.findViewById(R.id.tr_open_account_action_tv);
            mActionTv.setOnClickListener(this);
        }

        public void bind(String broker) {
            mBrokerKey = broker;
            Context ctx = itemView.getContext();
            // getBroker falls back to the first broker when the id is no longer in the config, so
            // after a config refresh a stale row can show a different broker.
            AppConfig2.Broker item = TextUtils.isEmpty(broker) ? null : TradeConfigManager.getBroker(ctx, broker);

            if (item != null) {
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    ImageRequestBuilder.loadUrl(ctx, item.iconUrl)
                            .placeholder(R.drawable.tr_broker_default)
                            .error(R.drawable.tr_broker_default)
                            .into(mLogoIv);
                } else {
                    // The default logo is set explicitly in every case where no URL is loaded, so
                    // a recycled row never keeps another broker's logo.
                    mLogoIv.setImageResource(R.drawable.tr_broker_default);
                }
            } else {
                mLogoIv.setImageResource(R.drawable.tr_broker_default);
            }
            String name = (item == null ? null : item.title);
            mNameTv.setText(TextUtils.isEmpty(name) ? "--" : name);
            String desc = (item == null ? null : item.openDesc);
            mDescTv.setText(TextUtils.isEmpty(desc) ? "" : desc);
            String recommend = (item == null ? null : item.recommend);
            // The recommend badge shows only for the exact string "1"; any other value, or null,
            // hides it.
            mRecommendIv.setVisibility(TextUtils.equals("1", recommend) ? View.VISIBLE : View.GONE);

            // tags are joined with "_"
            String tagList = (item == null ? null : item.tags);
            if (TextUtils.isEmpty(tagList)) {
                mTagLayout.setVisibility(View.GONE);
            } else {
                // Old tag views are removed first so a rebound row does not pile up tags.
                mTagLayout.removeAllViews();
                // For example, "fast_cheap" gives two tags, and "a__b" gives three, the middle one
                // empty. A string of only "_" gives no tags at all.
                String[] tags = tagList.split("_");
                int padding = ScreenUtils.dp2px(6.f);
                for (int i = 0; i < tags.length; i++) {
                    TextView tv = new TextView(itemView.getContext());
                    tv.setTextColor(0xFFFF4D19);
                    tv.setTextSize(12.f);
                    // Horizontal padding is the converted 6 dp, and vertical padding is half of it
                    // by integer division, so an odd pixel value loses one.
                    tv.setPadding(padding, padding / 2, padding, padding / 2);
                    tv.setText(tags[i]);
                    tv.setBackgroundResource(R.drawable.tr_open_account_tag_bg);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each tag after the first gets a 10 dp left gap.
                    params.leftMargin = (i > 0 ? ScreenUtils.dp2px(10.f) : 0);
                    mTagLayout.addView(tv, params);
                }
                // When split produced no tags, as for "_", the visibility is left unchanged, so
                // the layout keeps whatever state it had before this bind.
                if (mTagLayout.getChildCount() > 0) {
                    mTagLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            Context ctx = v.getContext();
            // The broker is resolved again at click time, with the same fallback as bind. Nothing
            // happens when its openUrl is empty.
            AppConfig2.Broker broker = TradeConfigManager.getBroker(ctx, mBrokerKey);
            if (broker != null && !TextUtils.isEmpty(broker.openUrl)) {
                SchemeUrlHandler.openUrl(ctx, broker.openUrl);
            }
        }
    }
}
