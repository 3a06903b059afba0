package app.decoration;

import android.content.Context;
import android.widget.LinearLayout;

import com.velrodor.common.widget.DividerDecoration;

/**
 * Divider between the rows of a vertical settings list; the rule hides it after the last row of
 * each group and after the last row of the list.
 */
public class ListDividerDecoration extends DividerDecoration {

    public ListDividerDecoration(Context context, final DividerRule rule) {
        super(context, LinearLayout.VERTICAL, 0, 0, new ItemFilter() {
            @Override
            public boolean accept(int pos) {
                return !rule.isHiddenDivider(pos) && !rule.isLastItem(pos);
            }
        });
    }

    public interface DividerRule {
        boolean isHiddenDivider(int position);

        boolean isLastItem(int position);
    }
}
