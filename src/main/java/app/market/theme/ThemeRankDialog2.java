/*
 * Bottom dialog about one theme's rank change. It titles itself with the theme name and embeds a
 * MarketRankFragment for the theme and rank. Its buttons open the full rank page, the theme wheel
 * or the stock page, or share the content area as a long image. The static show sets the theme and
 * rank before showing, and initView then reads them.
 */
package app.market.theme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppRouter;
import app.common.ScreenshotShare;
import app.market.MarketRankFragment;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.theme.ThemeTreeUtil;
import app.ui3.BottomDialogFragment;
import model2.StockBase;

public class ThemeRankDialog2 extends BottomDialogFragment implements View.OnClickListener {
    private View shareView;

    private StockData theme;
    private int rank;

    /**
     * Tries the theme tree's entry name first, then fetches the stock by code through MarketApi.
     * Returns null if neither gives a name.
     */
    private String resolveThemeName(Context context, String code) {
        String name = ThemeTreeUtil.getEntryName(context, code);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        StockBase stock = MarketApi.fetchStock(context, 1, code);
        if (stock != null && !TextUtils.isEmpty(stock.name)) {
            return stock.name;
        }
        return null;
    }

    /**
     * A null stock shows nothing. The dialog keeps a reference to the passed StockData, not a
     * copy.
     */
    public static void show(final FragmentManager fm, StockData stock, int rank) {
        if (stock != null) {
            ThemeRankDialog2 dialog = new ThemeRankDialog2();
            dialog.theme = stock;
            dialog.rank = rank;
            dialog.show(fm, "theme_rank_dialog");
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_theme_rank;
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        view.findViewById(IdRes.theme_rank_close).setOnClickListener(this);
        view.findViewById(IdRes.theme_rank_cancel).setOnClickListener(this);
        view.findViewById(IdRes.theme_rank_more).setOnClickListener(this);
        view.findViewById(IdRes.theme_rank_wheel).setOnClickListener(this);
        view.findViewById(IdRes.theme_rank_share).setOnClickListener(this);
        // Only this area is captured when sharing.
        this.shareView = view.findViewById(IdRes.theme_rank_share_content);
        TextView infoView = (TextView) view.findViewById(IdRes.theme_rank_title);
        infoView.setOnClickListener(this);
        if (this.theme != null) {
            if (TextUtils.isEmpty(this.theme.name)) {
                // The resolved name is written back into that shared StockData, so the caller's
                // object sees it too. If no name is found, "--" precedes the title suffix.
                this.theme.name = resolveThemeName(context, this.theme.code);
            }
            infoView.setText((TextUtils.isEmpty(this.theme.name) ? "--" : this.theme.name) + "题材排名变化");
        } else {
            infoView.setText("--题材排名变化");
        }

        // The child fragment is placed even when theme is null, and it then receives null.
        // commitAllowingStateLoss lets the transaction go through after state is saved, though the
        // change may then be lost if the state is restored.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.theme_rank_container, MarketRankFragment.newInstance(this.theme, this.rank, false));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        // Every branch ends with dismiss() once its action has been started.
        final Context context = getContext();
        final int id = v.getId();
        if (id == IdRes.theme_rank_close || id == IdRes.theme_rank_cancel) {
            dismiss();
        } else if (id == IdRes.theme_rank_more) {
            if (this.theme != null) {
                AppRouter.openThemeRank(context, this.theme.code, this.theme.name, this.rank);
            }
            dismiss();
        } else if (id == IdRes.theme_rank_wheel) {
            AppRouter.openThemeWheel(context);
            dismiss();
        } else if (id == IdRes.theme_rank_share) {
            // Sharing needs an Activity. With any other context the share is skipped, but dismiss()
            // still runs.
            if (context instanceof Activity) {
                ScreenshotShare.shareViewAsLongImage((Activity) context, this.shareView);
            }
            dismiss();
        } else if (id == IdRes.theme_rank_title) {
            if (this.theme != null) {
                AppRouter.openStock(context, this.theme.market, this.theme.code);
            }
            dismiss();
        }
    }
}
