/*
 * Shows one chat message by itself in a full-screen dialog, rendered by the same kind of holder
 * the chat list uses. Callers must call setData before the view is created, because initView reads
 * those fields once: it picks a holder from the item's errorCode, configures it, binds the item
 * and attaches it. A voice player is created per view and observes the dialog's lifecycle so the
 * holder can play audio. onDestroy undoes both the observer registration and the holder
 * attachment, and every click listener the dialog registers just dismisses it.
 */
package advisor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.sdk.advisor.AdvisorVoicePlayAgent;
import com.velrodor.sdk.advisor.util.FendaRenUtil;

import advisor.chat.list.AdvisorDocumentHolder;
import advisor.chat.list.AdvisorFileHolder;
import advisor.chat.list.AdvisorTagHolder;
import advisor.chat.list.ChatListAdapter;
import advisor.chat.list.ChatStockHolder;
import advisor.chat.list.ChatStockSelfHolder;
import advisor.chat.list.ChatTextHolder;
import advisor.chat.list.ChatVoiceHolder;
import advisor.chat.list.ChatVoiceSelfHolder;
import advisor.chat.list.ImagePreviewCompactHolder;
import advisor.chat.list.ImagePreviewHolder;
import advisor.chat.list.LinkHolder;
import advisor.chat.list.LinkSelfHolder;
import advisor.chat.list.MediaDownloadCompactHolder;
import advisor.chat.list.MediaDownloadHolder;
import advisor.chat.list.ReferenceHolder;
import advisor.chat.list.ReferenceSelfHolder;
import advisor.chat.list.RedPacketReplyHolder;
import advisor.chat.list.RenewCardHolder;
import advisor.chat.list.RichTextHolder;
import advisor.chat.list.RichTextSelfHolder;
import advisor.chat.list.SimpleMessageHolder;
import advisor.chat.list.TagMessageHolder;
import advisor.chat.list.TextMessageHolder;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import advisor.ui.BaseSizedDialogFragment;

import app.live2.EnterGroupInfo;

import app.message3.ImMessageStatus;

public class AdvisorContentDialog extends BaseSizedDialogFragment implements View.OnClickListener {
    /**
     * Created in initView and handed to the holder. It is registered as a lifecycle observer, and
     * onDestroy unregisters and nulls it.
     */
    private AdvisorVoicePlayAgent voicePlayer;

    private ImMessageStatus chatItem;
    private int index;
    private String label;

    private EnterGroupInfo callback;

    /**
     * Stays null when chatItem is null at initView time; loadData and onDestroy check for that
     * before using it.
     */
    private ChatListAdapter.BaseMessageHolder contentHolder;
    private ViewGroup container;

    private String message;

