/*
 * Shows one line of ad text for a stock and opens a page when tapped. setData sorts the stock by
 * its market code. For the listed codes it loads no ad, and a tap opens the configured local
 * address. For other stocks it shows any cached ad at once and asks AdPosition for a new one when
 * the cache is stale. A fresh response comes back through mCallback, which stores it in AdCache
 * and shows its first material; onClick opens that material's url and reports the click.
 */
package com.velrodor.market.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velrodor.common.PageLauncher;
import com.velrodor.common.ad.AdCache;
import com.velrodor.common.ad.AdListener;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.ad.UPADResponse;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.util.Navigator;
import com.velrodor.sdk.market.StockItem;

import java.lang.ref.SoftReference;

/*
 * 投资顾问广告展示控件
 */
public class MarketAdvisorADView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Read once from Navigator config in init; only onClick uses it, and only for stocks that
     * checkIsHKUSStock accepts.
     */
    private String mLocalUrl;
    // 是否是港股或美股
    private boolean mIsHKUSStock = false;
    // 远程获取数据
    private UPADMaterial mRemoteItem;
    /**
     * Held in a field so that a strong reference lives as long as the view, since loadAd receives
     * it only inside a SoftReference. Only preload results with a non-null response are cached and
     * shown; all others are dropped.
     */
    private AdListener mCallback = new AdListener() {
        @Override
        public void onResult(boolean isPreload, UPADResponse response) {
            if (isPreload && response != null) {
                AdCache.store(getContext(), AdPosition.ADVISOR, response);
                updateData(response, true);
            }
        }
    };


    public MarketAdvisorADView(Context context) {
        this(context, null);
    }

    public MarketAdvisorADView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAdvisorADView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLocalUrl = Navigator.getConfig("advId", "12123111", "3");
        setOnClickListener(this);
    }


    /**
     * True only for a non-null item whose market field is one of the six listed codes; a null item
     * gives false, so setData then takes the ad path.
     */
    private boolean checkIsHKUSStock(StockItem item) {
        return item != null && (item.market == 16 || item.market == 17 || item.market == 2 || item.market == 13 || item.market == 14 || item.market == 15);
    }


    public void setData(StockItem item) {
        mIsHKUSStock = checkIsHKUSStock(item);
        // For accepted stocks nothing is loaded, so the text and mRemoteItem stay as they were
        // before this call.
        if (!mIsHKUSStock) {
            UPADResponse response = AdCache.load(getContext(), AdPosition.ADVISOR);
            if (response != null) {
                // Cached content is shown with isSave false, so showing it here does not call
                // reportShow; only responses arriving through mCallback are reported.
                updateData(response, false);
            }
            requestRemoteData();
        }
    }

    private void updateData(UPADResponse response, boolean isSave) {
        // An empty materials list leaves the current text and mRemoteItem untouched; otherwise
        // only the first material is used.
        if (!response.materials.isEmpty()) {
            mRemoteItem = response.materials.get(0);
            setText(mRemoteItem.content);
            if (isSave) {
                AdPosition.getInstance(getContext()).reportShow(mRemoteItem);
            }
        }
    }


    public void requestRemoteData() {
        if (!mIsHKUSStock) {
            // 先读取缓存
            UPADResponse response = AdCache.load(getContext(), AdPosition.ADVISOR);
            // 判断缓存是否过期(小于5分钟可以展示缓存中的内容)
            boolean isFresh = AdPosition.isFresh(response, 300000L);
            // A fresh cache means no request. loadAd is called with preload true, which is the
            // only case mCallback acts on.
            if (!isFresh) {
                AdPosition.getInstance(getContext()).loadAd(AdPosition.ADVISOR, true, new SoftReference<>(mCallback));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mIsHKUSStock) {
            PageLauncher.open(getContext(), mLocalUrl);
        } else {
            // Without a material, or with an empty url, no page opens, but reportClick below still
            // runs.
            if (mRemoteItem != null && !TextUtils.isEmpty(mRemoteItem.url)) {
                PageLauncher.open(getContext(), mRemoteItem.url);
            }
            AdPosition.getInstance(getContext()).reportClick(mRemoteItem);
        }
        // Logged on every tap, on either branch.
        EventTracker.onEvent("1016035");
    }

}
