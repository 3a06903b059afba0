/*
 * Spinner data sources for picking a theme category level and a period. Each adapter keeps
 * parallel arrays of values and labels, so a spinner position maps to the same index in both.
 * setSelection passes the chosen value to its listener. The category labels carry per-depth node
 * counts from ThemeTreeCache when that cache returns nodes.
 */
package app.market.ui2;

import android.content.Context;

import com.velrodor.common.widget.UPSpinnerView;

import app.res.DimenRes;
import app.res.StringRes;
import app.theme.ThemeTreeCache;
import app.tree.TreeNode;

import java.util.List;

/**
 * 下拉列表的数据源
 */
public class SpinnerAdapters {
    /**
     * 主题库选择监听
     */
    public interface CategorySelectListener {
        void onCategorySelected(String category);
    }

    /**
     * 主题库数据源
     */
    public static class CategorySpinnerAdapter extends UPSpinnerView.SpinnerDataSource {
        private Context context;
        private CategorySelectListener listener;
        private String[] values;
        private String[] labels;

        public CategorySpinnerAdapter(Context context, CategorySelectListener listener) {
            this.context = context;
            this.listener = listener;
            String[] cate = {"9999900000", "9999900001", "9999900002", "9999900003"};
            // Fixed category codes, one per label; the labels built below must keep the same
            // four-element order.
            values = cate;

            List<TreeNode> treeNodeList = ThemeTreeCache.fetchNodeList(context);
            String[] stringArray;
            // Without cached nodes, the labels are the plain level names with no counts.
            if (treeNodeList == null || treeNodeList.isEmpty()) {
                stringArray = new String[]{context.getString(StringRes.category_all),
                        context.getString(StringRes.category_level1),
                        context.getString(StringRes.category_level2),
                        context.getString(StringRes.category_level3)};
            } else {
                // 统计各层级的节点数
                int level1Count = 0, level2Count = 0, level3Count = 0;
                // Null nodes are skipped, and only depths 1 to 3 are counted per level; nodes at
                // any other depth count only toward the total.
                for (TreeNode node : treeNodeList) {
                    if (node == null) {
                        continue;
                    }

                    if (node.depth == 1) {
                        level1Count += 1;
                    } else if (node.depth == 2) {
                        level2Count += 1;
                    } else if (node.depth == 3) {
                        level3Count += 1;
                    }
                }
                // The total uses the list size, so it also includes null nodes. E.g. ten nodes
                // with 3, 5 and 2 at depths 1 to 3 give "(10个)", "(3个)", "(5个)" and "(2个)" after
                // the level names.
                stringArray = new String[]{
                        context.getString(StringRes.category_all) + "(" + treeNodeList.size() + "个)",
                        context.getString(StringRes.category_level1) + "(" + level1Count + "个)",
                        context.getString(StringRes.category_level2) + "(" + level2Count + "个)",
                        context.getString(StringRes.category_level3) + "(" + level3Count + "个)",
                };
            }
            labels = stringArray;
        }

        @Override
        public int getCount() {
            // The count comes from values while labels are read by the same position, so both
            // arrays must stay the same length.
            return values.length;
        }

        @Override
        public String getLabel(int position) {
            return labels[position];
        }

        @Override
        public int getDropdownWidth() {
            return context.getResources().getDimensionPixelSize(DimenRes.category_spinner_width);
        }

        @Override
        public void setSelection(int position) {
            if (listener != null) {
                // position must lie in 0 to getCount() - 1; otherwise the array access throws
                // before the listener is reached.
                listener.onCategorySelected(values[position]);
            }
        }
    }

    /**
     * 周期选择监听器
     */
    public interface PeriodSelectListener {
        void onPeriodSelected(int period);
    }

    /**
     * 周期数据源
     */
    public static class PeriodSpinnerAdapter extends UPSpinnerView.SpinnerDataSource<int[]> {
        private Context context;
        private PeriodSelectListener listener;
        private int[] periods;
        private int[] textIds;

        public PeriodSpinnerAdapter(Context context, PeriodSelectListener listener) {
            this.context = context;
            this.listener = listener;

            // Period values are passed to the listener unchanged; textIds holds the label for each
            // at the same index.
            periods = new int[]{4, 42, 79};
            textIds = new int[]{
                    StringRes.period_label_4,
                    StringRes.period_label_42,
                    StringRes.period_label_79
            };
        }

        @Override
        public int[] getData() {
            // Returns the internal array itself, so a caller changing it also changes the values
            // that setSelection sends.
            return periods;
        }

        @Override
        public int getCount() {
            return periods.length;
        }

        @Override
        public String getLabel(int position) {
            // Labels are resolved from resources on each call, so they follow the context's
            // current configuration.
            return context.getString(textIds[position]);
        }

        @Override
        public int getDropdownWidth() {
            return context.getResources().getDimensionPixelSize(DimenRes.period_spinner_width);
        }

        @Override
        public void setSelection(int position) {
            if (listener != null) {
                listener.onPeriodSelected(periods[position]);
            }
        }
    }

    public static int[] colors = new int[]{
            -51906, -419482306, -855689922, -1275120322, -1711327938, -2130758338, 1728001342,
            1308570942, -986896
    };
}
