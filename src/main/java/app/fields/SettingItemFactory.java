/*
 * Builds the alarm-setting rows for a quote. getAvailableTypes picks the type codes an AlarmInfo
 * may offer, and createItem has a branch for every code that method can return, each producing a
 * configured input row or checkable row. bindLabel separately shows or hides a TextView from a
 * TrendItem tag. The class holds no state.
 */
package app.fields;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AppPackages;
import app.common.QuoteStyles;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui.item.CheckableItemView;
import app.ui.item.DecimalInputRow;
import app.ui.item.NumberInputRow;
import model.AlarmInfo;
import model.TrendItem;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public final class SettingItemFactory {
    /**
     * Types 1 to 4 build a DecimalInputRow; types 5, 22 to 25, 75 and 1005 to 1007 build a
     * CheckableItemView; type 155 builds a NumberInputRow. Any other type returns null, so the
     * caller has to check before adding the view.
     */
    public static View createItem(Context context, int type) {
        View view = null;
        if (type == 1) {
            DecimalInputRow row = new DecimalInputRow(context);
            row.setType(type);
            row.setHeaderText(StringRes.alarmType1Header);
            row.setHintText(StringRes.alarmType1Hint);
            row.setTextColor(QuoteStyles.getUpColor(context));
            view = row;
        } else if (type == 2) {
            // Type 2 reuses type 1's hint and differs from it only in its header and the down
            // color.
            DecimalInputRow row = new DecimalInputRow(context);
            row.setType(type);
            row.setHeaderText(StringRes.alarmType2Header);
            row.setHintText(StringRes.alarmType1Hint);
            row.setTextColor(QuoteStyles.getDownColor(context));
            view = row;
        } else if (type == 3) {
            // Types 3 and 4 are percentage inputs with the "%" unit and a cap of 100.0; types 1
            // and 2 get no unit or cap here.
            DecimalInputRow row = new DecimalInputRow(context);
            row.setType(type);
            row.setHeaderText(StringRes.alarmType3Header);
            row.setHintText(StringRes.alarmType3Hint);
            row.setTextColor(QuoteStyles.getUpColor(context));
            row.setUnitText("%");
            row.setMaxValue(100.0);
            view = row;
        } else if (type == 4) {
            DecimalInputRow row = new DecimalInputRow(context);
            row.setType(type);
            row.setHeaderText(StringRes.alarmType4Header);
            row.setHintText(StringRes.alarmType4Hint);
            row.setTextColor(QuoteStyles.getDownColor(context));
            row.setUnitText("%");
            row.setMaxValue(100.0);
            view = row;
        } else if (type == 22) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType22Title);
            view = item;
        } else if (type == 23) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType23Title);
            view = item;
        } else if (type == 24) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType24Title);
            view = item;
        } else if (type == 25) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType25Title);
            view = item;
        } else if (type == 5) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType5Title);
            view = item;
        } else if (type == 1005) {
            // Only the three codes 1005 to 1007 get an icon; these are the optional codes that
            // getAvailableTypes adds only when their package check passes.
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType1005Title);
            item.setIcon(DrawableIds.alarmItemIcon);
            view = item;
        } else if (type == 1006) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType1006Title);
            item.setIcon(DrawableIds.alarmItemIcon);
            view = item;
        } else if (type == 1007) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType1007Title);
            item.setIcon(DrawableIds.alarmItemIcon);
            view = item;
        } else if (type == 75) {
            CheckableItemView item = new CheckableItemView(context);
            item.setType(type);
            item.setTitle(StringRes.alarmType75Title);
            view = item;
        } else if (type == 155) {
            // The header takes a resource id while the footer setter takes text, so the footer
            // string is resolved here through context.getString.
            NumberInputRow row = new NumberInputRow(context);
            row.setType(type);
            row.setHeaderText(StringRes.alarmType155Header);
            row.setFooterText(context.getString(StringRes.alarmType155Footer));
            view = row;
        }
        return view;
    }

    public static int[] getAvailableTypes(Context context, AlarmInfo info) {
        // A null info yields an empty array, not null, so callers can iterate without a check.
        if (info == null) {
            return new int[0];
        }
        int type = info.type;
        int level = info.level;
        // A zero type or zero level triggers the MarketApi fetch, but only the type is filled from
        // the fetched stock. If the fetch returns null, classification goes on with type 0.
        if (type == 0 || level == 0) {
            StockData stock = MarketApi.fetchStock(context, info.market, info.code);
            if (stock != null) {
                type = (type == 0) ? stock.type : type;
            }
        }
        // A market/type pair matched by either QuoteStyles check gets only the four price and
        // percentage codes, with no checkable or optional items.
        boolean isIndex = (QuoteStyles.isType0Or1And5(info.market, type) || QuoteStyles.isType7And5(info.market, type));
        if (isIndex) {
            return new int[]{1, 2, 3, 4};
        }
        // optional items are listed first, each only when its feature is available
        List<Integer> values = new ArrayList<>();
        // Each package check guards exactly one code, and the optional codes keep the order 1005,
        // 1006, 1007. For example, if only check 8 passes, the result starts [1006, 1, 2, 3, 4,
        // 155, ...].
        if (AppPackages.isAllInstalled(context, 9)) {
            values.add(1005);
        }
        if (AppPackages.isAllInstalled(context, 8)) {
            values.add(1006);
        }
        if (AppPackages.isAllInstalled(context, 22)) {
            values.add(1007);
        }
        return AppUtils.concatIntArrays(AppUtils.toIntArray(values), new int[]{
                1, 2, 3, 4, 155, 22, 23, 24, 25, 5, 75
        });
    }

    public static void bindLabel(Context context, TextView tv, TrendItem item) {
        // A missing item or an empty tag hides the view entirely instead of showing blank text.
        if (item == null || TextUtils.isEmpty(item.tag)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(item.tag);
            int colorId, drawableId;
            // tagColor 1 and 2 each pick a text color and background pair, and any other value
            // falls back to the default pair.
            if (item.tagColor == 1) {
                colorId = ResourceIds.tagText1;
                drawableId = DrawableIds.tagBackground1;
            } else if (item.tagColor == 2) {
                colorId = ResourceIds.tagText2;
                drawableId = DrawableIds.tagBackground2;
            } else {
                colorId = ResourceIds.tagTextDefault;
                drawableId = DrawableIds.tagBackgroundDefault;
            }
            tv.setTextColor(ResourceUtils.getColor(context, colorId));
            tv.setBackgroundResource(drawableId);
            // Visibility is set explicitly, so a TextView hidden by an earlier call for an empty
            // tag is shown again.
            tv.setVisibility(View.VISIBLE);
        }
    }
}
