/*
 * Dialog fragment announcing a theme. It shows the theme's name twice and its driveLogic text,
 * using "--" for any missing or empty value, and its button opens a mini-program stock page for
 * the theme's code. The theme is passed only through a field, so after recreation every text shows
 * "--" and the button only dismisses. Touches outside do not cancel it.
 */
package app.popup2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.teach.R;

import app.common.AppRouter;
import theme2.ThemeStock;
import ui.dialog.base.BaseDialogFragment;

public class NewThemePopupFragment extends BaseDialogFragment implements View.OnClickListener {

    private ThemeStock themeData;

    public static NewThemePopupFragment newInstance(ThemeStock dataRecord) {
        NewThemePopupFragment f = new NewThemePopupFragment();
        f.themeData = dataRecord;
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_theme_popup_fragment;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.new_theme_popup_close_icon).setOnClickListener(this);
        v.findViewById(R.id.new_theme_popup_button).setOnClickListener(this);

        TextView nameView = v.findViewById(R.id.new_theme_popup_name);
        TextView nameView2 = v.findViewById(R.id.new_theme_popup_name2);
        TextView resonView = v.findViewById(R.id.new_theme_popup_text);

        // A null theme and an empty name both fall back to "--"; the driveLogic text below follows
        // the same rule.
        String name = themeData == null ? null : themeData.name;
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
        nameView2.setText(TextUtils.isEmpty(name) ? "--" : name);

        String reson = themeData == null ? null : themeData.driveLogic;
        resonView.setText(TextUtils.isEmpty(reson) ? "--" : reson);
    }

    @Override
    public void refresh() {

    }

    /**
     * 展示弹窗
     */
    public void showPopup(FragmentManager fm) {
        // If a popup with this tag is already added, nothing happens; exceptions from show are
        // swallowed.
        Fragment oldFragment = fm.findFragmentByTag("NewThemePopupFragment");
        if (oldFragment == null) {
            try {
                show(fm, "NewThemePopupFragment");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getPriority() {
        // The highest of these popups' priorities: 300, against 200 for the ad and 0 for the
        // comment box.
        return 300;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onClick(View view) {
        Context ctx = getContext();
        if (view.getId() == R.id.new_theme_popup_close_icon) {       //关闭按钮
        } else if (view.getId() == R.id.new_theme_popup_button) {       //按钮点击
            // Navigation needs a non-empty code. The market and name are passed as they are, even if
            // empty.
            if(themeData != null && !TextUtils.isEmpty(themeData.code)) {
                AppRouter.openMiniProgramStock(ctx, themeData.code, themeData.market, themeData.name);
            }
        }
        // Both the close icon and the button run dismiss.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches do not cancel, so the popup closes through the close icon or the button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
