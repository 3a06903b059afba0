/*
 * Gathers one string per eligible message and sends them all in a single WordsFilter batch under
 * the "comment" business id. The caller gets back a map from each sender id to the filtered string
 * at the same position. For a text message the string is its text, for a reference its
 * referenceId, for a file its fileTitle, and for a card of type 111 its normalized content. An
 * empty list, or one with nothing eligible, yields a default failure result at once without any
 * request.
 */
package app.wordsfilter;

import android.content.Context;
import android.text.TextUtils;

import app.chat.util.MessageHelper;
import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFilter {

    /**
     * The code starts at -90001, so a result counts as a failure until setCode(0) is called, and
     * filtered stays null on failure.
     */
    public static class CommentFilterResult {
        private int code;
        private Map<String, String> filtered;

        public CommentFilterResult() {
            this.code = -90001;
        }

        public Map<String, String> getFiltered() {
            return this.filtered;
        }

        public boolean isSuccess() {
            return this.code == 0;
        }

        public void setFiltered(Map<String, String> filtered) {
            this.filtered = filtered;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public interface CommentFilterCallback {
        void onResult(CommentFilterResult commentFilterResult);
    }

    /**
     * The callback may be null; on empty or ineligible input it runs synchronously on the calling
     * thread, otherwise it runs later from WordsFilter's dispatch.
     */
    public static void filterComments(Context context, List<MessageInfo> list, final CommentFilterCallback commentFilterCallback) {
        if (list == null || list.isEmpty()) {
            if (commentFilterCallback != null) {
                commentFilterCallback.onResult(new CommentFilterResult());
                return;
            }
            return;
        }
        // texts and senderIds are parallel lists: entry i of one always pairs with entry i of the
        // other, and that pairing is the only way replies are matched to senders.
        final ArrayList<String> texts = new ArrayList<>();
        final ArrayList<String> senderIds = new ArrayList<>();
        for (MessageInfo messageInfo : list) {
            // Messages that are null, flagged isRisky, lack a sender id or carry no payload are
            // skipped, and so are payloads whose chosen string is empty.
            if (messageInfo != null && !messageInfo.isRisky && !TextUtils.isEmpty(messageInfo.senderId) && messageInfo.message != null) {
                if (messageInfo.message instanceof TextMessage2) {
                    TextMessage2 textMessage = (TextMessage2) messageInfo.message;
                    if (!TextUtils.isEmpty(textMessage.text)) {
                        texts.add(textMessage.text);
                        senderIds.add(messageInfo.senderId);
                    }
                } else if (messageInfo.message instanceof ReferenceMessage2) {
                    ReferenceMessage2 referenceMessage = (ReferenceMessage2) messageInfo.message;
                    if (!TextUtils.isEmpty(referenceMessage.referenceId)) {
                        texts.add(referenceMessage.referenceId);
                        senderIds.add(messageInfo.senderId);
                    }
                } else if (messageInfo.message instanceof FileMessage2) {
                    FileMessage2 fileMessage = (FileMessage2) messageInfo.message;
                    if (!TextUtils.isEmpty(fileMessage.fileTitle)) {
                        texts.add(fileMessage.fileTitle);
                        senderIds.add(messageInfo.senderId);
                    }
                } else if (messageInfo.message instanceof ChatCardContent) {
                    ChatCardContent chatCardContent = (ChatCardContent) messageInfo.message;
                    // Only cards whose cardType is 111 contribute; any other card type adds
                    // nothing.
                    if (chatCardContent.cardType == 111) {
                        String normalizeText = MessageHelper.normalizeText(chatCardContent.content);
                        if (!TextUtils.isEmpty(normalizeText)) {
                            texts.add(normalizeText);
                            senderIds.add(messageInfo.senderId);
                        }
                    }
                }
            }
        }
        // Skips the network call when nothing was collected, for example when every message was
        // risky.
        if (texts.isEmpty()) {
            if (commentFilterCallback != null) {
                commentFilterCallback.onResult(new CommentFilterResult());
                return;
            }
            return;
        }
        // The array order matches senderIds, and the reply is read back in that same order.
        WordsFilter.filterWords(context, "comment", texts.toArray(new String[0]), new WordsFilter.FilterCallback() {
            @Override
            public void onResult(WordsFilter.FilterResult filterResult) {
                CommentFilterResult commentFilterResult = new CommentFilterResult();
                // WordsFilter drops empty strings from the reply, so one blank answer breaks the
                // size match: three texts answered with "a", "", "c" leave two words, 2 != 3, and
                // the code stays -90001.
                if (filterResult.isSuccess()) {
                    List<String> words = filterResult.getWords();
                    // Results only map back when the server answered every text in order
                    if (words != null && !words.isEmpty() && words.size() == senderIds.size()) {
                        commentFilterResult.setCode(0);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // A sender with several messages is put into the map once per message, so
                        // the later message overwrites the earlier one and only the last filtered
                        // text per sender survives.
                        for (int i = 0; i < senderIds.size(); i++) {
                            if (senderIds.get(i) != null) {
                                hashMap.put(senderIds.get(i), words.get(i));
                            }
                        }
                        commentFilterResult.setFiltered(hashMap);
                    }
                }
                // The callback runs on failure too, with isSuccess false and a null filtered map.
                if (commentFilterCallback != null) {
                    commentFilterCallback.onResult(commentFilterResult);
                }
            }
        });
    }
}
