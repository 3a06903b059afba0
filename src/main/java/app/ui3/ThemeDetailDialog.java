/*
 * A bottom dialog that shows a title and embeds a PageFragment loading the theme URL, with close,
 * browse and share buttons. The two factories build a ThemeInfo2, set openMode to 1 or 2, and show
 * the dialog at once. initView later formats the title and embeds the page, and openMode also
 * chooses the share link and text. Sharing captures the chart container through ScreenshotShare
 * and shows result toasts only while the dialog is resumed.
 */
package app.ui3;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ScreenshotShare;
import app.ui.PageFragment;
import share.ShareManager;
import app.toast.ToastUtil;

/**
 * 按板块/龙头梯队弹起的公用窗口
 */
public class ThemeDetailDialog extends BottomDialogFragment implements View.OnClickListener {
    private ImageView actionIcon;
    private ThemeInfo2 themeInfo;
    /**
     * openMode is 1 from newInstanceWithInfo and 2 from newInstance. Otherwise it stays 0, and
     * then initView does not format the title and postFollowMessage leaves title and url empty.
     */
    private int openMode;
    /**
     * Read only in initView, so a later change does not alter an already built view.
     */
    private boolean showActionIcon = true;

    private FrameLayout chartContainer;


    private PageFragment chartFragment;
    /**
     * Unlike newInstance, this builds no URL; it shows the dialog with whatever the ThemeInfo2
     * constructor stored.
     */
    public static ThemeDetailDialog newInstanceWithInfo(String name, String code, String paramType, int paramID, androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        ThemeDetailDialog dlg = new ThemeDetailDialog();
        dlg.themeInfo = new ThemeInfo2(name, paramID, paramType, code);
        dlg.openMode = 1;
        dlg.show(fragmentManager, tag);
        return dlg;
    }

    /**
     * A null info becomes an empty one marked -1, and -1 is then turned into 28, the theme-detail
     * source type. A caller's explicit sourceType of 0 stays 0. The passed object is modified: its
     * url is overwritten from code and id, or set to "" when code is empty, and an empty url makes
     * browse and share do nothing.
     */
    public static ThemeDetailDialog newInstance(ThemeInfo2 themeInfo, androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        ThemeDetailDialog dlg = new ThemeDetailDialog();
        if (themeInfo == null) {
            themeInfo = new ThemeInfo2();
            themeInfo.sourceType = -1;
        }
        if (!TextUtils.isEmpty(themeInfo.code)) {
            Uri.Builder builder = Uri.parse("https://themeinfo.example/themeDetail/" + themeInfo.code + "/" + themeInfo.id).buildUpon();
            themeInfo.url = builder.toString();
        } else {
            themeInfo.url = "";
        }
        if (themeInfo.sourceType == -1) {
            themeInfo.sourceType = 28;
        }
        dlg.themeInfo = themeInfo;
        dlg.openMode = 2;
        dlg.show(fragmentManager, tag);
        return dlg;
    }