    @Override
    public int getLayoutResId() {
        return LayoutRes.dialogAdvisorContent;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onPauseWork() {

    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // The close view and the action view share this dialog as listener, so both end up in
        // onClick and only dismiss.
        view.findViewById(ResourceIds.contentDialogClose).setOnClickListener(this);
        view.findViewById(ResourceIds.contentDialogAction).setOnClickListener(this);
        this.container = (ViewGroup) view.findViewById(ResourceIds.contentDialogContainer);
        this.voicePlayer = new AdvisorVoicePlayAgent(context);
        // Registering on the fragment's lifecycle lets the player follow the dialog's lifecycle
        // events until onDestroy removes it.
        getLifecycle().addObserver(this.voicePlayer);
        // With no item (setData not called, or called with null) the container stays empty and no
        // holder exists.
        if (this.chatItem != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // errorCode picks the holder and its layout, for values 1 to 23. Most pairs use
            // FendaRenUtil's left or right inflate helpers, while 1 and 8 inflate directly, and 22
            // and 23 pass an extra content layout. For example, 14 builds a ChatVoiceHolder from
            // the left helper.
            int type = this.chatItem.errorCode;
            if (type == 1) {
                this.contentHolder = new TextMessageHolder(layoutInflater.inflate(LayoutRes.itemTextMessage, this.container, true));
            } else if (type == 2) {
                this.contentHolder = new ChatStockHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemChatStock, true));
            } else if (type == 3) {
                this.contentHolder = new ChatStockSelfHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemChatStockSelf, true));
            } else if (type == 4) {
                this.contentHolder = new ImagePreviewHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemImagePreview, true));
            } else if (type == 5) {
                this.contentHolder = new ImagePreviewCompactHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemImagePreviewCompact, true));
            } else if (type == 6) {
                this.contentHolder = new TagMessageHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemTagMessage, true));
            } else if (type == 7) {
                this.contentHolder = new AdvisorTagHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemAdvisorTag, true));
            } else if (type == 8) {
                this.contentHolder = new RedPacketReplyHolder(layoutInflater.inflate(LayoutRes.itemRedPacketReply, this.container, true));
            } else if (type == 9) {
                this.contentHolder = new SimpleMessageHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemSimpleMessage, true));
            } else if (type == 10) {
                this.contentHolder = new LinkHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemLink, true));
            } else if (type == 11) {
                this.contentHolder = new LinkSelfHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemLinkSelf, true));
            } else if (type == 12) {
                this.contentHolder = new RichTextHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemRichText, true));
            } else if (type == 13) {
                this.contentHolder = new RichTextSelfHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemRichTextSelf, true));
            } else if (type == 14) {
                this.contentHolder = new ChatVoiceHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemChatVoice, true));
            } else if (type == 15) {
                this.contentHolder = new ChatVoiceSelfHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemChatVoiceSelf, true));
            } else if (type == 16) {
                this.contentHolder = new ChatTextHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemChatText, true));
            } else if (type == 17) {
                this.contentHolder = new RenewCardHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemRenewCard, true));
            } else if (type == 18) {
                this.contentHolder = new AdvisorFileHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemAdvisorFile, true));
            } else if (type == 19) {
                this.contentHolder = new AdvisorDocumentHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemAdvisorDocument, true));
            } else if (type == 20) {
                this.contentHolder = new MediaDownloadHolder(FendaRenUtil.inflateLeftItemSimple(layoutInflater, this.container, LayoutRes.itemMediaDownload, true));
            } else if (type == 21) {
                this.contentHolder = new MediaDownloadCompactHolder(FendaRenUtil.inflateRightItemSimple(layoutInflater, this.container, LayoutRes.itemMediaDownloadCompact, true));
            } else if (type == 22) {
                this.contentHolder = new ReferenceHolder(FendaRenUtil.inflateLeftItem(layoutInflater, this.container, LayoutRes.itemReference, LayoutRes.itemReferenceContent, true));
            } else if (type == 23) {
                this.contentHolder = new ReferenceSelfHolder(FendaRenUtil.inflateRightItem(layoutInflater, this.container, LayoutRes.itemReferenceSelf, LayoutRes.itemReferenceContent, true));
            }
            // Any value outside 1 to 23, such as 0 or 24, lands here and gets the same text holder
            // and layout as type 1.
            if (this.contentHolder == null) {
                this.contentHolder = new TextMessageHolder(layoutInflater.inflate(LayoutRes.itemTextMessage, this.container, true));
            }
            // All setters run before bindItem so the bind already sees mode, user name, group,
            // disabled clicks and the voice player.
            this.contentHolder.setMode(this.index);
            this.contentHolder.setUserName(this.label);
            this.contentHolder.setAdvisorGroup(this.callback);
            this.contentHolder.setClickDisabled(true);
            this.contentHolder.setVoicePlayAgent(this.voicePlayer);
            this.contentHolder.bindItem(this.chatItem);
            // Attached as the chat list's adapter attaches its rows, so download callbacks reach
            // the holder. It is detached in onDestroy.
            this.contentHolder.onAttached();
        }
    }

    /**
     * Binds the same item again into the holder built by initView. It does nothing if initView
     * created no holder.
     */
    @Override
    public void loadData() {
        if (this.contentHolder != null) {
            this.contentHolder.bindItem(this.chatItem);
        }
    }

    /**
     * Only stores the values; nothing is shown until initView reads them, so later calls do not
     * change an already-built view.
     */
    public void setData(ImMessageStatus chatItem, int index, String label, EnterGroupInfo callback, String message) {
        this.chatItem = chatItem;
        this.index = index;
        this.label = label;
        this.callback = callback;
        this.message = message;
    }

    /**
     * Uses dismissAllowingStateLoss, so dismissing after the host's state is saved does not throw.
     */
    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Removes the observer before dropping the reference, then detaches the holder to match the
     * onAttached call in initView; super runs last.
     */
    @Override
    public void onDestroy() {
        if (this.voicePlayer != null) {
            getLifecycle().removeObserver(this.voicePlayer);
            this.voicePlayer = null;
        }
        if (this.contentHolder != null) {
            this.contentHolder.onDetached();
        }
        super.onDestroy();
    }
}
