/*
 * Bottom dialog that hosts a MarketRankFragment for one theme and offers closing, a jump to the
 * theme's full column, and screenshot sharing. showThemeRankDialog is the entry point; it puts
 * theme, tab and rank type both in fields and in the arguments, and onCreate reloads them from the
 * arguments. The dismissed flag is cleared in loadData and set in onPauseHook, and share callbacks
 * show toasts only while it is false. Every button path ends in dismiss().
 */
package app.market.theme;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppRouter;
import app.common.ScreenshotShare;
import app.market.data.StockData;
import app.market.MarketRankFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.BottomDialogFragment;

import share.ShareManager;

import share.ShareContent;

import app.toast.ToastUtil;

/**
 * 板块轮
 */
public class ThemeRankDialogFragment extends BottomDialogFragment implements View.OnClickListener {
    /**
     * Null when the arguments hold no theme; onClick checks this before routing or sharing.
     */
    private StockData themeInfo;
    private int tabIndex;
    private int rankType;
    private FrameLayout container;
    private boolean dismissed;

    private void shareThemeRank() {
        // One timestamp feeds both the link and the share data so the two match.
        long shareTime = System.currentTimeMillis();
        Context context = getContext();
        String url = AppRouter.buildThemeSinglePath(getContext(), themeInfo.name,
                themeInfo.market, themeInfo.code, shareTime);
        String title = themeInfo.name + " 板块投资机会，附详细个股名单~！";
        // The screenshot is taken from the container that holds the child rank fragment.
        ShareContent shareContent = ScreenshotShare.createShareData(context, title, url, shareTime, container);
        ShareManager.share(getContext(), 1, shareContent, new ShareManager.ShareListener() {
            @Override
            public void onComplete(int channel) {
                if (!dismissed) {
                    ToastUtil.makeText(getContext(), StringRes.shareSuccess, Toast.LENGTH_SHORT).show();
                }
            }

            // Cancelling a share shows no message.
            @Override
            public void onCancel(int channel) {

            }

            @Override
            public void onError(int channel) {
                if (!dismissed) {
                    // The failure message depends on whether the share client is installed.
                    if (!ShareManager.isClientInstalled(getContext())) {
                        ToastUtil.makeText(getContext(), StringRes.shareUnavailable, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(getContext(), StringRes.shareFailed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 显示轮动弹窗
     */
    public static void showThemeRankDialog(FragmentManager fm, StockData theme, int tabIndex, int rankType) {
        // A null theme shows no dialog.
        if (theme != null) {
            // The fields are assigned directly on the new instance and kept in its arguments, from
            // which onCreate restores them when the dialog is re-created. initView and onClick read
            // the fields.
            ThemeRankDialogFragment fragment = new ThemeRankDialogFragment();
            fragment.themeInfo = theme;
            fragment.tabIndex = tabIndex;
            fragment.rankType = rankType;
            Bundle args = new Bundle();
            args.putParcelable("theme", theme);
            args.putInt("tabIndex", tabIndex);
            args.putInt("rankType", rankType);
            fragment.setArguments(args);
            fragment.show(fm, "theme_wheel_rank_dialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            themeInfo = args.getParcelable("theme");
            // The current field values serve as defaults when a key is absent.
            tabIndex = args.getInt("tabIndex", tabIndex);
            rankType = args.getInt("rankType", rankType);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.themeRankDialog;
    }

    @Override
    public void initView(View rootView) {
        getContext();
        rootView.findViewById(IdRes.themeRankClose).setOnClickListener(this);
        rootView.findViewById(IdRes.themeRankCancel).setOnClickListener(this);
        rootView.findViewById(IdRes.themeRankMore).setOnClickListener(this);
        rootView.findViewById(IdRes.themeRankShare).setOnClickListener(this);
        container = rootView.findViewById(IdRes.themeRankContainer);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(IdRes.themeRankContainer, MarketRankFragment.newInstance(themeInfo, tabIndex, rankType, true));
        // commitAllowingStateLoss lets the commit go through even after the fragment state has
        // been saved, at the cost of that change not being kept in the saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {
        dismissed = false;
    }

    @Override
    public void onPauseHook() {
        dismissed = true;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        final int id = v.getId();
        // Close and cancel behave the same way.
        if (id == IdRes.themeRankClose || id == IdRes.themeRankCancel) { //返回
            dismiss();
        } else if (id == IdRes.themeRankMore) { //板块列表
            // Every branch, including a null theme, ends with dismiss().
            if (themeInfo != null) {
                AppRouter.openThemeRankColumn(context, themeInfo.code, themeInfo.name, tabIndex, rankType);
            }
            dismiss();
        } else if (id == IdRes.themeRankShare) { //分享
            if (themeInfo != null) {
                shareThemeRank();
            }
            dismiss();
        }
    }
}
