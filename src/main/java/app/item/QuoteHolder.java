package app.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageRequestBuilder;
import app.market.ui3.SearchThemeDrawables;
import app.market.ui3.ViewIds;
import app.ui3.SchemeUrlHandler;
import search.result.AdviserInfo;

/**
 * 内嵌列表项ViewHolder，用于显示头像、名称、标签和简介
 */
public class QuoteHolder extends SpanHolder<AdviserInfo> implements View.OnClickListener {
    // 头像
    private ImageView iconView;
    // 名称
    private TextView nameView;
    // 第一个标签
    private TextView tagView;
    // 第二个标签
    private TextView priceView;
    // 简介
    private TextView changeView;

    // 当前绑定的数据
    private AdviserInfo data;

    /**
     * 构造函数，初始化视图和点击监听器
     * @param parent 父视图
     * @param listener 操作监听器
     */
    public QuoteHolder(View parent, Listener listener) {
        super(parent, listener);
        iconView = (ImageView) parent.findViewById(ViewIds.adviserIcon);
        nameView = (TextView) parent.findViewById(ViewIds.adviserName);
        tagView = (TextView) parent.findViewById(ViewIds.adviserFirstTag);
        priceView = (TextView) parent.findViewById(ViewIds.adviserSecondTag);
        changeView = (TextView) parent.findViewById(ViewIds.adviserIntroduce);
        parent.setOnClickListener(this);
    }

    /**
     * 绑定数据到视图
     * @param item 列表项数据
     */
    public void bind(AdviserInfo item) {
        data = item;
        Context context = itemView.getContext();
        int placeholderResId = SearchThemeDrawables.placeholder;
        if (item == null || TextUtils.isEmpty(item.portraitUrl)) {
            iconView.setImageResource(placeholderResId);
        } else {
            ImageRequestBuilder.loadUrl(context, item.portraitUrl)
                    .error(placeholderResId)
                    .placeholder(placeholderResId)
                    .into(iconView);
        }
        if (item == null || item.name == null || TextUtils.isEmpty(item.name.text)) {
            nameView.setText("--");
        } else {
            SpannableString sp = new SpannableString(item.name.text);
            applyHighlights(context, sp, item.name, 0);
            nameView.setText(sp);
        }
        String[] tags = item == null ? null : item.tags;
        int n = tags == null ? 0 : tags.length;
        if (n > 0) {
            tagView.setText(tags[0]);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        if (n > 1) {
            priceView.setText(tags[1]);
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }
        if (item == null || item.introduce == null || TextUtils.isEmpty(item.introduce.text)) {
            changeView.setVisibility(View.GONE);
        } else {
            SpannableString sp = new SpannableString(item.introduce.text);
            applyHighlights(context, sp, item.introduce, 0);
            changeView.setText(sp);
            changeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理点击事件，打开跳转链接
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        if (data == null) return;
        Context context = v.getContext();
        SchemeUrlHandler.openUrl(context, data.skipUrl);
        if (listener != null) {
            listener.onActionDone();
        }
    }
}
