package com.velrodor.market.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.velrodor.market.MarketInit;

import app.fields.QuoteFormatter;
import app.res.ResourceIds;

/**
 * The type tag of a watchlist row: the name of the stock's type (QuoteFormatter's; empty for a type
 * without a name, which hides the tag) and its colour.
 */
public final class StockTypeUtils {

    private StockTypeUtils() {
    }

    public static String getTypeName(int category) {
        Context context = MarketInit.getContext();
        if (context == null) {
            return "";
        }
        return QuoteFormatter.getStockTypeName(context, category);
    }

    public static int getTypeColor(Context context, int category) {
        return ContextCompat.getColor(context, ResourceIds.tag_primary);
    }
}
