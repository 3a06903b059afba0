/*
 * Builds a ClickableItemView bound to an Option and gives options with id 1005 or 1006 the special
 * icon; other ids get no setIcon call here.
 */
package app.fields;

import android.content.Context;

import app.res.DrawableIds;
import app.ui.item.ClickableItemView;
import model.Option;

public final class ItemViewFactory {

    public static ClickableItemView createItemView(Context context, Option item) {
        ClickableItemView itemView = new ClickableItemView(context);
        itemView.setData(item);
        if (item.id == 1005) {
            itemView.setIcon(DrawableIds.iconOptionSpecial);
        }
        if (item.id == 1006) {
            itemView.setIcon(DrawableIds.iconOptionSpecial);
        }
        return itemView;
    }
}
