/*
 * Shows one text-and-image advert, hidden until an ad request returns at least one material. A
 * successful result fills the image, text and tag from the first material and reports a show. A
 * click on a material with a URL reports the click, opens that URL and tells the listener the
 * material's position.
 */
package com.velrodor.market.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.ad.ADCallback;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.ad.UPADResponse;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.PageLauncher;
import com.velrodor.market.MarketResources;

import java.lang.ref.SoftReference;

public class MarketTextADView extends LinearLayout implements View.OnClickListener {
    public interface ADClickListener {
        /**
         * 监听对应推广位值
         */
        void onAdClick(String position);
    }

    private ImageView imageView;
    private TextView textView;
    private ADClickListener listener;

    public void setADClickListener(ADClickListener listener) {
        this.listener = listener;
    }

    public MarketTextADView(Context context) {
        this(context, null);
    }

    public MarketTextADView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(MarketResources.layout.up_market_ad_view, this, true);
        imageView = (ImageView) findViewById(MarketResources.id.up_market_ad_image);
        textView = (TextView) findViewById(MarketResources.id.up_market_ad_text);
        setOnClickListener(this);
        // Stays hidden until loadAd delivers a non-empty result.
        setVisibility(GONE);
    }

    public void loadAd(String position) {
        // Only a soft reference to the callback is passed, while this view holds the callback
        // strongly in a field, so results keep arriving as long as the view is alive.
        AdPosition.getInstance(getContext()).requestAD(position, true, new SoftReference<ADCallback>(adCallback));
    }

    private void setData(UPADMaterial material) {
        if (!TextUtils.isEmpty(material.image)) {
            // An empty image URL clears the old image instead of leaving the previous material's
            // picture.
            ImageLoader.load(getContext(), material.image).into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }
        textView.setText(material.content);
        // The tag carries the material to onClick; a show is reported every time a material is
        // displayed.
        setTag(material);

        AdPosition.getInstance(getContext()).reportShow(material);
    }

    @Override
    public void onClick(View v) {
        // Only this view registers the listener, so the tag read here is the material stored by
        // setData. Before any ad loads the tag is null and clicks do nothing.
        UPADMaterial material = (UPADMaterial) v.getTag();
        if (material != null && !TextUtils.isEmpty(material.url)) {
            AdPosition.getInstance(getContext()).reportClick(material);

            PageLauncher.navigate(getContext(), material.url);

            if (listener != null) {
                listener.onAdClick(material.position);
            }
        }
    }

    private ADCallback adCallback = new ADCallback() {
        @Override
        public void onADResult(boolean isSuccess, UPADResponse response) {
            // Failed or null results leave the current visibility and content unchanged; an empty
            // list hides the view.
            if (isSuccess && response != null) {
                if (response.materials.isEmpty()) {
                    setVisibility(GONE);
                } else {
                    setData(response.materials.get(0));
                    setVisibility(VISIBLE);
                }
            }
        }
    };
}
