/*
 * Builds a numbered text from a stock's riskData map and shows it in a dialog with two buttons:
 * detail opens the risk alarm page and confirm closes the dialog. setFlagText must run before the
 * view is created, because initView copies content into the text view only once. The detail button
 * is hidden when the constructor asks for it.
 */
package app.market.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.Map;

import app.common.AppRouter;
import app.ui3.BaseDialogFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import com.velrodor.base.utils.ScreenUtils;
import model2.StockData;

//大盘雷轰弹出层
public class ThunderExplosionDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Only the two-argument constructor sets this, and setFlagText reads its strings through it.
     */
    private Context context;
    private String content;
    private boolean hideDetailButton;
    private TextView detailButton;
    private TextView confirmButton;
    private TextView contentView;

    public ThunderExplosionDialog() {
    }

    public ThunderExplosionDialog(Context context, boolean hideDetailButton) {
        this.context = context;
        this.hideDetailButton = hideDetailButton;
    }

    @Override
    public int getDialogWidth(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.thunder_explosion_dialog;
    }

    @Override
    public void initView(View view) {
        contentView = view.findViewById(IdRes.thunder_explosion_content);
        detailButton = view.findViewById(IdRes.thunder_explosion_detail);
        confirmButton = view.findViewById(IdRes.thunder_explosion_confirm);

        detailButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        detailButton.setVisibility(hideDetailButton ? View.GONE : View.VISIBLE);
        contentView.setText(!TextUtils.isEmpty(content) ? content : "--");
    }

    @Override
    public void loadData() {
    }

    /**
     * Each entry adds "index、", then a label string if its key is recognised (other keys add no
     * label), then its map value. Entries are separated by a blank line, and the last one has no
     * trailing break. Two recognised entries give "1、label\nvalue\n\n2、label\nvalue". A null or
     * empty map leaves content empty, which initView shows as "--".
     */
    public void setFlagText(StockData stockData) {
        final Map<Integer, String> flags = stockData.riskData;
        String flagStr = "";
        if (flags != null && flags.size() > 0) {

            int index = 1;
            // Entries appear in the map's own iteration order.
            for (Map.Entry<Integer, String> flagEntry : stockData.riskData.entrySet()) {
                flagStr = flagStr.concat(index + "、");
                if (flagEntry.getKey() == 268435456) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit28) + "\n");
                } else if (flagEntry.getKey() == 536870912) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit29) + "\n");
                } else if (flagEntry.getKey() == 134217728) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit27) + "\n");
                } else if (flagEntry.getKey() == 67108864) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit26) + "\n");
                } else if (flagEntry.getKey() == 33554432) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit25) + "\n");
                } else if (flagEntry.getKey() == 1) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit0) + "\n");
                } else if (flagEntry.getKey() == 1073741824) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit30) + "\n");
                } else if (flagEntry.getKey() == 16777216) {
                    flagStr = flagStr.concat(context.getString(StringRes.thunder_flag_bit24) + "\n");
                }

                // index grows only up to the map's size, so this check marks the final entry.
                if (index == flags.size()) {
                    flagStr = flagStr.concat(flagEntry.getValue());
                } else {
                    flagStr = flagStr.concat(flagEntry.getValue() + "\n\n");
                    index++;
                }
            }
        }
        content = flagStr;
    }

    public void showIfAbsent(FragmentManager fm) {
        String tag = "MarketThunderExplosionDialog";
        // Only the tag is checked; any exception from show() is printed and swallowed rather than
        // reaching the caller.
        if (fm.findFragmentByTag(tag) == null) {
            try {
                show(fm, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.thunder_explosion_detail) {
            // Opens the risk alarm page with a null argument, and the dialog stays open.
            AppRouter.openRiskAlarm(v.getContext(), null);

        } else if (v.getId() == IdRes.thunder_explosion_confirm) {
            dismiss();
        }
    }
}
