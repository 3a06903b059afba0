package app.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import app.market.ui3.ViewIds;
import app.ui3.SchemeUrlHandler;
import app.util.DateFormats;
import search.result.SearchItem;

/**
 * 详细信息项ViewHolder，用于显示搜索结果的详细内容如标题、内容、时间等
 */
public class DetailHolder extends SpanHolder<SearchItem> implements View.OnClickListener {

    /**
     * 标题文本视图
     */
    private TextView nameView;
    /**
     * 内容文本视图
     */
    private TextView contentView;

    /**
     * 标签文本视图
     */
    private TextView tagView;
    /**
     * 时间文本视图
     */
    private TextView timeView;

    /**
     * 数据
     */
    protected SearchItem data;

    /**
     * 构造函数，初始化视图和点击监听器
     * @param parent 父视图
     * @param listener 列表操作监听器
     */
    public DetailHolder(View parent, Listener listener) {
        super(parent, listener);
        nameView = (TextView) parent.findViewById(ViewIds.detailTitle);
        contentView = (TextView) parent.findViewById(ViewIds.detailContent);
        tagView = (TextView) parent.findViewById(ViewIds.detailTag);
        timeView = (TextView) parent.findViewById(ViewIds.detailTime);
        parent.setOnClickListener(this);
    }

    /**
     * 绑定主要内容文本到内容视图
     * @param context 上下文
     * @param item 搜索结果数据，包含主要内容文本
     */
    private void bindPrimary(Context context, SearchItem item) {
        if (item == null || item.content == null) {
            contentView.setVisibility(View.GONE);
        } else {
            SpannableString sp = new SpannableString(item.content.text);
            applyHighlights(context, sp, item.content, 0);
            contentView.setText(sp);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定标签到标签视图
     * @param item 搜索结果数据，包含标签
     */
    private void bindSecondary(SearchItem item) {
        if (tagView == null) return;
        if (item == null || item.tag == null) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(item.tag.tagName);
        }
    }

    /**
     * 绑定时间信息到时间视图
     * @param item 搜索结果数据，包含时间信息
     */
    private void bindTime(SearchItem item) {
        String timeStr = "--";
        if (item == null) {
            timeView.setText(timeStr);
        } else {
            if (item.pubTime > 0L) {
                Date date = new Date(item.pubTime);
                timeStr = DateFormats.dateTime.format(date);
            }
            timeView.setText(timeStr);
        }
    }

    /**
     * 绑定名称信息到名称视图
     * @param context 上下文
     * @param item 搜索结果数据，包含名称信息
     */
    private void bindName(Context context, SearchItem item) {
        String title = "--";
        if (item == null) {
            nameView.setText(title);
        } else {
            if (!TextUtils.isEmpty(item.title.text)) {
                title = item.title.text;
            }
            SpannableString sp = new SpannableString(title);
            applyHighlights(context, sp, item.title, 0);
            nameView.setText(sp);
        }
    }

    /**
     * 绑定搜索结果数据到视图
     * @param item 搜索结果数据
     */
    public void bind(SearchItem item) {
        data = item;
        Context context = itemView.getContext();
        bindName(context, item);
        bindPrimary(context, item);
        bindSecondary(item);
        bindTime(item);
    }

    /**
     * 处理点击事件，打开跳转链接
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        SearchItem item = data;
        if (item == null) return;
        SchemeUrlHandler.openUrl(context, item.skipUrl);
        if (listener != null) {
            listener.onActionDone();
        }
    }
}
