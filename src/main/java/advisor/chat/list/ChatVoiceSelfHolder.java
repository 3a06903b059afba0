/*
 * Binds a voice-message row and drives playback with the base class's voicePlayAgent, as
 * ChatVoiceHolder does. It differs in passing true to bindNameTag and in hiding the unread dot
 * when isSelfMessage holds. bindItem shows the gif, unread dot, error marker, duration label and
 * bubble width from the bound item, with ImageMessage2.imageMode read as seconds. onClick calls
 * playVoice, or stopVoice when clickDisabled is set. playVoice chains through the adapter's
 * findNextItem, marks played items as listened and refreshes the adapter so rows follow the
 * playing item.
 */
package advisor.chat.list;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import advisor.im.ChatDimenIds;
import advisor.im.DrawableIds;
import advisor.im.ResourceIds;
import app.chat.util.AppUtils;
import app.message3.ImMessageStatus;
import app.message4.ImageMessage2;
import app.message4.ReadStatus;
import fendaren.FendaRenDataManager;
import app.toast.ToastUtil;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.widget.UPGifImageView;
import com.velrodor.sdk.advisor.AdvisorVoicePlayAgent;

public class ChatVoiceSelfHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;

    private View leadingView;
    private View trailingView;

    private TextView subtitleView;

    private View bubbleView;
    private UPGifImageView voiceGifView;
    private View unreadView;
    private TextView durationView;
    private View recallView;

    private int minBubbleWidth;
    private int maxBubbleWidth;

    public ChatVoiceSelfHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(ResourceIds.chatAvatar);
        nameView = itemView.findViewById(ResourceIds.chatName);
        timeView = itemView.findViewById(ResourceIds.chatTime);

        leadingView = itemView.findViewById(ResourceIds.chatLeading);
        trailingView = itemView.findViewById(ResourceIds.chatTrailing);

        subtitleView = itemView.findViewById(ResourceIds.chatSubtitle);
        bubbleView = itemView.findViewById(ResourceIds.voiceBubble);
        voiceGifView = itemView.findViewById(ResourceIds.voiceGif);
        unreadView = itemView.findViewById(ResourceIds.voiceUnread);
        durationView = itemView.findViewById(ResourceIds.voiceDuration);
        recallView = itemView.findViewById(ResourceIds.voiceRecall);

        bubbleView.setOnClickListener(this);
        // The bubble receives taps for playback and long presses for the shared base listener.
        bubbleView.setOnLongClickListener(longClickListener);

        Context context = itemView.getContext();
        Resources resources = context.getResources();

        minBubbleWidth = resources.getDimensionPixelSize(ChatDimenIds.voiceBubbleMinWidth);

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int padding = resources.getDimensionPixelSize(ChatDimenIds.voiceBubbleReservedWidth);
        // maxBubbleWidth leaves room for the minimum width. For example, a 1080 screen, 200
        // reserved and 120 min give 760, so the widest bubble is 880, the screen less the reserved
        // width.
        maxBubbleWidth = screenWidth - padding - minBubbleWidth;
    }

    /**
     * True only when an item is bound and its conversationId equals AppUtils.getCurrentUserId.
     * TextUtils.equals also treats two nulls as equal.
     */
    private boolean isSelfMessage(Context context) {
        return boundItem != null && TextUtils.equals(boundItem.conversationId, AppUtils.getCurrentUserId(context));
    }

    /**
     * Touches only ImageMessage2 items with a not-yet-listened status. The in-memory flag changes
     * before the status is stored through FendaRenDataManager, so a refresh hides the dot at once.
     */
    private void markVoiceRead(Context context, ImMessageStatus item) {
        if (item != null && item.message instanceof ImageMessage2) {
            ReadStatus readStatus = item.readStatus;
            if (readStatus != null && !readStatus.listened) {
                readStatus.listened = true;
                FendaRenDataManager.setReceivedStatus(context, item.messageId, readStatus, null);
            }
        }
    }

    /**
     * Toggles playback. If this row is current it stops; otherwise whatever is playing stops and
     * this row starts with a listener that continues to the next message.
     */
    private void playVoice() {
        if (voicePlayAgent == null) {
            return;
        }

        if (boundItem != null && voicePlayAgent.isCurrent(boundItem)) {
            voicePlayAgent.stop();
        } else {
            voicePlayAgent.stop();

            if (boundItem != null) {
                voicePlayAgent.setListener(new AdvisorVoicePlayAgent.PlayListener() {
                    private ImMessageStatus currentItem = boundItem;

                    @Override
                    public void onCompleted() {
                        if (adapter == null) {
                            return;
                        }
                        // The next item is looked up from the item that just finished, which is
                        // tracked by this listener and does not follow later rebinds of the holder.
                        ImMessageStatus nextItem = adapter.findNextItem(currentItem);
                        if (nextItem != null) {
                            // Moving currentItem forward makes each completion look up the message
                            // after the one just played, so playback runs through successive items
                            // until none is found.
                            currentItem = nextItem;
                            voicePlayAgent.play(nextItem);
                            markVoiceRead(itemView.getContext(), nextItem);
                        } else {
                            voicePlayAgent.stop();
                        }
                        // The adapter is refreshed after both the chained play and the final stop,
                        // so rows update their gif state.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        // Only a non-empty error shows a toast; the refresh below runs regardless
                        // when an adapter is set.
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtil.makeText(itemView.getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                voicePlayAgent.play(boundItem);
                markVoiceRead(itemView.getContext(), boundItem);
            }
        }

        // Reached on every path after the null-agent check, so the previously playing row pauses
        // its gif as well.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs when clickDisabled is set. If this row is current it stops. Otherwise it stops the
     * agent, installs a listener that rebinds this holder alone on completion or error, and plays
     * the bound item without marking it as listened.
     */
    private void stopVoice() {
        if (voicePlayAgent == null) {
            return;
        }

        if (boundItem != null && voicePlayAgent.isCurrent(boundItem)) {
            voicePlayAgent.stop();
        } else {
            voicePlayAgent.stop();

            if (boundItem != null) {
                voicePlayAgent.setListener(new AdvisorVoicePlayAgent.PlayListener() {
                    @Override
                    public void onCompleted() {
                        voicePlayAgent.stop();
                        bindItem(boundItem);
                    }

                    @Override
                    public void onError(String error) {
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtil.makeText(itemView.getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                        bindItem(boundItem);
                    }
                });
                voicePlayAgent.play(boundItem);
            }
        }

        // Only this holder is rebound, not the whole adapter.
        bindItem(boundItem);
    }

    /**
     * Shows seconds under a minute as 42'', and longer values as minutes with two-digit seconds,
     * so 65 gives 1'05''. A non-positive duration or an error yields null and clears the label.
     */
    private void setDurationText(TextView durationView, boolean isError, long duration) {
        String text;
        if (duration > 0 && !isError) {
            long min = duration / 60;
            long sec = duration % 60;
            if (min == 0) {
                text = sec + "''";
            } else {
                if (sec < 10) {
                    text = min + "'0" + sec + "''";
                } else {
                    text = min + "'" + sec + "''";
                }
            }
        } else {
            text = null;
        }

        durationView.setText(text);
    }

    // The bubble grows linearly in three segments (0-10 s, 10-60 s, 60-120 s) and stops growing after 120 s.
    private void setBubbleWidth(View bubbleView, int minBubbleWidth, int maxBubbleWidth, long duration) {
        // The int product is formed before the float division. The 4, 10 and 3 seventeenths
        // together equal maxBubbleWidth.
        float maxWidth1to10 = maxBubbleWidth * 4 / 17F;
        float maxWidth10to60 = maxBubbleWidth * 10 / 17F;
        float maxWidth60to120 = maxBubbleWidth * 3 / 17F;

        // With min 120 and max 340, the segment widths are 80, 200 and 60. So 5 s gives 160, 30 s
        // gives 120 + 80 + 4*20 = 280, 90 s gives 430, and 200 s is capped at 460.
        float bubbleWidth;
        if (duration <= 0) {
            bubbleWidth = minBubbleWidth;
        } else if (duration <= 10) {
            bubbleWidth = minBubbleWidth + maxWidth1to10 / 10F * duration;
        } else if (duration <= 60) {
            bubbleWidth = minBubbleWidth + maxWidth1to10 + maxWidth10to60 / 50F * (duration - 10);
        } else if (duration <= 120) {
            bubbleWidth = minBubbleWidth + maxWidth1to10 + maxWidth10to60 + maxWidth60to120 / 60F * (duration - 60);
        } else {
            bubbleWidth = minBubbleWidth + maxWidth1to10 + maxWidth10to60 + maxWidth60to120;
        }

        // The layout params must be LinearLayoutCompat.LayoutParams or the cast throws.
        LinearLayoutCompat.LayoutParams bubbleLp = (LinearLayoutCompat.LayoutParams) bubbleView.getLayoutParams();
        bubbleLp.width = (int) bubbleWidth;
        bubbleView.setLayoutParams(bubbleLp);
    }

    @Override
    public void onRecycled() {
        // The gif stops when the holder is recycled; the next bindItem resumes it only for the
        // current item.
        voiceGifView.pause();
    }

    @Override
    public void bindItem(ImMessageStatus item) {
        super.bindItem(item);

        Context context = itemView.getContext();

        bindAvatar(context, avatarView, item);
        // true is passed here, where ChatVoiceHolder passes false.
        bindNameTag(context, nameView, item, true);
        bindTime(context, timeView, item);

        bindMentionVisibility(context, leadingView, item);
        bindPinnedVisibility(context, trailingView, item);

        bindText(context, subtitleView, item);

        voiceGifView.setGifResource(DrawableIds.voicePlayingGif);
        // Only the row whose item the agent reports as current animates; all others pause.
        if (item != null && voicePlayAgent != null && voicePlayAgent.isCurrent(item)) {
            voiceGifView.resume();
        } else {
            voiceGifView.pause();
        }

        ReadStatus readStatus = item == null ? null : item.readStatus;
        // Unlike ChatVoiceHolder, the dot also stays hidden when isSelfMessage is true, that is
        // when the bound conversation ID matches the current user.
        if (readStatus != null && !readStatus.listened && !isSelfMessage(context)) {
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }

        // An error shows the recall marker and makes setDurationText clear the label.
        boolean isError = item != null && item.hasError;
        if (isError) {
            recallView.setVisibility(View.VISIBLE);
        } else {
            recallView.setVisibility(View.GONE);
        }

        long duration = 0L;
        if (item != null && item.message instanceof ImageMessage2) {
            // The duration comes from imageMode and stays 0 for other message types, giving the
            // minimum bubble.
            duration = ((ImageMessage2) item.message).imageMode;
        }

        setDurationText(durationView, isError, duration);
        setBubbleWidth(bubbleView, minBubbleWidth, maxBubbleWidth, duration);
    }

    @Override
    public void onClick(View v) {
        // With clickDisabled set, a tap goes to stopVoice; otherwise to playVoice.
        if (clickDisabled) {
            stopVoice();
        } else {
            playVoice();
        }
    }


}
