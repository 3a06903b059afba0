/*
 * Shows an advertisement in a popup dialog. The caller passes the ad with setMaterial and then
 * calls showPopup. bindView loads the ad image, or a default drawable if there is none, keeps the
 * ad material as the image's tag and reports an impression. Tapping the image opens the material's
 * url, reports a click and dismisses the dialog. The close button only dismisses.
 */
package app.market;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import app.ad.AdRemoteClient;
import app.ad.AdResult;
import app.imageload.ImageRequestBuilder;
import app.res.R;
import app.ui3.SchemeUrlHandler;
import com.velrodor.common.ad.UPADMaterial;
import ui.dialog.base.BaseDialogFragment;

public class AdPopupFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Stays 0 until setMaterial sets it to 1. onClick ignores image taps while it is 0.
     */
    private int materialState;
    public AdResult material;

    @Override
    public int getLayoutId() {
        return R.layout.up_market_bid_popup;
    }

    @Override
    public void bindView(View root) {
        Context context = getContext();
        root.findViewById(R.id.up_market_bid_popup_close).setOnClickListener(this);
        ImageView imageView = (ImageView) root.findViewById(R.id.up_market_bid_popup_image);
        int defaultDrawable = R.drawable.up_market_bid_popup_default;
        // With no material the default image is shown, no click listener is attached and no
        // impression is reported, so the image cannot be tapped.
        if (material == null) {
            imageView.setImageResource(defaultDrawable);
            return;
        }

        if (material.imageFile != null) {
            ImageRequestBuilder.loadFile(context, material.imageFile)
                    .placeholder(defaultDrawable)
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultDrawable);
        }
        // onClick reads the material back from this tag instead of from the field.
        imageView.setTag(material.material);
        imageView.setOnClickListener(this);
        AdRemoteClient.reportShow(context, material.material);
    }

    @Override
    public void refresh() {
    }

    public void setMaterial(AdResult data) {
        material = data;
        materialState = 1;
    }

    public void showPopup(FragmentManager fm) {
        // The fixed tag stops a second popup from being added while one is already in the fragment
        // manager. Any exception thrown by show is ignored.
        if (fm.findFragmentByTag("BidPopupFragment") == null) {
            try {
                show(fm, "BidPopupFragment");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int getPriority() {
        return 200;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.up_market_bid_popup_close) {
            dismiss();
        } else if (id == R.id.up_market_bid_popup_image) {
            // An image tap with no material set does nothing, and the dialog stays open.
            if (materialState == 1) {
                UPADMaterial data = (UPADMaterial) v.getTag();
                if (data != null) {
                    SchemeUrlHandler.openUrl(context, data.url);
                    AdRemoteClient.reportClick(context, data);
                }
                dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog does not dismiss it, so the close button and the image tap
        // are the ways out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
