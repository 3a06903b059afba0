/*
 * Shows one advertisement image in a dialog and reports its impression and click through
 * AdPosition. The caller must assign bitmapData before the view is created, because initView reads
 * it once during onCreateView. With no data or no bitmap, the dialog falls back to a default
 * image. Tapping the image opens its URL, reports a click and dismisses the dialog. The level 1
 * passed to the base class is what PopupManager receives when this popup closes.
 */
package com.velrodor.teach.popup;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodor.common.PageLauncher;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.ad.UPADBitmapData;
import com.velrodor.teach.R;

/**
 * 弹窗广告页
 *
 */
public class PopupADFragment extends PopupBaseFragment implements View.OnClickListener {
    /**
     * Read only in initView, so changes made after the view exists are not shown. Null means the
     * default image, no click-through and no impression report.
     */
    public UPADBitmapData bitmapData;

    public PopupADFragment() {
        // Level handed to PopupBaseFragment, which passes it to PopupManager.onPopupDismissed on
        // every dismissal.
        super(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.UPCommonDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popup_ad_fragment, container, false);
        initView(root);
        return root;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window leave the dialog open, so it closes through the close button,
        // an image tap or the dialog's own cancel handling.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * FragmentManager throws IllegalStateException when a transaction is committed after state was
     * saved. This wrapper swallows it, so in that case the dialog is simply not shown.
     */
    public void safeShow(FragmentManager manager, String tag) {
        try {
            show(manager, tag);
        } catch (IllegalStateException e) {
            // 忽略
        }
    }

    private void initView(View root) {
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        ImageView ivAd = (ImageView) root.findViewById(R.id.iv_ad);
        if (bitmapData == null) {
            ivAd.setImageResource(R.drawable.home_default_img);
        } else {
            if (bitmapData.bitmap != null) {
                ivAd.setImageBitmap(bitmapData.bitmap);
            } else {
                ivAd.setImageResource(R.drawable.home_default_img);
            }
            // The image gets a click listener only when the URL is non-empty, which is why onClick
            // can use bitmapData.url without checking it.
            if (!TextUtils.isEmpty(bitmapData.url)) {
                ivAd.setOnClickListener(this);
            }
            AdPosition ad = AdPosition.getInstance(getContext());
            // The impression is reported each time the view is built, so a recreated view reports
            // it again.
            ad.reportShow(bitmapData);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are dropped, since getContext would no
        // longer give a usable context.
        if (!isAdded()) {
            return;
        }
        if (v.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.iv_ad) {
            PageLauncher.openUrl(getContext(), bitmapData.url);
            AdPosition ad = AdPosition.getInstance(getContext());
            ad.reportClick(bitmapData);
            dismissAllowingStateLoss();
        }
    }
}
