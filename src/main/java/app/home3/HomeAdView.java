/*
 * Shows an auto-scrolling banner of ads fetched from AdRemoteClient for the home list ad slot, and
 * hides itself when a fetch returns no items. The Presenter lifecycle drives it: start marks the
 * view shown, resumes scrolling and fetches; stop clears the flag and pauses scrolling; release
 * fetches again only while shown. The shown flag also gates the asynchronous callback, so results
 * that arrive after stop are dropped.
 */
package app.home3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;
import app.callback.Presenter;
import app.ui3.BaseFragment;

import com.velrodor.base.ui.widget.UPAutoScrollViewPager;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.widget.ADPagerAdapter;
import com.velrodor.teach.R;

public class HomeAdView extends FrameLayout implements Presenter<BaseFragment> {
    /**
     * Set by start and cleared by stop; release and the fetch callback both read it.
     */
    private boolean shown = false;
    private UPAutoScrollViewPager adPager;
    private UPCirclePageIndicator adIndicator;
    private ADPagerAdapter adAdapter;

    public HomeAdView(@NonNull Context context) {
        this(context, null);
    }

    public HomeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this FrameLayout itself, so the pager and indicator lookups below must
        // come after it.
        LayoutInflater.from(context).inflate(R.layout.home_list_ad_view, this);
        adPager = findViewById(R.id.home_list_ad_viewpager);
        adIndicator = findViewById(R.id.home_list_ad_indicator);

        adAdapter = new ADPagerAdapter();
        adPager.setAdapter(adAdapter);
        // The indicator is bound to the pager once; later data changes only switch its visibility.
        adIndicator.setViewPager(adPager);
    }

    @Override
    public void init(@NonNull BaseFragment fragment) {
    }

    @Override
    public void start() {
        shown = true;
        adPager.startAutoScroll();

        loadAds();
    }

    @Override
    public void stop() {
        shown = false;
        adPager.stopAutoScroll();
    }

    @Override
    public void release() {
        if (shown) {
            loadAds();
        }
    }

    private void loadAds() {
        AdRemoteClient.fetchAds(getContext(), AdPrefs.HOME_LIST_AD, new AdCallback() {
            @Override
            public void onResult(@NonNull AdResponse response) {
                if (!shown) {
                    return;
                }
                // A failed response leaves the current items and visibility as they were.
                if (response.isOk()) {
                    // Scrolling is paused while the items are replaced and restarted only when at
                    // least one page results.
                    adPager.stopAutoScroll();
                    adAdapter.setItems(response.allMaterials());
                    int count = adAdapter.getCount();
                    if (count == 0) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                        adPager.startAutoScroll();
                        // A single page needs no indicator: a count of 1 hides it, a count of 3
                        // shows it.
                        adIndicator.setVisibility(count > 1 ? VISIBLE : GONE);
                    }
                }
            }
        });
    }
}
