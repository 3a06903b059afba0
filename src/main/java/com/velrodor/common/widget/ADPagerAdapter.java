/*
 * Shows ad materials as pages of a recycling pager, one image page per material. setItems copies
 * the caller's list into the adapter's own list and triggers a refresh. createItem builds a holder
 * around an inflated image view, and bindItem passes it the material at that position. Each bind
 * loads the material's image, or the default drawable if there is none, and reports an impression.
 * A tap opens the material's URL and reports a click.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodor.common.ad.UPADMaterial;

import java.util.ArrayList;
import java.util.List;

import app.ad.AdRemoteClient;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.RecyclingPagerAdapter;
import app.ui3.SchemeUrlHandler;
import app.imageload.ImageRequestBuilder;

/**
 * 广告位adapter
 */
public class ADPagerAdapter extends RecyclingPagerAdapter {
    /**
     * Owned by the adapter and only replaced through setItems, so later edits to a list handed in
     * by a caller do not reach the pager.
     */
    private List<UPADMaterial> items = new ArrayList<>();

    @Override
    public PageItem createItem(ViewGroup viewGroup, int i) {
        return new ADViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adItem, viewGroup, false));
    }

    @Override
    public void bindItem(PageItem item, int position) {
        ((ADViewHolder) item).bind(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page object as no longer present, so a data change rebuilds and rebinds
        // each page rather than keeping pages bound to old materials.
        return POSITION_NONE;
    }

    /**
     * Clears before copying, so a null argument leaves the pager empty rather than keeping the old
     * items.
     */
    public void setItems(List<UPADMaterial> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Each holder remembers the material it was last bound to, so its click handler acts on
     * whatever page it currently shows.
     */
    private static class ADViewHolder extends PageItem implements View.OnClickListener {

        private ImageView imageView;
        private UPADMaterial material;

        ADViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            // The inflated root is the ImageView itself, so the cast above requires the ad item
            // layout to be a bare ImageView.
            itemView.setOnClickListener(this);
        }

        void bind(UPADMaterial material) {
            this.material = material;
            Context context = itemView.getContext();
            // A null material or an empty image URL falls back to the default ad drawable, which
            // is also the placeholder and error image for real loads.
            if (material != null && !TextUtils.isEmpty(material.image)) {
                ImageRequestBuilder.loadUrl(context, material.image)
                        .error(DrawableRes.adDefault)
                        .placeholder(DrawableRes.adDefault)
                        .into(imageView);
            } else {
                imageView.setImageResource(DrawableRes.adDefault);
            }
            // Runs on every bind, including the default-image case, so rebinding the same page
            // reports it again.
            AdRemoteClient.reportShow(context, material);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A page without a URL does nothing on tap and reports no click.
            if (material != null && !TextUtils.isEmpty(material.url)) {
                SchemeUrlHandler.openUrl(context, material.url);
                AdRemoteClient.reportClick(context, material);
            }
        }
    }
}
