package app.item;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.market.data.StockData;
import search.result.TextContent;
import ui.input.StockNameMasker;

/**
 * 搜索结果ViewHolder基类，提供关键词高亮
 */
public abstract class SpanHolder<T> extends RecyclerView.ViewHolder {

    /**
     * 列表项操作监听器接口
     */
    public static interface Listener {
        /**
         * @return 为true时不显示自选按钮
         */
        boolean canShowButton();

        /**
         * 添加自选成功后的回调
         * @param stock 已添加的股票数据
         */
        void onAdd(StockData stock);

        /**
         * 动作完成后的回调
         */
        void onActionDone();

        /**
         * 判断界面是否处于恢复状态
         * @return 如果界面处于恢复状态则返回true
         */
        boolean isAlive();

        /**
         * 处理股票项点击事件
         * @param stock 被点击的股票数据
         */
        void onItemClick(StockData stock);
    }

    /**
     * 操作监听器实例
     */
    protected Listener listener;

    /**
     * 构造函数
     * @param parent 父视图
     * @param listener 操作监听器
     */
    SpanHolder(View parent, Listener listener) {
        super(parent);
        this.listener = listener;
    }

    /**
     * 根据文本内容创建高亮样式的文本
     * @param context 上下文
     * @param sp 可设置样式的文本对象
     * @param tc 包含文本内容和关键词的对象
     * @param offset 关键词位置偏移量
     */
    void applyHighlights(Context context, SpannableString sp, TextContent tc, int offset) {
        if (tc.keywords != null) {
            for (TextContent.HighlightRange k : tc.keywords) {
                if (k == null) continue;
                int start = k.startPos + offset;
                int end = start + k.length;
                if (start >= 0 && end <= sp.length() && start < end) {
                    sp.setSpan(new ForegroundColorSpan(StockNameMasker.getSecondaryColor(context)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (tc.stockKeywords != null) {
            for (TextContent.HighlightRange k : tc.stockKeywords) {
                if (k == null) continue;
                int start = k.startPos;
                int end = start + k.length;
                if (start >= 0 && end <= sp.length() && start < end) {
                    sp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