    @Override
    public void onPauseHook() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.up5_layout_dialog_theme;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.up5_ui_theme_title_close).setOnClickListener(this);
        view.findViewById(R.id.up5_ui_theme_title_browse).setOnClickListener(this);

        actionIcon = view.findViewById(R.id.up5_ui_theme_title_share);
        actionIcon.setOnClickListener(this);
        actionIcon.setVisibility(showActionIcon ? View.VISIBLE : View.GONE);

        // With no info, the buttons are still wired, but no title or content page is set.
        if (themeInfo == null) {
            return;
        }
        TextView titleTV = view.findViewById(R.id.up5_ui_theme_title_tv);

        // Overwrites the stored name, so the masked name is also what postFollowMessage puts into
        // the share title.
        if (!TextUtils.isEmpty(themeInfo.name) && SecretConfig.liveMode) {
            themeInfo.name = AppUtils.maskPartially(themeInfo.name);
        }


        if (openMode == 2 && !TextUtils.isEmpty(themeInfo.name)) {
            themeInfo.name = getString(R.string.up5_theme_dialog_title, themeInfo.name);
        }

        titleTV.setText(TextUtils.isEmpty(themeInfo.name) ? "--" : themeInfo.name);

        chartContainer = view.findViewById(R.id.up5_ui_theme_content);
        chartFragment = PageFragment.newInstance(themeInfo.url);

        // commitAllowingStateLoss lets the transaction go through even after the state is saved,
        // where commit would throw; the cost is that the replacement may be lost on restore.
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.up5_ui_theme_content, chartFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }

    public void setShowActionIcon(boolean showActionIcon) {
        this.showActionIcon = showActionIcon;
    }



    public void setThemeBrief(String name, String code) {
        this.themeInfo = new ThemeInfo2(name, code);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.up5_ui_theme_title_close) {
            dismiss();
        } else if (id == R.id.up5_ui_theme_title_browse) {
            // Both browse and share require a non-empty url, which newInstance leaves empty when
            // the code is empty.
            if (themeInfo != null && !TextUtils.isEmpty(themeInfo.url)) {
                SchemeUrlHandler.openUrl(view.getContext(), themeInfo.url);
            }
        } else if (id == R.id.up5_ui_theme_title_share) {
            if (themeInfo != null && !TextUtils.isEmpty(themeInfo.url)) {
                postFollowMessage(view.getContext());
            }
        }
    }


    /**
     * The same timestamp is passed to the link builder and to the share data, so both carry the
     * same time. In mode 2, source type 28 uses the theme-single link and the opportunity text,
     * and any other source type uses the my-stock link and the following text. Mode 1 uses the H5
     * stock link with the leader-ladder title.
     */
    private void postFollowMessage(Context context) {
        String title = "";
        String url = "";
        long time = System.currentTimeMillis();
        if (openMode == 2) {
            if (themeInfo.sourceType != 28) {
                url = AppRouter.buildMyStockPath(context, themeInfo.name, themeInfo.id, themeInfo.code, time);
                title = "我正在关注" + themeInfo.name + ", 你也来看看吧！";
            } else {
                url = AppRouter.buildThemeSinglePath(context, themeInfo.name, themeInfo.id, themeInfo.code, time);
                title = themeInfo.name + " 板块投资机会，附详细个股名单~！";
            }
        } else if (openMode == 1) {
            url = AppRouter.buildH5StockPath(context, themeInfo.id, themeInfo.code, time);
            title = "龙头梯队";
        }
        ShareManager.share(context, 1, ScreenshotShare.createShareData(context, title, url, time, chartContainer), new ShareManager.ShareListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onComplete(int i) {
                // The share result can arrive after the dialog has left the resumed state; showing
                // a toast from it would then be skipped.
                if (!isResumedState()) {
                    return;
                }
                ToastUtil.makeText(context, R.string.up5_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int i) {
                if (!isResumedState()) {
                    return;
                }
                // A share error is reported as "not installed" when the share target app is
                // missing, and as a generic failure otherwise.
                if (!ShareManager.isAppInstalled(context)) {
                    ToastUtil.makeText(context, R.string.up5_share_app_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, R.string.up5_share_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A plain holder whose private fields the outer dialog reads and writes directly. Each
     * constructor fills a different subset of fields, so unset strings are null and unset ints are
     * 0.
     */
    public static class ThemeInfo2 {
        private String name;
        private int id;
        private String code;
        private int sourceType;
        private String url;

        public ThemeInfo2() {

        }
        public ThemeInfo2(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public ThemeInfo2(String name, int id, String code, String url) {
            this.name = name;
            this.id = id;
            this.code = code;
            this.url = url;
        }
        public ThemeInfo2(String name, int id, String code, int sourceType) {
            this.name = name;
            this.id = id;
            this.code = code;
            this.sourceType = sourceType;
        }
    }

}
