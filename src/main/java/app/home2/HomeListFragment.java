/*
 * Builds the home page as a vertical stack of section views chosen by the configured section list.
 * Each known sectionId maps to a custom view that is also a Presenter. The views are added in
 * config order, with a footer layout after them. Presenters are started when loadData gets
 * visibility 1, released on 2, stopped on pause and asked to refresh on page show or refresh. A
 * config-changed local broadcast, registered from attach to detach, is compared with the current
 * sections. A different list is rebuilt at once if the fragment is resumed, or marked through
 * pendingRefresh and rebuilt on the next start.
 */
package app.home2;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.callback.DataConsumer;
import app.callback.Presenter;
import app.callback.VisibilityAware;
import config.ChannelHelper;
import app.common.AppUtils;
import app.home3.HomeAdView;
import app.home3.HomeExchangeView;
import app.home3.HomeGsszView;
import app.home3.HomeIconView;
import app.home3.HomeNbView;
import app.home3.HomeXrflView;
import app.home3.HomeZxdtView;
import app.home3.PreDiskMustReadView;
import app.home3.ThemeView;
import app.config.AppConfig2.Section;
import app.ui3.AppConfig2;
import app.ui3.BaseFragment;

import com.velrodor.market.view.MarketInfoView;
import com.velrodor.teach.R;

