/*
 * Shows a swipeable, auto-scrolling banner of news items with a page indicator and a title line;
 * each page is a cover image that opens the item's link when tapped. onFinishInflate looks up the
 * pager, indicator and title among the inflated children and attaches the adapter, so the pager
 * methods need inflation to have finished. setBannerList copies the items into the shared banners
 * list, rebuilds the pages and restarts auto-scroll. The adapter and the scroll listener both read
 * that list, and page ImageViews are pooled between destroyItem and instantiateItem.
 */
package com.velrodor.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.widget.UPAutoScrollViewPager;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;

import app.imageload.ImageRequestBuilder;
import newsres.ResourceDrawables;
import newsres.ResourceIds;
import newsres.ResourceViewIds;

import news.model.NewsItem;

import com.velrodor.base.utils.ScreenUtils;

import app.ui3.SchemeUrlHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsCommonBannerView extends RelativeLayout {
    private UPAutoScrollViewPager viewPager;
    private TextView titleView;

    private BannerAdapter adapter;
    private List<NewsItem> banners;

    /**
     * Height in pixels requested for each cover image when it is loaded; read from
     * ResourceIds.layoutId in the constructor.
     */
    private final int imageMargin;

    public NewsCommonBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCommonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageMargin = context.getResources().getDimensionPixelOffset(ResourceIds.layoutId);
    }

    private void initViews() {
        // viewPager is assigned only here, so startAutoScroll, stopAutoScroll and setBannerList
        // need onFinishInflate to have run first.
        viewPager = (UPAutoScrollViewPager) findViewById(ResourceViewIds.banner_pager);
        UPCirclePageIndicator indicatorView = (UPCirclePageIndicator) findViewById(ResourceViewIds.banner_indicator);
        titleView = (TextView) findViewById(ResourceViewIds.banner_title);

        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        indicatorView.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling, position is the page at the left edge, so the title follows
                // that page during a swipe. The bounds check skips positions outside banners after
                // the list changes.
                if (banners != null && !banners.isEmpty() && position >= 0 && position < banners.size()) {
                    NewsItem banner = banners.get(position);
                    if (banner != null) {
                        titleView.setText(banner.title);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    public void startAutoScroll() {
        viewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setBannerList(List<NewsItem> list) {
        // The items are copied rather than the list kept, so later changes to the caller's list do
        // not reach the pages. A null or empty list leaves no pages.
        if (banners == null) {
            banners = new ArrayList<>();
        } else {
            banners.clear();
        }
        if (list != null && !list.isEmpty()) {
            banners.addAll(list);
        }
        // adapter is null before onFinishInflate, so the refresh is skipped then, while
        // startAutoScroll below still needs the pager.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        startAutoScroll();
    }

    private class BannerAdapter extends PagerAdapter {

        /**
         * Pages removed by destroyItem wait here for instantiateItem, so swiping reuses views
         * instead of creating one per page.
         */
        private LinkedList<ImageView> recycledViews = new LinkedList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.add((ImageView) object);
        }

        @Override
        public int getCount() {
            return banners != null ? banners.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            // A reused view keeps its old image and listener until the binding below overwrites
            // them.
            if (recycledViews.size() > 0) {
                imageView = recycledViews.remove();
            } else {
                imageView = new ImageView(getContext());
            }

            if (banners != null && !banners.isEmpty()) {
                final NewsItem banner = banners.get(position);
                imageView.setLayoutParams(new ViewPager.LayoutParams());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String url = banner.getCoverImage();
                // Items with no cover URL show the placeholder directly. Otherwise the loader
                // shows it while loading and on error, and sizes the image to screen width by
                // imageMargin.
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(ResourceDrawables.banner_placeholder);
                } else {
                    ImageRequestBuilder.loadUrl(getContext(), url)
                            .override(ScreenUtils.getScreenWidth(getContext()), imageMargin)
                            .error(ResourceDrawables.banner_placeholder)
                            .placeholder(ResourceDrawables.banner_placeholder)
                            .into(imageView);
                }

                // Copied into a final local so the listener opens the link of the item bound now,
                // even if banners changes later.
                final String linkUrl = banner.toUrl;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUrlHandler.openUrl(getContext(), linkUrl);
                    }
                });
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
            // setBannerList always rebinds all images.
            return POSITION_NONE;
        }
    }
}
