/*
 * Dialog that lists a fixed set of message kinds; tapping one builds a sample message with
 * MessageFactory and sends it into the chat set by setSendParams. setSendParams must be called
 * before any tap, because the senders read chatType, chatId, advisorId and sourceId, and every
 * builder reads groupInfo.groupName. Most kinds go through ChatMessageSender behind a loading
 * dialog, and its callback dispatches the returned message to listeners, opens the chat and closes
 * the dialog. The local-text kind makes no network call: it builds the message record, saves it to
 * the local store and dispatches it straight away. Nothing is sent while the IM connection is not
 * CONNECTED; a toast shows the status instead.
 */
package advisor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.ui.BaseSizedDialogFragment;
import advisor.ui.LoadingDialog;

import app.chat.util.AppUtils;
import app.chat.util.MessageFactory;
import app.chat.util.MessageHelper;
import app.device.ServiceHub;
import app.live2.EnterGroupInfo;
import app.message2.MessageUtils;
import app.message3.ImMessageStatus;
import app.message4.MessageInfo;
import app.message4.BaseMessage;
import app.localstore.MessageDao;
import fendaren.FendaRenDataManager;
import fendaren.ChatMessageSender;
import fendaren.ListenerRegistry;
import im.sdk.ImManager;
import app.toast.ToastUtil;