import examine.config.ExamineConfigManager;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends BaseFragment {
    private LinearLayoutCompat contentLayout;
    /**
     * The current section list. initView fills it, and onLocalReceive replaces it when the config
     * differs.
     */
    private List<Section> configList = new ArrayList<>();
    /**
     * Presenters in the same order as their views in contentLayout. Each rebuild replaces this
     * list.
     */
    private List<Presenter<BaseFragment>> fragments = new ArrayList<>();

    // Set when the config changed while the page was not active; the rebuild happens on the next start
    private boolean pendingRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.home_list_fragment;
    }

    @Override
    public void initView(View contentView) {
        Context context = getContext();
        contentLayout = contentView.findViewById(R.id.home_list_content_view);

        // The CHANGING transition animates child size changes, which many sections need because
        // they start hidden.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        contentLayout.setLayoutTransition(transition);

        // A null result leaves the list empty, and the rebuild then adds only the footer.
        List<Section> channels = ChannelHelper.getSections(context);
        if (channels != null) {
            configList.addAll(channels);
        }
        rebuildItems(context);
    }

    // Creates one view per configured section, in config order
    private void rebuildItems(Context context) {
        // This also removes the previous footer, which is inflated again at the end, so the page
        // never holds two footers.
        contentLayout.removeAllViews();
        if (!fragments.isEmpty()) {
            for (Presenter<BaseFragment> presenter : fragments) {
                // Old presenters are stopped before being dropped. The two tabbed section types
                // also reset their tabs.
                presenter.stop();
                if (presenter instanceof HomeGsszView) {
                    ((HomeGsszView) presenter).resetTabs();
                } else if (presenter instanceof HomeNbView) {
                    ((HomeNbView) presenter).resetTabs();
                }
            }
        }
        fragments.clear();

        if (!configList.isEmpty()) {
            for (Section config : configList) {
                // Null sections are skipped, as are ids outside 1 to 10, which produce no view.
                if (config == null) {
                    continue;
                }
                Presenter<BaseFragment> fragment = null;
                View fragmentView = null;
                // Only sections 1 and 3 start visible. This method never makes the others visible
                // again.
                if (config.sectionId == 1) {
                    fragmentView = new HomeIconView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                } else if (config.sectionId == 2) {
                    fragmentView = new HomeXrflView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 3) {
                    fragmentView = new ThemeView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                } else if (config.sectionId == 4) {
                    fragmentView = new MarketInfoView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 5) {
                    fragmentView = new HomeExchangeView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 6) {
                    fragmentView = new HomeZxdtView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 7) {
                    fragmentView = new HomeGsszView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 8) {
                    fragmentView = new HomeAdView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 9) {
                    fragmentView = new HomeNbView(context);
                    fragment = (Presenter<BaseFragment>) fragmentView;
                    fragmentView.setVisibility(View.GONE);
                } else if (config.sectionId == 10) {
                    // Section 10 is added outside the stock-trade channel, or inside it only when
                    // the "home_ai_pqbd" module is allowed. Otherwise no view is created for it.
                    if (!AppConfig2.isStockTradeChannel(context)) {
                        fragmentView = new PreDiskMustReadView(context);
                        fragment = (Presenter<BaseFragment>) fragmentView;
                        fragmentView.setVisibility(View.GONE);
                    } else if (ExamineConfigManager.isModuleAllowed(context, "home_ai_pqbd")) {
                        fragmentView = new PreDiskMustReadView(context);
                        fragment = (Presenter<BaseFragment>) fragmentView;
                        fragmentView.setVisibility(View.GONE);
                    }
                }
                // Order per section: attach the view, init the presenter with this fragment,
                // record it, then hand the section config to presenters that are also
                // DataConsumers.
                if (fragment != null && fragmentView != null) {
                    // Each section fills the width and wraps its own height.
                    contentLayout.addView(fragmentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    fragment.init(this);
                    fragments.add(fragment);

                    if (fragment instanceof DataConsumer) {
                        ((DataConsumer) fragment).accept(config);
                    }
                }
            }
        }
        // The footer is attached to the layout after every section view.
        LayoutInflater.from(context).inflate(R.layout.home_list_footer, contentLayout, true);
    }

    @Override
    public void loadData(int visibilityType) {
        // 1 starts all presenters and 2 releases them. Other values do nothing.
        if (visibilityType == 1) {
            // The pending rebuild runs before the start loop, so the newly created presenters are
            // the ones that get started.
            if (pendingRefresh) {
                rebuildItems(getContext());
                pendingRefresh = false;
            }
            for (Presenter<BaseFragment> fragment : fragments) {
                fragment.start();
            }
        } else if (visibilityType == 2) {
            for (Presenter<BaseFragment> fragment : fragments) {
                fragment.release();
            }
        }
    }

    @Override
    public void onPageShow() {
        for (Presenter<BaseFragment> fragment : fragments) {
            if (fragment instanceof VisibilityAware) {
                ((VisibilityAware) fragment).refreshIfVisible();
            }
        }
    }

    @Override
    public void onPageRefresh() {
        // Refresh requests are ignored unless the fragment is resumed.
        if (isResumedState()) {
            resumeItems();
        }
    }

    @Override
    public void onPauseHook() {
        for (Presenter<BaseFragment> fragment : fragments) {
            fragment.stop();
        }
    }

    public void resumeItems() {
        for (Presenter<BaseFragment> fragment : fragments) {
            if (fragment instanceof VisibilityAware) {
                ((VisibilityAware) fragment).refreshIfVisible();
            }
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
            List<Section> newConfig = ChannelHelper.getSections(context);
            // Lists are compared with AppUtils.equalsByHash. An unchanged config keeps the views
            // and only asks visible sections to refresh.
            if (!AppUtils.equalsByHash(configList, newConfig)) {
                configList.clear();
                if (newConfig != null) {
                    configList.addAll(newConfig);
                }
                // When resumed, the sections are rebuilt and started immediately. Otherwise the
                // rebuild waits for the next loadData with visibility 1.
                if (isResumedState()) {
                    rebuildItems(context);
                    for (Presenter<BaseFragment> fragment : fragments) {
                        fragment.start();
                    }
                } else {
                    pendingRefresh = true;
                }
            } else {
                resumeItems();
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        isResumedState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens only for the config-changed action, and only from attach to detach.
        registerLocalReceiver("com.velrodor.common.ACTION_CONFIG_CHANGED");
    }

    @Override
    public void onDetach() {
        // The receiver is unregistered before the superclass detaches.
        unregisterLocalReceiver();
        super.onDetach();
    }
}
