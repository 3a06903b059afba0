/*
 * Fragment base that combines two separate signals into one visibility state: the owner's
 * setUserVisible flag and the fragment's resumed state. onVisible or onInvisible fires only when
 * that combined state changes. The content view is inflated once and reused, and a StockData
 * presenter can be injected for subclasses.
 */
package app.stock.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.market.data.StockData;

/**
 * 可自动分发onVisible/onInvisible事件的Fragment。
 *
 */
public abstract class LazyFragment extends Fragment {

    protected View contentView;
    protected StockData presenter;

    private boolean userVisible = false;
    private boolean resumed = false;
    private boolean visible = false;

    private void dispatchVisibility() {
        // Visible requires both flags. For example, resumed with userVisible false stays
        // invisible; a later setUserVisible(true) fires onVisible(1) once. A pause then fires
        // onInvisible. Calls that do not change the result fire nothing. onVisible is always
        // called with 1.
        boolean nowVisible = this.userVisible && this.resumed;
        if (this.visible != nowVisible) {
            this.visible = nowVisible;
            if (nowVisible) {
                onVisible(1);
            } else {
                onInvisible();
            }
        }
    }

    public abstract void onVisible(int type);

    public abstract void onInvisible();

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised once. Later calls detach it from its old parent and
        // return it again.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initViews(contentView);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onPause() {
        this.resumed = false;
        this.dispatchVisibility();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        this.dispatchVisibility();
    }

    public boolean isShownToUser() {
        return visible;
    }

    public void setUserVisible(boolean visible) {
        // Repeating the current value is ignored, so no dispatch happens.
        if (this.userVisible != visible) {
            this.userVisible = visible;
            dispatchVisibility();
        }
    }

    public void setPresenter(StockData presenter) {
        this.presenter = presenter;
    }

}