import com.velrodor.sdk.advisor.widget.AdvisorAdapterListView;
import com.velrodor.sdk.im.UPIMErrorCode;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageSendFragment extends BaseSizedDialogFragment {

    /**
     * These codes only label list rows and choose a builder in sendByType; none is passed to the
     * sender. 101 marks the one kind sent locally instead of over the network.
     */
    private static int TYPE_NOTICE = 1;
    private static int TYPE_TEXT = 2;
    private static int TYPE_IMAGE = 3;
    private static int TYPE_CARD = 4;
    private static int TYPE_REWARD = 5;
    private static int TYPE_LINK = 6;
    private static int TYPE_RICH_TEXT = 7;
    private static int TYPE_VOICE = 8;
    private static int TYPE_TEXT_LINK = 9;
    private static int TYPE_FILE_1 = 10;
    private static int TYPE_FILE_2 = 11;
    private static int TYPE_QUOTE = 12;
    private static int TYPE_LOCAL_TEXT = 101;

    /**
     * Set by setSendParams; a value of 3 also makes a successful send update the chat history.
     */
    private int chatType;
    private String chatId;
    private String advisorId;
    private String sourceId;
    private EnterGroupInfo groupInfo;
    /**
     * Needed only by the quote kind; when it is null, that row shows a toast and sends nothing.
     */
    private ImMessageStatus quotedMessage;

    private TypeListAdapter typeAdapter;

    /**
     * Created lazily and set back to null on dismiss, so each showLoading after a dismiss creates
     * a new dialog with the context it is given.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutResId() {
        return LayoutRes.layoutGroupMessageSend;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();

        AdvisorAdapterListView typeListView = rootView.findViewById(ResourceIds.messageTypeList);
        // The adapter is stored in the field and attached to the list in the same expression.
        typeListView.setAdapter(typeAdapter = new TypeListAdapter());

        // The order of this list is the order of the rows on screen.
        List<Integer> types = new ArrayList<>();
        types.add(TYPE_NOTICE);
        types.add(TYPE_TEXT);
        types.add(TYPE_IMAGE);
        types.add(TYPE_CARD);
        types.add(TYPE_REWARD);
        types.add(TYPE_LINK);
        types.add(TYPE_RICH_TEXT);
        types.add(TYPE_VOICE);
        types.add(TYPE_TEXT_LINK);
        types.add(TYPE_FILE_1);
        types.add(TYPE_FILE_2);
        types.add(TYPE_QUOTE);
        types.add(TYPE_LOCAL_TEXT);
        typeAdapter.setTypes(types);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseWork() {

    }

    /**
     * Only stores the values and refreshes no view; the values are read when a row is tapped.
     */
    public void setSendParams(int chatType, String chatId, String advisorId, String sourceId,
                              EnterGroupInfo groupInfo, ImMessageStatus quotedMessage) {
        this.chatType = chatType;
        this.chatId = chatId;
        this.advisorId = advisorId;
        this.sourceId = sourceId;
        this.groupInfo = groupInfo;
        this.quotedMessage = quotedMessage;
    }

    private class TypeListAdapter extends AdvisorAdapterListView.ListAdapter {

        /**
         * The adapter keeps its own list, so later changes to the list given to setTypes do not
         * reach it.
         */
        private List<Integer> types = new ArrayList<>();

        @Override
        public int getCount() {
            return types.size();
        }

        /**
         * The cast holds because createView always returns a TypeViewHolder.
         */
        @Override
        public void bindView(AdvisorAdapterListView.ViewHolder holder, int position) {
            ((TypeViewHolder) holder).bind(types.get(position));
        }

        @Override
        public AdvisorAdapterListView.ViewHolder createView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layoutTypeItem, parent, false);
            return new TypeViewHolder(itemView);
        }

        /**
         * Copies the given list, clears all rows when it is null, and calls notifyChanged to
         * rebuild the views.
         */
        public void setTypes(List<Integer> types) {
            this.types.clear();
            if (types != null) {
                this.types.addAll(types);
            }

            notifyChanged();
        }
    }

    private class TypeViewHolder extends AdvisorAdapterListView.ViewHolder implements View.OnClickListener {

        private TextView label;

        /**
         * Updated on each bind, so a click sends the kind of the row this holder shows now, even
         * after the holder is reused.
         */
        private Integer type;

        public TypeViewHolder(View rootView) {
            super(rootView);

            label = rootView.findViewById(ResourceIds.messageTypeLabel);
            label.setOnClickListener(this);
        }

        public void bind(Integer type) {
            this.type = type;

            // The boxed type is unboxed for each comparison with the int codes; a code not in this
            // chain leaves the label text unchanged.
            if (type == TYPE_NOTICE) {
                label.setText("发送通知");

            } else if (type == TYPE_TEXT) {
                label.setText("发送文本");

            } else if (type == TYPE_IMAGE) {
                label.setText("发送图片");

            } else if (type == TYPE_CARD) {
                label.setText("发送卡片");

            } else if (type == TYPE_REWARD) {
                label.setText("发送打赏");

            } else if (type == TYPE_LINK) {
                label.setText("发送链接");

            } else if (type == TYPE_RICH_TEXT) {
                label.setText("发送富文本");

            } else if (type == TYPE_VOICE) {
                label.setText("发送语音");

            } else if (type == TYPE_TEXT_LINK) {
                label.setText("发送文本链接");

            } else if (type == TYPE_FILE_1) {
                label.setText("发送文件1");

            } else if (type == TYPE_FILE_2) {
                label.setText("发送文件2");

            } else if (type == TYPE_QUOTE) {
                label.setText("发送引用");

            } else if (type == TYPE_LOCAL_TEXT) {
                label.setText("发送本地文本");

            }
        }

        @Override
        public void onClick(View v) {
            sendByType(v.getContext(), type);
        }

        private void sendByType(Context context, Integer type) {
            ImManager imManager = ImManager.getInstance(context);
            // Any status other than CONNECTED shows the text from
            // MessageHelper.getConnectionStatusText and returns before a message is built.
            UPIMErrorCode.UPConnectionStatus connectionStatus = imManager.getConnectionStatus();
            if (connectionStatus != UPIMErrorCode.UPConnectionStatus.CONNECTED) {
                ToastUtil.makeText(context, MessageHelper.getConnectionStatusText(context, connectionStatus), Toast.LENGTH_SHORT).show();
                return;
            }

            if (type == TYPE_NOTICE) {
                BaseMessage content = MessageFactory.buildNotificationMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_TEXT) {
                BaseMessage content = MessageFactory.buildTextMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_IMAGE) {
                // The image message is built from a fixed remote image address, with null as the
                // second argument.
                BaseMessage content = MessageFactory.buildImageMessage(context, "https://cdn.example/group/image/1750663417737_88865.png?x-oss-process=image/resize,h_1024,w_683", null, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_CARD) {
                BaseMessage content = MessageFactory.buildCardMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_REWARD) {
                BaseMessage content = MessageFactory.buildPlainMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_LINK) {
                BaseMessage content = MessageFactory.buildLinkMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_RICH_TEXT) {
                BaseMessage content = MessageFactory.buildRichTextMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_VOICE) {
                BaseMessage content = MessageFactory.buildVoiceMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_TEXT_LINK) {
                BaseMessage content = MessageFactory.buildTextLinkMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_FILE_1) {
                BaseMessage content = MessageFactory.buildFileMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_FILE_2) {
                BaseMessage content = MessageFactory.buildDocMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                sendAndNotify(context, content);

            } else if (type == TYPE_QUOTE) {
                // The quote kind needs a previously chosen quotedMessage; without one, the toast
                // asks the user to pick a message first.
                if (quotedMessage != null) {
                    BaseMessage content = MessageFactory.buildQuoteMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo, quotedMessage);
                    sendAndNotify(context, content);
                } else {
                    ToastUtil.makeText(context, "请先选择引用消息", Toast.LENGTH_SHORT).show();
                }

            } else if (type == TYPE_LOCAL_TEXT) {
                BaseMessage content = MessageFactory.buildLocalTextMessage(context, advisorId, groupInfo.groupName, sourceId, groupInfo);
                // This kind alone skips ChatMessageSender and uses the local path in sendMessage.
                sendMessage(context, content, sourceId);
            }
        }

        private void sendAndNotify(Context context, BaseMessage content) {
            // The loading dialog opens before the call that delivers its result through the
            // callback; every path through onResult closes it.
            showLoading(context);
            ChatMessageSender.sendMessage(context, chatType, chatId, advisorId, sourceId, content, groupInfo, null, new FendaRenDataManager.ResultCallback() {
                @Override
                public void onResult(FendaRenDataManager.Result2 result) {
                    // Results that arrive once the fragment is no longer active only close the
                    // loading dialog.
                    if (!GroupMessageSendFragment.this.isPageResumed()) {
                        dismissLoading();
                        return;
                    }

                    // The fragment's context is read again here rather than using the tap's
                    // context.
                    Context context = getContext();

                    // error code -3001 is handled the same way as success
                    if (result.isSuccess() || result.getErrorCode() == -3001) {
                        // A successful result with no message skips dispatch and chat launch, but
                        // still closes the loading dialog and this dialog.
                        MessageInfo messageInfo = result.getMessage();
                        if (messageInfo != null) {
                            // Listeners for this chat get the message first, then
                            // MessageHelper.launchChat opens the chat with it.
                            ListenerRegistry.dispatch(chatType, chatId, messageInfo);
                            MessageHelper.launchChat(context, advisorId, messageInfo);
                            // Only chat type 3 also updates the chat history entry.
                            if (chatType == 3) {
                                MessageHelper.updateChatHistory(context, advisorId, messageInfo);
                            }
                        }

                    } else {

                        // The server's error text is shown when present; otherwise a generic
                        // "check your network" message is shown.
                        if (!TextUtils.isEmpty(result.getErrorMsg())) {
                            ToastUtil.makeText(context, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.makeText(context, "发送消息失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Reached on both success and failure, so any active result closes both the
                    // loading dialog and this dialog.
                    dismissLoading();
                    dismissAllowingStateLoss();
                }
            });
        }

        private void sendMessage(Context context, BaseMessage content, String sourceId) {
            showLoading(context);

            long time = ServiceHub.getTime(context);
            // The message id comes from sha256Key over the current user id, chatType, chatId and
            // time, so it depends only on those four values.
            String id = MessageUtils.sha256Key(AppUtils.getCurrentUserId(context), chatType, chatId, time);
            MessageInfo messageInfo = MessageUtils.createMessage(chatType, chatId, content, sourceId, id, time);

            // 保存消息
            MessageDao.saveMessage(context, messageInfo);
            messageInfo.parseAll();

            ListenerRegistry.dispatch(chatType, chatId, messageInfo);

            // The local path runs in one synchronous call, so the loading dialog is closed in the
            // same call that opened it.
            dismissLoading();
            dismissAllowingStateLoss();
        }
    }

    private void showLoading(Context context) {
        // A dialog that is already showing is reused rather than opened a second time.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists, so repeated calls are harmless; clearing the field
     * forces a new dialog on the next showLoading.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
