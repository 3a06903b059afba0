/*
 * A base fragment that reports when it becomes both resumed and marked visible by its owner
 * through setUserVisible. Subclasses supply the layout and view setup, and they get
 * onVisibilityChanged(1) or onInvisible only when that combined state changes. The inflated root
 * view is kept across view recreation and detached from any old parent before it is returned.
 */
package app.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.market.data.StockData;

public abstract class LazyFragment extends Fragment {
    protected View rootView;
    protected StockData presenter;

    private boolean userVisibleHint = false;
    private boolean resumed = false;
    /**
     * loaded holds the last dispatched visibility, not whether data was fetched.
     */
    private boolean loaded = false;

    /**
     * For example: setUserVisible(true) before resume dispatches nothing. onResume then calls
     * onVisibilityChanged(1), onPause calls onInvisible, and a repeat of the same state calls
     * nothing.
     */
    private void dispatchVisibility() {
        boolean setWillVisible = userVisibleHint && resumed;
        if (loaded != setWillVisible) {
            loaded = setWillVisible;
            if (setWillVisible) {
                onVisibilityChanged(1);
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        } else {
            // A View can have only one parent, and adding the kept view to a new container while
            // it is still attached would throw IllegalStateException.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public abstract int getLayoutId();
    public abstract void initView(View rootView);
    public abstract void onVisibilityChanged(int type);
    public abstract void onInvisible();


    @Override
    public void onPause() {
        resumed = false;
        dispatchVisibility();
        super.onPause();
    }

    @Override
    public void onResume() {
        // super runs first, so subclasses are notified only after the fragment is resumed. onPause
        // dispatches before super for the opposite transition.
        super.onResume();
        resumed = true;
        dispatchVisibility();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignores repeated values, so only real changes reach dispatchVisibility.
     */
    public void setUserVisible(boolean userVisible) {
        if (userVisibleHint != userVisible) {
            userVisibleHint = userVisible;
            dispatchVisibility();
        }
    }

    public void setPresenter(StockData presenter) {
        this.presenter = presenter;
    }
}
