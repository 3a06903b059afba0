/*
 * Hosts two child pages switched by a RadioGroup and keeps them in a SparseArray keyed by radio
 * button ID. A switch detaches the previous child and attaches, or first adds, the new one in a
 * single transaction, then hands it the current stock. Page-show events and stock updates are
 * forwarded to both children, whether they are shown or not.
 */
package market.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;

import app.res.R;
import app.market.data.StockData;
import app.market.ranking.DragonHeadFragment;
import app.stat.TeachStatManager;
import app.ui3.CallbackBaseActivity;

/**
 * 行情界面Fragment
 */
public class TabContainerFragment extends CallbackBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private SparseArray<CallbackBaseActivity> fragments = new SparseArray<>(2);
    /**
     * IDs whose child has been added once; this keeps the same fragment from being added a second
     * time while it is not yet reported as added.
     */
    private HashSet<Integer> addedIds = new HashSet<>();
    /**
     * Starts on the R.id.rq tab; initView checks that button, which fires onCheckedChanged.
     */
    private int curId = R.id.rq;

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onPageShow() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.valueAt(i).onPageShow();
        }
    }

    @Override
    public void setPageStock(StockData stockData) {
        super.setPageStock(stockData);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.valueAt(i).setPageStock(stockData);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int lastId = curId;
        curId = checkedId;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        CallbackBaseActivity lastFragment = fragments.get(lastId);
        CallbackBaseActivity curFragment = fragments.get(checkedId);
        // On the first call from initView, lastId equals checkedId, so nothing is detached and the
        // child is added. Every checked ID must have an entry in fragments, because get returns
        // null otherwise.
        if (lastFragment != curFragment && lastFragment.isAdded()) {
            ft.detach(lastFragment);
        }
        if (curFragment.isDetached()) {
            ft.attach(curFragment);
        } else if (!curFragment.isAdded() && !addedIds.contains(checkedId)) {
            ft.add(R.id.oq, curFragment);
            addedIds.add(checkedId);
        }
        // Allowing state loss lets a switch commit even after state has been saved. The stock is
        // passed right after, so a newly shown child gets the current data.
        ft.commitAllowingStateLoss();
        curFragment.setPageStock(pageStock);
        // Tracking is gated on the checked button's pressed state, not on every checked change.
        View checkedView = group.findViewById(checkedId);
        if (checkedView != null && checkedView.isPressed()) {
            if (checkedId == R.id.sq) {
                TeachStatManager.trackPageView("bkxqy025");
            } else if (checkedId == R.id.rq) {
                TeachStatManager.trackPageView("bkxqy024");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.F0;
    }


    @Override
    public String getPageNameFor(Context ctx) {
        return ctx.getString(R.string.Hh);
    }

    @Override
    public void initView(View root) {
        fragments.put(R.id.rq, new StockListFragment2());
        fragments.put(R.id.sq, new DragonHeadFragment());
        RadioGroup rg = (RadioGroup) root.findViewById(R.id.qq);
        rg.setOnCheckedChangeListener(this);
        rg.check(curId);
    }

    @Override
    public void loadData(int type) {
        // Ignored
    }
}
