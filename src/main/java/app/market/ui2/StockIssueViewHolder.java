/*
 * Binds one stock's theme entry into a row with three parts: the joined theme path with its change
 * rate, an event area that shows either a drive event or an investment clue, and an
 * industry-position area. bind records which event kind is shown in displayMode and keeps the last
 * path node in lastTag. onClick uses both to decide whether a tap opens that node's stock, toggles
 * the text between two lines and full length, or opens the clue detail. The event and industry
 * texts are reset to two lines whenever they are filled.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.ResourceIds;

import java.util.List;

/**
 * 主题和行业地位的Item布局ViewHolder
 */
class StockIssueViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
    /**
     * Modes set in bind: EVENT makes eventText expandable, LINE makes it open the clue id stored
     * in its tag, and NORMAL hides the event area.
     */
    private static final int DISPLAY_NORMAL = 0;
    private static final int DISPLAY_EVENT = 1;
    private static final int DISPLAY_LINE = 2;

    private View tagsContainer;
    private TextView tagsText;
    private TextView changeText;
    private View eventContainer;
    private TextView eventTypeLabel;
    private TextView eventText;
    private View industryContainer;
    private TextView industryLabel;
    private TextView industryText;

    /**
     * Last node of the order's path, opened when the tags text is tapped; null when the order has
     * no nodes.
     */
    private model2.StockData.Node lastTag;

    private int displayMode = DISPLAY_NORMAL;

    /**
     * 构建ViewHolder
     *
     * @param itemView Item布局
     */
    public StockIssueViewHolder(View itemView) {
        super(itemView);
        tagsContainer = itemView.findViewById(IdRes.issue_tags_container);
        tagsText = (TextView) itemView.findViewById(IdRes.issue_tags_text);
        changeText = (TextView) itemView.findViewById(IdRes.issue_change_text);
        eventContainer = itemView.findViewById(IdRes.issue_event_container);
        eventTypeLabel = (TextView) itemView.findViewById(IdRes.issue_event_label);
        eventText = (TextView) itemView.findViewById(IdRes.issue_event_text);
        industryContainer = itemView.findViewById(IdRes.issue_industry_container);
        industryLabel = (TextView) itemView.findViewById(IdRes.issue_industry_label);
        industryText = (TextView) itemView.findViewById(IdRes.issue_industry_text);
        tagsText.setOnClickListener(this);
        eventText.setOnClickListener(this);
        industryText.setOnClickListener(this);
    }

    /**
     * 把节点列表中的节点名称用“-”连接起来
     *
     * @param nodes 节点列表
     * @return 节点名称用“-”连接起来
     */
    private String joinTagNames(List<model2.StockData.Node> nodes) {
        if (nodes != null && !nodes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                model2.StockData.Node node = nodes.get(i);
                if (node != null && !TextUtils.isEmpty(node.name)) {
                    // The dash goes only between kept names, e.g. "A", an empty name and "B" give
                    // "A-B". If every name is skipped the result is an empty string; a null or
                    // empty list gives null.
                    if (sb.length() > 0) {
                        sb.append("-");
                    }
                    sb.append(node.name);
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 绑定数据
     *
     * @param orderData 主题数据
     * @param stockData 个股信息
     * @param hideTags  是否隐藏主题
     */
    public void bind(model2.StockData.Order orderData, StockData stockData, boolean hideTags) {
        // Reset first so a recycled row for an order without nodes does not open the previous
        // stock on tap.
        lastTag = null;

        List<model2.StockData.Node> nodes = orderData == null ? null : orderData.nodes;
        if (nodes != null && !nodes.isEmpty()) {
            lastTag = nodes.get(nodes.size() - 1);
        }
        Context context = itemView.getContext();
        // 有可能隐藏主题
        if (hideTags) {
            // Only the container is hidden; lastTag is still set, but its tap target is hidden
            // along with the container.
            tagsContainer.setVisibility(View.GONE);
        } else {
            String issueTitle = joinTagNames(nodes);
            tagsText.setText(TextUtils.isEmpty(issueTitle) ? "--" : issueTitle);
            tagsContainer.setVisibility(View.VISIBLE);
        }

        // 绑定涨跌幅
        double changeRate = orderData == null ? 0 : orderData.chg / 100.0;
        // chg is divided by 100, e.g. 150 becomes 1.5, and the same value is passed as both
        // arguments and used for the colour. A null order shows a rate of 0.
        changeText.setText(QuoteFormatter.formatChangeRate(changeRate, changeRate));
        changeText.setTextColor(QuoteStyles.getColorByValue(context, changeRate));

        // The drive event takes precedence: the clue shows only when driveContent is empty.
        if (orderData != null && !TextUtils.isEmpty(orderData.driveContent)) {
            // 驱动事件
            eventTypeLabel.setText("驱动事件");
            eventText.setText(orderData.driveContent);
            // Resetting to two lines collapses text that was expanded before the view was
            // recycled.
            eventText.setMaxLines(2);
            eventContainer.setVisibility(View.VISIBLE);
            tagsText.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_text_active));
            displayMode = DISPLAY_EVENT;
        } else if (orderData != null && orderData.range != null && !TextUtils.isEmpty(orderData.range.title)) {
            // 投资线索，点击时需要用到tag中的线索id
            eventTypeLabel.setText("投资线索");
            // onClick casts this tag to Long, so the clue id stored here must box to Long.
            eventText.setTag(orderData.range.id);
            eventText.setText(orderData.range.title);
            eventText.setMaxLines(2);
            eventContainer.setVisibility(View.VISIBLE);
            tagsText.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_text_active));
            displayMode = DISPLAY_LINE;
        } else {
            // 没有驱动事件，隐藏此栏
            eventContainer.setVisibility(View.GONE);
            // The tags text uses the active colour only while an event or a clue is shown.
            tagsText.setTextColor(ResourceUtils.getColor(context, ResourceIds.tag_text_normal));
            displayMode = DISPLAY_NORMAL;
        }

        if (orderData != null && !TextUtils.isEmpty(orderData.position)) {
            String industry = stockData == null ? null : stockData.name;
            // The label starts with the stock's name, or "--" when it is missing, followed by
            // "-行业地位".
            industryLabel.setText((TextUtils.isEmpty(industry) ? "--" : industry) + "-行业地位");
            industryText.setText(orderData.position);
            industryText.setMaxLines(2);
            industryContainer.setVisibility(View.VISIBLE);
        } else {
            industryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tagsText) {
            if (lastTag != null) {
                AppRouter.openStock(v.getContext(), lastTag.market, lastTag.code);
            }
        } else if (v == eventText) {
            // In NORMAL mode the event area is hidden, so no branch applies and a tap does
            // nothing.
            if (displayMode == DISPLAY_EVENT) {
                // 展开或收起
                if (eventText.getMaxLines() == 2) {
                    // Switches between exactly 2 and unlimited lines; any other maxLines value
                    // collapses back to 2.
                    eventText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    eventText.setMaxLines(2);
                }
            } else if (displayMode == DISPLAY_LINE) {
                // 打开投资线索详情
                Long tag = (Long) v.getTag();
                // A missing tag does nothing; otherwise the stored clue id selects the detail
                // screen.
                if (tag != null) {
                    AppRouter.openClueInfo(v.getContext(), tag, null, 1);
                }
            }
        } else if (v == industryText) {
            // 展开或收起
            if (industryText.getMaxLines() == 2) {
                // Same toggle as the event text, between 2 lines and unlimited.
                industryText.setMaxLines(Integer.MAX_VALUE);
            } else {
                industryText.setMaxLines(2);
            }
        }
    }
}
