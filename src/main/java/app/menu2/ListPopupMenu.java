/*
 * Builds the rows in code from the trendSubTypes string array when constructed; showAt then
 * recolours them for the current choice before each drop-down. A row's tag carries its index from
 * construction to onClick, which turns it back into the int handed to the listener.
 */
package app.menu2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ArrayRes;

import ui.popup.SafePopupWindow;

/**
 * Popup list of the trend sub-types (the minute K-line periods) under a tab. Picking a row
 * dismisses the popup and reports the row's index.
 */
public class ListPopupMenu extends SafePopupWindow implements View.OnClickListener {

    public interface ItemSelectListener {
        void onSelect(int index);
    }

    private final LinearLayout listView;
    private ItemSelectListener listener;

    public ListPopupMenu(Context context) {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setBackgroundColor(0xFF333333);
        // Converts 12dp to pixels: at density 2.0 this gives 24, and at 1.5 it gives 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        String[] names = context.getResources().getStringArray(ArrayRes.trendSubTypes);
        for (int i = 0; i < names.length; i++) {
            TextView row = new TextView(context);
            row.setText(names[i]);
            row.setPadding(padding, padding, padding, padding);
            // The tag is the row's position in the array, autoboxed to Integer; onClick casts it
            // back, so the tag must stay an Integer.
            row.setTag(i);
            row.setOnClickListener(this);
            listView.addView(row);
        }
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the list under anchor with the row at selectedIndex marked as chosen. */
    public void showAt(View anchor, View parent, int selectedIndex, boolean isTablet) {
        // Every row is reset each time, so the previous choice loses its mark; an index outside
        // the rows, such as -1, marks none.
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView row = (TextView) listView.getChildAt(i);
            row.setSelected(i == selectedIndex);
            row.setTextColor(i == selectedIndex ? 0xFFFF4D4D : 0xFFFFFFFF);
        }
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onSelect((Integer) v.getTag());
        }
    }
}
