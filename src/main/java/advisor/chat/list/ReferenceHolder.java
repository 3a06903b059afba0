/*
 * Shows a message that quotes an earlier message. The quoting text appears on top; below it is
 * either an image preview or a one-line summary of the quoted message. bindItem fills the shared
 * header and styles the quoting text in one of two ways, depending on FendaRenUtil.isFieldChanged.
 * It then picks the preview mode with showContent or showEmpty, keeping the status for onClick and
 * the image request for onRecycled. Tapping the quoted area rebuilds an ImMessageStatus for the
 * quoted message and opens it in an AdvisorContentDialog.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.sdk.advisor.util.FendaRenUtil;

import org.json.JSONObject;

import app.chat.util.AppUtils;
import app.chat.util.MessageHelper;
import advisor.AdvisorContentDialog;
import app.imageload.ImageRequestBuilder;
import app.message4.MediaMessage;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.message3.ImMessageStatus;
import advisor.im.DrawableIds;
import advisor.im.ResourceIds;
import app.device.ServiceHub;

public class ReferenceHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private View mentionView;
    private View pinnedView;
    private TextView textView;
    private TextView referenceView;
    private TextView senderTextView;
    private View imageContainer;
    private TextView imageCaptionView;
    private ImageView imageView;
    /**
     * Request returned by the last image load in bindImage; onRecycled clears it from imageView
     * and drops it. It is only assigned when the quoted media URL is non-empty.
     */
    private ImageRequestBuilder imageRequest;
    /**
     * Status from the latest bindItem; onClick reads it to reach the quoted message.
     */
    private ImMessageStatus message;

    public ReferenceHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(ResourceIds.avatar);
        nameView = itemView.findViewById(ResourceIds.name);
        timeView = itemView.findViewById(ResourceIds.time);
        mentionView = itemView.findViewById(ResourceIds.mention);
        pinnedView = itemView.findViewById(ResourceIds.pinned);
        textView = itemView.findViewById(ResourceIds.text);

        referenceView = itemView.findViewById(ResourceIds.referenceText);
        // A long-press on the quoting text uses the base listener; a tap anywhere on the
        // referenceContent container goes to onClick below.
        referenceView.setOnLongClickListener(longClickListener);
        senderTextView = itemView.findViewById(ResourceIds.referenceSender);
        imageContainer = itemView.findViewById(ResourceIds.referenceImageContainer);
        imageCaptionView = itemView.findViewById(ResourceIds.referenceImageCaption);
        imageView = itemView.findViewById(ResourceIds.referenceImage);

        View contentView = itemView.findViewById(ResourceIds.referenceContent);
        contentView.setOnClickListener(this);
    }

    /**
     * Sets the caption to the quoted sender's userName followed by a full-width colon, or to empty
     * text when getUserInfo returns null. It then loads mediaUrl into imageView, using the image
     * placeholder both while loading and on error. An empty URL shows the placeholder without
     * starting any request.
     */
    private void bindImage(MediaMessage message) {
        imageCaptionView.setText(message.getUserInfo() == null ? "" : message.getUserInfo().userName + "：");

        String url = message.mediaUrl;
        if (!TextUtils.isEmpty(url)) {
            imageRequest = ImageRequestBuilder.loadUrl(imageView.getContext(), url)
                    .placeholder(DrawableIds.imagePlaceholder)
                    .error(DrawableIds.imagePlaceholder)
                    .into(imageView);
        } else {
            imageView.setImageResource(DrawableIds.imagePlaceholder);
        }
    }

    /**
     * showContent and showEmpty set the image container and the summary line to opposite
     * visibilities. Every branch of bindItem calls one of them, so after each bind exactly one of
     * the two is visible.
     */
    private void showContent() {
        imageContainer.setVisibility(View.VISIBLE);
        senderTextView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        imageContainer.setVisibility(View.GONE);
        senderTextView.setVisibility(View.VISIBLE);
    }

    /**
     * When the row is recycled, hands imageView back to the builder's clear and forgets the
     * request, so a later recycle does not clear it a second time.
     */
    @Override
    public void onRecycled() {
        if (imageRequest != null) {
            imageRequest.clear(imageView);
            imageRequest = null;
        }
    }

    @Override
    public void bindItem(ImMessageStatus status) {
        super.bindItem(status);

        this.message = status;

        Context context = itemView.getContext();

        bindAvatar(context, avatarView, status);
        bindNameTag(context, nameView, status, false);
        bindTime(context, timeView, status);
        bindMentionVisibility(context, mentionView, status);
        bindPinnedVisibility(context, pinnedView, status);
        bindText(context, textView, status);
        applyTextSize(context, referenceView);

        // msg is null for a null status, a null message or any type other than ReferenceMessage2.
        // All three cases show "--" in both text views and use the summary layout.
        ReferenceMessage2 msg = (status == null || status.message == null || !(status.message instanceof ReferenceMessage2)) ? null : (ReferenceMessage2) status.message;
        if (msg == null) {
            referenceView.setText("--");
            senderTextView.setText("--");
            showEmpty();
        } else {
            // referenceId holds the text shown in referenceView; an empty value shows "--".
            String chatRole = msg.referenceId;

            if (TextUtils.isEmpty(chatRole)) {
                referenceView.setText("--");
            } else {
                // When isFieldChanged is true, the text is coloured at the indexes that
                // excludeStarIndexes returns. Those indexes come from the sender's display name,
                // looked up in displayNames by senderId, or from null when the map or key is
                // absent. Otherwise, link spans built from ServiceHub.loadEntries are applied, and
                // the view is made clickable with the base movement method so those spans respond
                // to taps.
                if (FendaRenUtil.isFieldChanged(displayNames, status)) {
                    SpannableString roleString = new SpannableString(chatRole);
                    String name = displayNames == null ? null : displayNames.containsKey(status.senderId) ? displayNames.get(status.senderId) : null;

                    FendaRenUtil.colorizeIndexes(context, roleString, FendaRenUtil.excludeStarIndexes(name, chatRole), 1);
                    referenceView.setText(roleString);
                } else {
                    referenceView.setText(FendaRenUtil.applyLinkSpans(chatRole, ServiceHub.loadEntries(chatRole)));

                    referenceView.setClickable(true);
                    referenceView.setMovementMethod(getMovementMethod());
                }
            }

            // A quoted MediaMessage switches to the image preview. Any other quoted message
            // becomes one summary line built from MessageHelper's name and summary helpers, and a
            // missing quoted message shows "--".
            if (msg.referenceMessage == null) {
                senderTextView.setText("--");
                showEmpty();
            } else {
                if (msg.referenceMessage instanceof MediaMessage) {
                    showContent();
                    bindImage((MediaMessage) msg.referenceMessage);
                } else {
                    senderTextView.setText(MessageHelper.getMessageSummary(MessageHelper.getAssistantName(msg.referenceMessage), msg.referenceMessage));
                    showEmpty();
                }
            }
        }
    }

    @Override
    public int getExtraResId() {
        return ResourceIds.referenceText;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while clickDisabled is set or no FragmentManager is available, because
        // showReferenceDialog needs one to show the dialog.
        if (!clickDisabled && fragmentManager != null) {
            Context context = v.getContext();

            if (message != null && message.message != null && message.message instanceof ReferenceMessage2) {
                ReferenceMessage2 msg = (ReferenceMessage2) message.message;

                // Wraps the quoted message in a fresh MessageInfo that carries this holder's mode
                // and userName, with referenceName as its conversation id. parseAll runs on it
                // before the ImMessageStatus is built for the current user.
                MessageInfo info = new MessageInfo();
                info.direction = mode;
                info.targetId = userName;
                info.message = msg.referenceMessage;
                info.conversationId = msg.referenceName;
                info.parseAll();

                ImMessageStatus s = new ImMessageStatus(context, info, AppUtils.getCurrentUserId(context));
                // receivedTime is taken from the sentTime key of msg.content parsed as JSON.
                // optLong gives 0 when that key is missing or not numeric.
                if (!TextUtils.isEmpty(msg.content)) {
                    try {
                        JSONObject contentObject = new JSONObject(msg.content);

                        s.receivedTime = contentObject.optLong("sentTime");
                    } catch (Exception e) {
                        // malformed content leaves the time unset
                    }
                }

                showReferenceDialog(s, fragmentManager);
            }
        }
    }

    /**
     * Creates a new dialog on every tap and shows it under the fixed tag "reference_dialog". The
     * dialog receives the rebuilt status plus the base holder's mode, userName, advisorGroup and
     * ownerAccountId.
     */
    private void showReferenceDialog(ImMessageStatus message, FragmentManager fm) {
        AdvisorContentDialog dialog = new AdvisorContentDialog();
        dialog.setData(message, mode, userName, advisorGroup, ownerAccountId);
        dialog.show(fm, "reference_dialog");
    }
}
