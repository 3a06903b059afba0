/*
 * Shows a bottom sheet titled with a stock's name plus "的题材画像", with a ProductListFragment for
 * that stock embedded in it. The static show method drops a null stock, stores the caller's
 * StockData reference on a new dialog and shows it, so initView and the buttons work on that same
 * object. Close and cancel dismiss the dialog. Detail opens the persona page and leaves the dialog
 * open. Share starts MarketFakeShareActivity and then dismisses.
 */
package app.market.theme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.velrodor.market.activity.MarketFakeShareActivity;
import app.common.AppRouter;
import app.ui3.BottomDialogFragment;
import app.market.data.MarketApi;
import app.market.data.StockData;
import model2.StockBase;
import app.market.ProductListFragment;
import res.R;

public class ThemeImageDialog extends BottomDialogFragment implements View.OnClickListener {
    private StockData stock;

    @Override
    public int getLayoutId() {
        return R.layout.theme_persona_dialog;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();

        rootView.findViewById(R.id.theme_persona_dialog_close).setOnClickListener(this);
        rootView.findViewById(R.id.theme_persona_dialog_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.theme_persona_dialog_detail).setOnClickListener(this);
        rootView.findViewById(R.id.theme_persona_dialog_share).setOnClickListener(this);

        TextView productView = rootView.findViewById(R.id.theme_persona_dialog_title);

        if (stock != null) {
            if (TextUtils.isEmpty(stock.name)) {
                // The looked-up name is written back into the caller's StockData, so the title and
                // the detail button both see it. If the lookup yields null, the title falls back
                // to "--".
                stock.name = lookupStockName(context, stock.market, stock.code);
            }
            productView.setText(((TextUtils.isEmpty(stock.name) ? "--" : stock.name) + "的题材画像"));
        } else {
            productView.setText("--的题材画像");
        }

        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child fragment manager ties the embedded list to this dialog.
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost of the change possibly being lost on restore.
        transaction.replace(R.id.theme_persona_dialog_container, ProductListFragment.newInstance(stock));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.theme_persona_dialog_close || id == R.id.theme_persona_dialog_cancel) {
            dismiss();
        } else if (id == R.id.theme_persona_dialog_detail) {
            if (stock != null) {
                AppRouter.openThemePersona(context, stock.market, stock.code, stock.name);
            }
        } else if (id == R.id.theme_persona_dialog_share) {
            if (stock != null) {
                Intent intent = new Intent(context, MarketFakeShareActivity.class);
                // StockData is passed whole as the "data" extra, so it has to be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("type", 4);
                intent.putExtra("data", stock);
                context.startActivity(intent);
            }
            // dismiss() runs whether or not a share was started.
            dismiss();
        }
    }

    public static void show(FragmentManager fragmentManager, StockData stock) {
        if (stock == null) {
            return;
        }
        ThemeImageDialog dialog = new ThemeImageDialog();
        dialog.stock = stock;
        dialog.show(fragmentManager, "theme_persona_dialog");
    }

    /**
     * Returns null, not an empty string, when no StockBase or no name comes back, so the caller's
     * isEmpty check covers both cases.
     */
    private String lookupStockName(Context context, int market, String code) {
        StockBase stock = MarketApi.fetchStock(context, market, code);
        return stock == null || TextUtils.isEmpty(stock.name) ? null : stock.name;
    }
}
