/*
 * Search result row that adds an adviser portrait and name to the row handled by PriceHolder. The
 * constructor looks up both views and sends icon clicks to this holder. bind lets the superclass
 * bind first, then fills the portrait and name. onClick opens the adviser link for icon taps and
 * passes every other view to the superclass.
 */
package app.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageRequestBuilder;
import app.market.ui3.SearchThemeDrawables;
import app.market.ui3.ViewIds;
import app.ui3.SchemeUrlHandler;
import search.result.SearchItem;

public class ImageItemViewHolder extends PriceHolder {
    private ImageView iconView;
    private TextView nameView;

    public ImageItemViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
        iconView = (ImageView) itemView.findViewById(ViewIds.adviserIcon);
        nameView = (TextView) itemView.findViewById(ViewIds.adviserName);

        // Icon taps reach onClick below, which tells them apart from clicks the superclass
        // handles.
        iconView.setOnClickListener(this);
    }

    @Override
    public void bind(SearchItem item) {
        super.bind(item);

        Context context = itemView.getContext();
        if (item != null && !TextUtils.isEmpty(item.adviserPortraitUrl)) {
            ImageRequestBuilder.loadUrl(context, item.adviserPortraitUrl)
                .error(SearchThemeDrawables.placeholder)
                .placeholder(SearchThemeDrawables.placeholder)
                .into(iconView);
        } else {
            // Without a portrait URL the placeholder is set directly, so the icon never keeps an
            // earlier image.
            iconView.setImageResource(SearchThemeDrawables.placeholder);
        }

        String name = (item == null) ? null : item.adviserName;
        // A null item or an empty name shows "--".
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
    }

    @Override
    public void onClick(View view) {
        if (view == iconView) {
            if (data != null) {
                // data is the superclass field, not bind's argument.
                SchemeUrlHandler.openUrl(view.getContext(), data.adviserUrl);
            }
        } else {
            super.onClick(view);
        }
    }
}
