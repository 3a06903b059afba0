/*
 * A dialog hosting a ViewPager of two pages whose page set depends on the stock type. setStockInfo
 * rebuilds the tabs only when the type changes; if the dialog is not resumed, the rebuild waits in
 * pendingRefresh until loadData runs. showWithData passes the stock and selection to every page
 * before showing the dialog.
 */
package market.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.stock.model.StockQuote;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.widget.FragmentTabAdapter;

import app.ui3.BaseDialogFragment;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;

public class StockTabsFragment extends BaseDialogFragment implements View.OnClickListener {
    private boolean initialized = false;
    private boolean pendingRefresh = false;
    private UPTabLayout tabLayout;
    private ViewPager viewPager;

    private StockData stockInfo;

    /**
     * Created once and reused by every setupTabs call, so their stock and selection survive tab
     * rebuilds.
     */
    private CallbackBaseActivity[] pages = new CallbackBaseActivity[]{
            new StockGridFragment2(), new StockGridFragment()
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_stock_tabs;
    }

    @Override
    public void initView(View view) {
        view.findViewById(IdRes.btn_help).setOnClickListener(this);
        tabLayout = (UPTabLayout) view.findViewById(IdRes.tab_layout);
        viewPager = (ViewPager) view.findViewById(IdRes.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the second page triggers this tracking call.
                if (position == 1) {
                    TeachStatManager.trackEnd("1114");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTabs(Context context) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        // Only extended stock types get every page; the rest show the first one alone.
        if (stockInfo == null || !TypeChecks.isExtendedType(stockInfo.type)) {
            adapter.addFragment(pages[0].getPageNameFor(context), pages[0]);
        } else {
            for (CallbackBaseActivity fragment : pages) {
                adapter.addFragment(fragment.getPageNameFor(context), fragment);
            }
        }
        // One page away from the current one is kept alive and the view returns to the first page
        // on each rebuild. The tab bar appears only with more than one page; for example, a
        // non-extended type gives 1 page and a hidden bar.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    private void refreshTabs() {
        if (isResumedState()) {
            setupTabs(getContext());
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void loadData() {
        Context context = getContext();
        if (!initialized) {
            setupTabs(context);
        } else if (pendingRefresh) {
            setupTabs(context);
        }
        initialized = true;
        pendingRefresh = false;
    }

    @Override
    public void onPauseHook() {
    }

    public void setSelection(StockQuote selection) {
        // Only StockGridFragment2 instances take a selection; the other page is skipped.
        for (CallbackBaseActivity fragment : pages) {
            if (fragment instanceof StockGridFragment2) {
                ((StockGridFragment2) fragment).setSelection(selection);
            }
        }
    }

    public void setStockInfo(StockData stockInfo) {
        // A null stock counts as type 0, so going from null to a type-0 stock does not rebuild.
        // Every page receives the new stock whether or not the tabs are rebuilt.
        int oldType = this.stockInfo != null ? this.stockInfo.type : 0;
        int type = stockInfo != null ? stockInfo.type : 0;
        this.stockInfo = stockInfo;
        if (oldType != type) {
            refreshTabs();
        }
        for (CallbackBaseActivity fragment : pages) {
            fragment.setPageStock(stockInfo);
        }
    }

    public void showWithData(FragmentManager manager, StockData stockInfo, StockQuote selection, String tag) {
        // DialogFragment.show commits a transaction, which throws once the manager's state is
        // saved. In that case the whole call is skipped, including setting the data.
        if (!manager.isStateSaved()) {
            setStockInfo(stockInfo);
            setSelection(selection);
            super.show(manager, tag);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // The help button opens the help-center page through the scheme handler.
        if (v.getId() == IdRes.btn_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/gpmcjs.html?search=1");
        }
    }
}
