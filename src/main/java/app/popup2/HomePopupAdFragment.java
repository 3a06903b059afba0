/*
 * Dialog fragment showing one ad image with a close icon. bindView loads the ad's image file, or a
 * placeholder when there is no ad or no file; it also stores the ad material as the image's tag
 * and reports an impression. Tapping the image opens the material's url, reports the click and
 * tracks a page view. The close icon tracks a different page view, and both then dismiss. The ad
 * is passed only through a field, so after recreation it is null and the placeholder is shown.
 */
package app.popup2;

import app.ad.AdResult;
import app.ad.AdRemoteClient;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.teach.R;

import app.imageload.ImageRequestBuilder;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;
import ui.dialog.base.BaseDialogFragment;

/**
 * @description    : 广告弹窗
 */

public class HomePopupAdFragment extends BaseDialogFragment implements View.OnClickListener {

    private AdResult adData;

    public static HomePopupAdFragment newInstance(AdResult ad) {
        HomePopupAdFragment f = new HomePopupAdFragment();
        f.adData = ad;
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_ad_fragment;
    }

    @Override
    public void bindView(View v) {
        Context ctx = getContext();
        v.findViewById(R.id.home_pop_ad_close_icon).setOnClickListener(this);
        ImageView img = v.findViewById(R.id.home_pop_ad_image);
        AdResult ad = adData;
        // With no ad, the image gets no click listener and no impression is reported.
        if (ad == null) { // 兜底
            img.setImageResource(R.drawable.up_common_default_placeholder_img);
        } else {
            if (ad.imageFile != null) {
                ImageRequestBuilder.loadFile(ctx, ad.imageFile)
                        .placeholder(R.drawable.up_common_default_placeholder_img)
                        .into(img);
            } else {
                img.setImageResource(R.drawable.up_common_default_placeholder_img);
            }
            // The tag carries the material to onClick. It is set even when the image file is
            // missing, so the placeholder stays clickable.
            img.setTag(ad.material);
            img.setOnClickListener(this);
            // 上报曝光
            AdRemoteClient.reportShow(ctx, ad.material);
        }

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
        Fragment oldFragment = fm.findFragmentByTag("HomePopupFragment");
        if (oldFragment == null) {
            try {
                show(fm, "HomePopupFragment");
            } catch (Exception e) {
            }
        }

    }

    @Override
    public int getPriority() {
        // Priority 200, between the comment box (0) and the theme popup (300).
        return 200;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onClick(View view) {
        Context ctx = getContext();
        int id = view.getId();
        if (id == R.id.home_pop_ad_close_icon) {       //关闭按钮
            TeachStatManager.trackPageView("ggggw004");
        } else if (id == R.id.home_pop_ad_image) {       //图片点击
            // Read from the tag set in bindView. A null tag skips the navigation and the click
            // report but still tracks the page view.
            UPADMaterial ad = (UPADMaterial) view.getTag();
            if (ad != null) {
                SchemeUrlHandler.openUrl(ctx, ad.url);

                // 上报点击
                AdRemoteClient.reportClick(ctx, ad);

            }
            TeachStatManager.trackPageView("ggggw003");
        }
        // Both the close icon and the image run dismiss after tracking.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window do not cancel this popup.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
