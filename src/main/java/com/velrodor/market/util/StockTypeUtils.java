package com.velrodor.market.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.velrodor.market.MarketInit;

import app.res.ResourceIds;

/**
 * The type tag of a watchlist row: the name of the stock's type (the stock_type_* texts, with 11 as
 * 10 and 6 to 8 as one group; empty for a type without a name, which hides the tag) and its colour.
 */
public final class StockTypeUtils {

    private StockTypeUtils() {
    }

    public static String getTypeName(int category) {
        Context context = MarketInit.getContext();
        if (context == null) {
            return "";
        }
        String name = category >= 6 && category <= 8 ? "stock_type_grouped" : "stock_type_" + (category == 11 ? 10 : category);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int getTypeColor(Context context, int category) {
        return ContextCompat.getColor(context, ResourceIds.tag_primary);
    }
}
