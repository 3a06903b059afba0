/*
 * Shows a card message. bindItem first fills avatar, name tag, time, flags and risk tip through
 * the base helpers, then reads a ChatCardContent payload and sets the tag label, its background
 * and the summary by card type. A tap on the card layout opens the card's own url when it has one,
 * otherwise a page built from the type and the session id or group tip id, while a long press goes
 * to the base listener. currentItem carries the bound item from bindItem to onClick.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.util.AppUtils;
import app.chat.util.ChatUrlBuilder;
import app.device.ServiceHub;
import app.message3.ImMessageStatus;
import app.message4.ChatCardContent;
import advisor.im.DrawableIds;
import advisor.im.ResourceIds;

/**
 * 卡片消息holder
 */
public class TagMessageHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private View mentionView;
    private View pinnedView;
    private TextView contentView;

    private TextView tagView;
    private TextView summaryView;
    /**
     * Item from the last bindItem call, read by onClick.
     */
    private ImMessageStatus currentItem;

    public TagMessageHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(ResourceIds.avatar);
        nameView = (TextView) itemView.findViewById(ResourceIds.nickname);
        timeView = (TextView) itemView.findViewById(ResourceIds.time);
        mentionView = itemView.findViewById(ResourceIds.mentionFlag);
        pinnedView = itemView.findViewById(ResourceIds.pinnedFlag);
        contentView = (TextView) itemView.findViewById(ResourceIds.content);

        tagView = (TextView) itemView.findViewById(ResourceIds.cardTag);
        summaryView = (TextView) itemView.findViewById(ResourceIds.cardSummary);
        // The layout must contain cardLayout, or the listener calls below fail; the whole card is
        // the tap and long-press target.
        View clickView = itemView.findViewById(ResourceIds.cardLayout);
        clickView.setOnClickListener(this);
        // longClickListener is a base field set during the super call, so it is ready here.
        clickView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus item) {
        // The base bind runs first to record boundItem for the long press and to apply the
        // highlight background.
        super.bindItem(item);
        currentItem = item;
        Context c = itemView.getContext();
        bindAvatar(c, avatarView, item);
        bindNameTag(c, nameView, item, false);
        bindTime(c, timeView, item);
        bindMentionVisibility(c, mentionView, item);
        bindPinnedVisibility(c, pinnedView, item);
        bindText(c, contentView, item);
        // Only the summary follows the app's text-size channel.
        applyTextSize(c, summaryView);

        // Placeholder kept when the card summary is empty.
        String content = "--";
        if (item != null && item.message != null && item.message instanceof ChatCardContent) {
            ChatCardContent card = (ChatCardContent) item.message;
            if (!TextUtils.isEmpty(card.summary)) {
                content = card.summary;
            }
            // Types 100, 101, 102, 105 and 106 each show the summary with a fixed label and
            // background.
            if (card.type == 100) {
                tagView.setText("\u7814\u7a76");
                tagView.setBackgroundResource(DrawableIds.researchTag);
                tagView.setVisibility(View.VISIBLE);
                summaryView.setText(content);
            } else if (card.type == 101) {
                tagView.setText("\u6218\u6cd5");
                tagView.setBackgroundResource(DrawableIds.strategyTag);
                tagView.setVisibility(View.VISIBLE);
                summaryView.setText(content);
            } else if (card.type == 102) {
                tagView.setText("\u5927\u6570\u636e");
                tagView.setBackgroundResource(DrawableIds.bigDataTag);
                tagView.setVisibility(View.VISIBLE);
                summaryView.setText(content);
            } else if (card.type == 104) {
                tagView.setText("\u7eed\u8d39");
                tagView.setBackgroundResource(DrawableIds.renewTag);
                tagView.setVisibility(View.VISIBLE);
                // Type 104 ignores the summary and builds its text from remainDay instead.
                summaryView.setText("交易圈服务还剩 " + card.remainDay + " 天到期，请及时续费。");
            } else if (card.type == 105) {
                tagView.setText("\u9526\u56ca");
                tagView.setBackgroundResource(DrawableIds.tipTag);
                tagView.setVisibility(View.VISIBLE);
                summaryView.setText(content);
            } else if (card.type == 106) {
                tagView.setText("\u91d1\u80a1\u6c60");
                tagView.setBackgroundResource(DrawableIds.goldenPoolTag);
                tagView.setVisibility(View.VISIBLE);
                summaryView.setText(content);
            } else {
                // Any other card type hides the label but still shows the summary.
                tagView.setVisibility(View.GONE);
                summaryView.setText(content);
            }
        } else {
            // A non-card payload or a null item hides the label and shows the placeholder, so a
            // recycled row drops its previous card.
            tagView.setVisibility(View.GONE);
            summaryView.setText("--");
        }
    }

    @Override
    public void onClick(View v) {
        Context context = itemView.getContext();
        if (currentItem != null && currentItem.message != null && currentItem.message instanceof ChatCardContent) {
            ChatCardContent tag = (ChatCardContent) currentItem.message;
            // A non-empty card url always takes priority over the type.
            if (!TextUtils.isEmpty(tag.url)) {
                // 先处理跳转
                ServiceHub.openUrl(context, tag.url);
            } else {
                openTagTarget(context, tag.type);
            }

        }

    }

    /**
     * Maps card types to pages: 105 needs a group with a non-zero tipId, and 104 or any other type
     * opens nothing.
     */
    private void openTagTarget(Context c, int type) {
        if (type == 100) {
            // 研究
            ServiceHub.openUrl(c, ChatUrlBuilder.buildResearchListUrl(sessionId));
        } else if (type == 101) {
            // 战法
            ServiceHub.openUrl(c, ChatUrlBuilder.buildStrategyListUrl(sessionId));
        } else if (type == 102) {
            // 大数据
            ServiceHub.openUrl(c, ChatUrlBuilder.buildReportListUrl(sessionId));
        } else if (type == 105 && advisorGroup != null && advisorGroup.tipId != 0) {
            // 锦囊
            ServiceHub.openUrl(c, ChatUrlBuilder.buildTipDetailUrl(String.valueOf(advisorGroup.tipId), AppUtils.getCurrentUserId(c)));
        } else if (type == 106) {
            // 金股池
            ServiceHub.openUrl(c, ChatUrlBuilder.buildGoldenPoolUrl(c, sessionId));
        }
    }
}
