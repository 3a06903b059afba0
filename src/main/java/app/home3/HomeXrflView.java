/*
 * Shows a card of promotional materials for one home-list ad position in an auto-scrolling pager.
 * Each page shows a material's title and content, and its button opens the material's URL. start
 * marks the card active, applies any visibility change deferred while it was stopped (or else
 * resumes scrolling), then fetches materials. stop marks it inactive and halts scrolling. Fetch
 * responses are dropped while inactive; otherwise they replace the adapter's pages and recompute
 * visibility. setAllowToShow acts at once while active and is deferred through pendingShow
 * otherwise.
 */
package app.home3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ad.AdCallback;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;
import app.callback.Presenter;
import app.ui3.BaseFragment;
import app.ui3.RecyclingPagerAdapter;
import app.ui3.SchemeUrlHandler;

import com.velrodor.base.ui.widget.UPAutoScrollViewPager;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

public class HomeXrflView extends FrameLayout implements Presenter<BaseFragment> {

    private UPAutoScrollViewPager viewPager;
    private UPCirclePageIndicator indicator;

    private XrflAdapter adapter;

    /**
     * External gate from setAllowToShow; when false the card stays GONE whatever the adapter
     * holds.
     */
    private boolean allowToShow = true;
    /**
     * Set when setAllowToShow changes the gate while stopped, so that start applies the change.
     */
    private boolean pendingShow = false;
    /**
     * Tracks the start/stop lifecycle, not window attachment; fetch callbacks check it before
     * touching the views.
     */
    private boolean attached = false;

    public HomeXrflView(Context context) {
        this(context, null);
    }

    public HomeXrflView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeXrflView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout with this FrameLayout as its root, so the pager and indicator below
        // are children of this view.
        LayoutInflater.from(context).inflate(R.layout.home_list_xrfl_view, this);

        viewPager = (UPAutoScrollViewPager) findViewById(R.id.home_list_xrfl_viewpager);
        indicator = (UPCirclePageIndicator) findViewById(R.id.home_list_xrfl_indicator);

        adapter = new XrflAdapter();
        viewPager.setAdapter(adapter);
        // Binds the indicator to the pager so its dots follow the current page and the adapter's
        // page count.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void init(BaseFragment host) {
        // do nothing
    }

    @Override
    public void start() {
        attached = true;

        // updateVisibility restarts auto-scroll when there are pages, so the else branch only
        // needs to resume scrolling.
        if (pendingShow) {
            updateVisibility();
            pendingShow = false;
        } else {
            viewPager.startAutoScroll();
        }

        // Fetches on every start, so each return to the screen refreshes the materials.
        loadCards();
    }

    @Override
    public void stop() {
        attached = false;

        viewPager.stopAutoScroll();
    }

    @Override
    public void release() {
        // Re-fetches only while the card is between start and stop.
        if (attached) {
            loadCards();
        }
    }

    /**
     * Hides the card when disallowed or empty. Otherwise it shows the card, restarts scrolling and
     * shows the dots only for more than one page: 1 material hides the indicator, 3 show it.
     */
    private void updateVisibility() {
        if (!allowToShow) {
            setVisibility(View.GONE);
        } else {
            int count = adapter.getCount();
            if (count == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);

                viewPager.startAutoScroll();
                indicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void loadCards() {
        AdRemoteClient.fetchAds(getContext(), AdPrefs.POSITION_HOME_XRFL, new AdCallback() {

            @Override
            public void onResponse(AdResponse resp) {
                // A response that arrives after stop is ignored, so a stopped card is neither
                // refilled nor made to scroll again.
                if (!attached) {
                    return;
                }

                if (resp.isOk()) {
                    // Scrolling is stopped before the pages are swapped. updateVisibility starts
                    // it again only if the new list is non-empty. A failed response leaves the
                    // current pages and visibility untouched.
                    viewPager.stopAutoScroll();
                    adapter.setMaterials(resp.allMaterials());
                    updateVisibility();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Acts only on a real change. While active it stops scrolling and recomputes visibility, which
     * restarts scrolling if there are pages. While stopped it only records the change for start.
     */
    public void setAllowToShow(boolean allow) {
        if (allowToShow != allow) {
            allowToShow = allow;

            if (attached) {
                viewPager.stopAutoScroll();
                updateVisibility();
            } else {
                pendingShow = true;
            }
        }
    }

    private static class XrflAdapter extends RecyclingPagerAdapter {

        /**
         * Owned by the adapter; setMaterials copies into it, so later changes to the caller's list
         * do not alter the pages.
         */
        private List<UPADMaterial> materials = new ArrayList<>();

        public void setMaterials(List<UPADMaterial> materials) {
            this.materials.clear();
            // A null list simply clears the pages, which makes updateVisibility hide the card.
            if (materials != null) {
                this.materials.addAll(materials);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager rebuild all pages after
            // notifyDataSetChanged, so replaced materials are shown instead of pages left over
            // from the previous list.
            return POSITION_NONE;
        }

        @Override
        public PageItem createItem(ViewGroup parent, int viewType) {
            return new XrflItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_xrfl_item_view, parent, false));
        }

        @Override
        public void bindItem(PageItem item, int position) {
            XrflItemHolder holder = (XrflItemHolder) item;
            UPADMaterial material = materials.get(position);
            holder.bind(material);
        }
    }

    private static class XrflItemHolder extends RecyclingPagerAdapter.PageItem implements View.OnClickListener {

        private TextView titleView;
        private TextView contentView;

        private UPADMaterial material;

        XrflItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.home_xrfl_title_view);
            contentView = view.findViewById(R.id.home_xrfl_content_view);
            view.findViewById(R.id.home_xrfl_button_view).setOnClickListener(this);
        }

        public void bind(UPADMaterial material) {
            this.material = material;

            String title = null;
            if (material != null) {
                title = material.title;
            }
            // A null material or an empty title shows "--"; the content below follows the same
            // rule.
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            String content = null;
            if (material != null) {
                content = material.content;
            }
            contentView.setText(TextUtils.isEmpty(content) ? "--" : content);
        }

        @Override
        public void onClick(View v) {
            // The listener is set only on the button, so only the button's clicks reach this
            // method. A page bound to a null material ignores them.
            if (v.getId() == R.id.home_xrfl_button_view) {
                if (material != null) {
                    SchemeUrlHandler.openUrl(v.getContext(), material.url);
                }
            }
        }
    }
}
