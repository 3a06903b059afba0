/*
 * A dialog that hosts a single StockGridFragment child. initView sets the dialog title from that
 * child's page name and places the child in the dialog's content container. The stock reaches the
 * child through applyParams, which showWithParams calls just before showing. If the fragment
 * manager has already saved its state, neither step happens.
 */
package market.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.market.data.StockData;
import app.ui3.BaseDialogFragment;

public class HostFragment extends BaseDialogFragment {
    /**
     * Created together with the dialog, so applyParams can pass a stock to it before the dialog's
     * view exists.
     */
    private StockGridFragment content = new StockGridFragment();

    @Override
    public int getLayoutId() {
        return app.res.LayoutRes.hostDialog;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        TextView headerTitle = (TextView) rootView.findViewById(app.res.IdRes.dialogTitle);
        headerTitle.setText(content.getPageNameFor(context));
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(app.res.IdRes.dialogContent, content);
        // commitAllowingStateLoss lets the child transaction commit even after state has been
        // saved, at the cost of that change not being restored.
        t.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    public void applyParams(StockData sd){
        content.setPageStock(sd);
    }

    /**
     * Parameters are applied before showing. When fm.isStateSaved() returns true, neither the parameters nor
     * the dialog are applied.
     */
    public void showWithParams(FragmentManager fm, StockData sd, String tag) {

        if (!fm.isStateSaved()) {
            applyParams(sd);
            super.show(fm, tag);
        }
    }
}
