/*
 * Renders a chat row for a typed card message and opens the matching page on tap. bindItem fills
 * the shared header views, then sets a label, background and content text according to card.type,
 * where 104 builds its text from remainDay. Any other type hides the label. onClick reads
 * currentItem, which bindItem stores, and opens the card's url when present; otherwise openByType
 * turns the type into a page url through ChatUrlBuilder and hands it to ServiceHub.openUrl.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import advisor.im.DrawableIds;
import advisor.im.ResourceIds;
import app.chat.util.AppUtils;
import app.chat.util.ChatUrlBuilder;
import app.device.ServiceHub;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;

public class AdvisorTagHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView contentView;
    private TextView tagView;
    private TextView dateView;
    private TextView titleView;
    private TextView subtitleView;
    private View stripView;
    private View dividerView;
    /**
     * The last bound status, kept so that onClick can reach the card message. It is null until the
     * first bind.
     */
    private ImMessageStatus currentItem;

    public AdvisorTagHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(ResourceIds.avatar);
        titleView = itemView.findViewById(ResourceIds.name);
        subtitleView = itemView.findViewById(ResourceIds.time);
        stripView = itemView.findViewById(ResourceIds.mention);
        dividerView = itemView.findViewById(ResourceIds.pinned);
        dateView = itemView.findViewById(ResourceIds.messageText);
        tagView = itemView.findViewById(ResourceIds.cardTag);
        contentView = itemView.findViewById(ResourceIds.cardContent);
        View cardView = itemView.findViewById(ResourceIds.card);
        cardView.setOnClickListener(this);
        // Taps on the card open a page, while long presses use the base-class handler.
        cardView.setOnLongClickListener(longClickListener);
    }

    /**
     * Types 100, 101, 102 and 106 open a list or pool page built from sessionId. Type 105 opens a
     * tip detail page only when advisorGroup exists and has a non-zero tipId, using that tipId and
     * the current user id. Every other type opens nothing.
     */
    private void openByType(Context context, int cardType) {
        if (cardType == 100) {
            ServiceHub.openUrl(context, ChatUrlBuilder.buildResearchListUrl(sessionId));
        } else if (cardType == 101) {
            ServiceHub.openUrl(context, ChatUrlBuilder.buildStrategyListUrl(sessionId));
        } else if (cardType == 102) {
            ServiceHub.openUrl(context, ChatUrlBuilder.buildReportListUrl(sessionId));
        } else if (cardType == 104) {
            // renewal cards have no page to open
        } else if (cardType == 105) {
            if (advisorGroup != null) {
                if (advisorGroup.tipId != 0) {
                    ServiceHub.openUrl(context, ChatUrlBuilder.buildTipDetailUrl(String.valueOf(advisorGroup.tipId), AppUtils.getCurrentUserId(context)));
                }
            }
        } else if (cardType == 106) {
            ServiceHub.openUrl(context, ChatUrlBuilder.buildGoldenPoolUrl(context, sessionId));
        }
    }

    @Override
    public void onClick(View v) {
        Context context = itemView.getContext();
        // For a null currentItem, meaning nothing was bound yet, or a message that is not a
        // ChatCardContent, the tap does nothing.
        if (currentItem instanceof ImMessageStatus) {
            BaseMessage message = currentItem.message;
            if (message instanceof ChatCardContent) {
                ChatCardContent content = (ChatCardContent) message;
                // A non-empty url overrides the type routing, so even a 104 card opens a
                // page when it carries one.
                if (!TextUtils.isEmpty(content.url)) {
                    ServiceHub.openUrl(context, content.url);
                } else {
                    openByType(context, content.type);
                }
            }
        }
    }

    @Override
    public void bindItem(ImMessageStatus message) {
        super.bindItem(message);
        currentItem = message;
        Context context = itemView.getContext();
        bindAvatar(context, iconView, message);
        bindNameTag(context, titleView, message, true);
        bindTime(context, subtitleView, message);
        bindMentionVisibility(context, stripView, message);
        bindPinnedVisibility(context, dividerView, message);
        bindText(context, dateView, message);
        applyTextSize(context, contentView);

        // Defaults to "--" and is replaced only by a non-empty subtitle. Every type except 104
        // shows this value.
        String content = "--";
        if (message != null) {
            BaseMessage item = message.message;
            if (item instanceof ChatCardContent) {
                ChatCardContent card = (ChatCardContent) item;
                if (!TextUtils.isEmpty(card.subtitle)) {
                    content = card.subtitle;
                }
                if (card.type == 100) {
                    tagView.setText("研究");
                    tagView.setBackgroundResource(DrawableIds.researchIcon);
                    tagView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                } else if (card.type == 101) {
                    tagView.setText("战法");
                    tagView.setBackgroundResource(DrawableIds.strategyIcon);
                    tagView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                } else if (card.type == 102) {
                    tagView.setText("大数据");
                    tagView.setBackgroundResource(DrawableIds.bigDataIcon);
                    tagView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                } else if (card.type == 104) {
                    tagView.setText("续费");
                    tagView.setBackgroundResource(DrawableIds.renewIcon);
                    tagView.setVisibility(View.VISIBLE);
                    // Example: remainDay 3 puts "3" into the fixed sentence. Type 104 ignores the
                    // subtitle.
                    contentView.setText("交易圈服务还剩 " + card.remainDay + " 天到期，请及时续费。");
                } else if (card.type == 105) {
                    tagView.setText("锦囊");
                    tagView.setBackgroundResource(DrawableIds.tipIcon);
                    tagView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                } else if (card.type == 106) {
                    tagView.setText("金股池");
                    tagView.setBackgroundResource(DrawableIds.goldenPoolIcon);
                    tagView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                } else {
                    // For an unknown type the label is hidden, but the subtitle or "--" is still
                    // shown.
                    tagView.setVisibility(View.GONE);
                    contentView.setText(content);
                }
                // Returning here keeps the placeholder lines below for rows whose item is null or
                // not a card.
                return;
            }
        }
        tagView.setVisibility(View.GONE);
        contentView.setText("--");
    }
}
