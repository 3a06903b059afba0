/*
 * Sends and loads group chat messages and uploads media for them. sendWithRetry builds a
 * RetryingSender that pages through FendaRenDataManager.getMessageList and asks again when a page
 * filters down to nothing. sendMessage turns a BaseMessage into a GroupMsg with a type code and a
 * push flag. It posts that through GroupApi.pushGroupContent and leaves the follow-up to
 * SendSyncCallback, which syncs the stored message and reports to the caller. uploadImage and
 * uploadVoice upload the file bytes and then measure them before answering, and uploadFiles marks
 * the record ids of a message list as read through GroupApi.setGroupMsgRead.
 */
package fendaren;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velrodor.taf.protocol.NTG.GroupMsg;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import advisor.im.AsyncResultTask;
import fendaren.FendaRenDataManager.Result2;
import fendaren.FendaRenDataManager.ResultCallback;
import app.chat.util.AppUtils;
import app.chat.util.MessageHelper;
import app.filter2.Filter;
import app.filter2.FilterUtils;
import app.group.GroupApi;
import app.io.IoUtils;
import app.live2.EnterGroupInfo;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.ImageMessage2;
import app.message4.MediaMessage;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;
import app.upload.FileUploader;
import app.device.ServiceHub.ErrorCallback;

/**
 * 消息发送器
 */
public class ChatMessageSender {

    /**
     * 带简单重试机制的消息获取
     */
    public static void sendWithRetry(Context context, int scene, String id, long uid, int chatType, int msfType, long time, boolean isGroupChat, List<Filter> entryList, ResultCallback callback) {
        // Each call gets a fresh RetryingSender, so retryCount and the accumulated result belong
        // to this one request only.
        RetryingSender retryingSender = new RetryingSender(context, scene, id, chatType, msfType, time, isGroupChat, entryList, callback);
        retryingSender.send(uid);
    }


    /**
     * Holds the request parameters plus the state that lasts across attempts: retryCount caps the
     * attempts at five, and result collects the messages from every successful page.
     */
    private static class RetryingSender {

        private Context context;

        private int scene;
        private String id;

        private int retryCount = 0;

        private long time;
        private boolean isGroupChat;

        private int chatType;
        private int msfType;

        private ResultCallback callback;

        private List<Filter> entryList;

        /**
         * Shared by all attempts. Scene 3 appends each page's messages to it, and other scenes
         * overwrite it with the single response.
         */
        Result2 result = new Result2();

        public RetryingSender(Context context, int scene, String id, int chatType, int msfType, long time, boolean isGroupChat, List<Filter> entryList, ResultCallback callback) {
            this.context = context;
            this.scene = scene;
            this.id = id;
            this.chatType = chatType;
            this.msfType = msfType;
            this.time = time;
            this.isGroupChat = isGroupChat;
            this.entryList = entryList;
            this.callback = callback;
        }

        /**
         * The attempt is counted before it is issued, so the first call leaves retryCount at 1 and
         * the check below stops after the fifth request.
         */
        public void send(final long companyUid) {
            retryCount++;
            FendaRenDataManager.getMessageList(context, scene, id, companyUid, chatType, msfType, time, isGroupChat, new ResultCallback() {
                @Override
                public void onResult(Result2 response) {
                    // Outside scene 3 there is no retry: the one response is copied into result
                    // and delivered as it is, success or failure.
                    if (scene != 3) {
                        if (callback != null) {
                            result.setErrorCode(response.getErrorCode());
                            result.setErrorMsg(response.getErrorMsg());
                            result.setMessages(response.getMessages());

                            //设置当次时间
                            long temTime = response.getTime();
                            // chatType 2 records the response time as afterTime; every other
                            // chatType records it as beforeTime.
                            if (chatType == 2) {
                                result.setAfterTime(temTime);
                            } else {
                                result.setBeforeTime(temTime);
                            }

                            result.setHasMore(response.isHasMore());

                            callback.onResult(result);
                        }
                        return;
                    }


                    if (response.isSuccess()) {

                        //校验成功
                        result.setErrorCode(0);

                        //有数据添加
                        result.addMessages(response.getMessages());

                        //设置当次时间
                        long temTime = response.getTime();
                        if (chatType == 2) {
                            result.setAfterTime(temTime);
                        } else {
                            result.setBeforeTime(temTime);
                        }
                        result.setHasMore(response.isHasMore());

                        // Stops when five attempts are done or the server reports no more data.
                        // Example: attempts 1 to 4 each return pages that filter to nothing with
                        // hasMore true; attempt 5 sets retryCount to 5, and the collected result
                        // is delivered even if it is still empty after filtering.
                        if (retryCount >= 5 || !response.isHasMore()) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        } else {
                            List<MessageInfo> list = result.getMessages();
                            List<MessageInfo> localInfos = FilterUtils.filterList(list, entryList);
                            // Retries only when the accumulated list is non-empty but
                            // FilterUtils.filterList with entryList leaves nothing of it. If
                            // anything survives the filter, or nothing was received, the result
                            // goes out now.
                            if ((list != null && !list.isEmpty()) && (localInfos == null || localInfos.isEmpty())) {
                                // The next attempt is started from this response's time by calling
                                // send with it. With no positive time there is nothing to continue
                                // from, so the result is delivered instead.
                                if (temTime > 0) {
                                    send(temTime);
                                } else {
                                    if (callback != null) {
                                        callback.onResult(result);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        }
                    } else {
                        // On failure the error code and message are copied. Messages gathered by
                        // earlier attempts stay in result and are still delivered.
                        if (callback != null) {
                            result.setErrorCode(response.getErrorCode());
                            result.setErrorMsg(response.getErrorMsg());
                            callback.onResult(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送消息
     *
     * @param chatMsfType 消息发送类型
     * @param toUser      接收用户
     * @param groupId     圈子ID
     * @param tgUpName    发送方账号
     * @param content     消息内容
     * @param groupInfo   圈子信息
     * @param isPush      是否推送
     * @param callback    回调
     */
    public static void sendMessage(Context context, int chatMsfType, String toUser, String groupId, String tgUpName, final BaseMessage content, EnterGroupInfo groupInfo, Boolean isPush, final ResultCallback callback) {
        // A missing groupInfo is reported through the callback with only an error message set, and
        // nothing is sent.
        if (groupInfo == null) {
            if (callback != null) {
                Result2 result = new Result2();
                result.setErrorMsg("圈子信息不能为空");
                callback.onResult(result);
            }
            return;
        }
        // status becomes 1 only for non-privileged senders in a group that is gagged or has
        // message checking on. It drives onlineStatus and the isAllowed flag passed to
        // SendSyncCallback.
        int status = 0;
        if (!AppUtils.isPrivilegedUser(context, groupInfo.userType, tgUpName)) {
            if (groupInfo.isGag == 1 || groupInfo.msgCheck == 1) {
                status = 1;
            }
        }
        // type stays -1 when content matches none of the branches, or for a card whose cardType is
        // not 113, 111, 108 or 110; the GroupMsg is still posted with that type.
        int type = -1;
        GroupMsg msg = new GroupMsg();
        msg.groupId = groupId;
        msg.tgUpName = tgUpName;
        msg.status = 0;
        msg.fromUser = AppUtils.getCurrentUserId(context);
        msg.toUser = toUser;
        // chatMsfType 1 maps to msg.type 2, and every other value maps to 1.
        msg.type = chatMsfType == 1 ? 2 : 1;
        // onlineStatus is the inverse of status: 0 when status is 1, otherwise 1.
        msg.onlineStatus = status == 1 ? 0 : 1;
        msg.userType = groupInfo.userType;
        if (content instanceof TextMessage2) {
            TextMessage2 text = (TextMessage2) content;
            msg.content = text.text;
            type = 1;
        } else if (content instanceof MediaMessage) {
            MediaMessage message = (MediaMessage) content;
            // The media extra string becomes the single image and is reused as the thumbnail
            // array; an empty extra leaves both unset.
            if (!TextUtils.isEmpty(message.extra)) {
                msg.imgs = new String[]{message.extra};
                msg.thumbnails = msg.imgs;
            }
            type = 2;
        } else if (content instanceof ReferenceMessage2) {
            ReferenceMessage2 message = (ReferenceMessage2) content;
            // referenceUrl must be a non-empty digit string because it is parsed into referId
            // below; anything else ends the send with an error result.
            if (TextUtils.isEmpty(message.referenceUrl) || !TextUtils.isDigitsOnly(message.referenceUrl)) {
                if (callback != null) {
                    Result2 result = new Result2();
                    result.setErrorMsg("引用消息id错误");
                    callback.onResult(result);
                }
                return;
            }
            if (!TextUtils.isEmpty(message.referenceId)) {
                msg.content = message.referenceId;
            }
            msg.referId = Integer.parseInt(message.referenceUrl);
            type = 14;
        } else if (content instanceof ImageMessage2) {
            ImageMessage2 message = (ImageMessage2) content;
            if (message.imageUri != null) {
                msg.voiceUrl = message.imageUri.toString();
            }
            msg.duration = String.valueOf(message.imageMode);
            type = 11;
        } else if (content instanceof FileMessage2) {
            FileMessage2 message = (FileMessage2) content;
            msg.content = message.fileUrl;
            if (message.fileUri != null) {
                // The file JSON is built from the file URL, the size and the local uri. It is
                // attached only when a uri exists and the JSON comes back non-empty.
                String fileJson = MessageHelper.buildFileJson(msg.content, message.fileSize, message.fileUri.toString());
                if (!TextUtils.isEmpty(fileJson)) {
                    msg.files = new String[]{fileJson};
                }
            }
            type = 13;
        } else if (content instanceof ChatCardContent) {
            ChatCardContent card = (ChatCardContent) content;
            // Only cardType 113 and 111 carry cardText, 110 carries the link fields, and 108 sends
            // no body fields.
            if (card.cardType == 113) {
                msg.content = card.cardText;
                type = 12;
            } else if (card.cardType == 111) {
                msg.content = card.cardText;
                type = 9;
            } else if (card.cardType == 108) {
                type = 10;
            } else if (card.cardType == 110) {
                msg.linkTitle = card.linkTitle;
                msg.linkUrl = card.linkUrl;
                msg.linkDesc = card.linkDesc;
                type = 3;
            }
        }

        // Privileged senders follow isPush, which defaults to 1 when it is null. Others follow the
        // group settings: for chatMsfType 3 push is 0 while gagged and otherwise follows
        // privateMsgPush; for other types it follows msgPush. Example: a regular member sending
        // chatMsfType 3 to a non-gagged group with privateMsgPush 1 gets push 1.
        int push = 0;
        if (AppUtils.isPrivilegedUser(context, groupInfo.userType, tgUpName)) {
            if (isPush != null) {
                push = isPush ? 1 : 0;
            } else {
                push = 1;
            }
        } else {
            if (chatMsfType == 3) {
                //禁言时不推送
                if (groupInfo.isGag == 1) {
                    push = 0;
                } else {
                    //普通消息推送,1表示开启
                    push = groupInfo.privateMsgPush == 1 ? 1 : 0;
                }
            } else {
                push = groupInfo.msgPush == 1 ? 1 : 0;
            }
        }
        msg.isPush = push;

        // SendSyncCallback receives the same GroupMsg and content so it can record the server id
        // and report back through callback after the push completes.
        GroupApi.pushGroupContent(context, msg, type, new SendSyncCallback(content, tgUpName, context, chatMsfType, toUser, groupId, status == 1, push == 1, callback, msg));
    }


    /**
     * Receives the upload outcome: code 0 with the URL and whole seconds on success, or -1 with
     * null and 0 otherwise.
     */
    public interface VoiceDurationCallback {

        void onVoiceReady(int code, String url, int duration);
    }

    /**
     * The file is read into memory once; the same bytes are uploaded and later decoded to find the
     * image size.
     */
    public static void uploadImage(Context context, File file, final ErrorCallback callback) {
        byte[] data = IoUtils.readFile(file);
        FileUploader.uploadImage(context, data, new FileUploader.UploadCallback() {
            @Override
            public void onUploaded(int errorCode, final String url) {
                // Success is signalled through onError with code 0 and the URL; failure uses code
                // -1 and a null URL.
                if (errorCode != 0 || TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onError(-1, null);
                    }
                    return;
                }

                new AsyncResultTask<int[]>() {
                    @Override
                    public int[] doInBackground() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds fills only outWidth and outHeight, so the image is
                        // measured without allocating a bitmap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        return new int[]{options.outWidth, options.outHeight};
                    }

                    @Override
                    public void onPostExecute(int[] size) {
                        String resultUrl = url;
                        if (size != null && size.length == 2) {
                            int width = size[0];
                            int height = size[1];
                            // When the data cannot be decoded, width or height is not positive and
                            // the plain upload URL is returned. Example: an 800x600 image gets
                            // x-oss-process=image/resize,h_600,w_800 appended.
                            if (width > 0 && height > 0) {
                                resultUrl = AppUtils.appendQueryParam(resultUrl, "x-oss-process", "image/resize,h_" + height + ",w_" + width);
                                try {
                                    // The URL with the appended parameter is decoded as UTF-8; if
                                    // decoding throws, the original unmodified URL is used.
                                    resultUrl = URLDecoder.decode(resultUrl, "utf-8");
                                } catch (Exception e) {
                                    resultUrl = url;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onError(0, resultUrl);
                        }
                    }
                }.execute();
            }
        });

    }

    public static void uploadVoice(Context context, File file, final VoiceDurationCallback callback) {
        byte[] data = IoUtils.readFile(file);
        FileUploader.uploadAudio(context, data, new FileUploader.UploadCallback() {
            @Override
            public void onUploaded(int errorCode, final String url) {
                if (errorCode != 0 || TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onVoiceReady(-1, null, 0);
                    }
                    return;
                }

                new AsyncResultTask<Integer>() {
                    @Override
                    public Integer doInBackground() {
                        // The duration is in whole seconds by integer division, so a clip shorter
                        // than 1000 ms gives 0.
                        return AppUtils.getVideoDurationMs(file.getAbsolutePath()) / 1000;
                    }

                    @Override
                    public void onPostExecute(Integer duration) {
                        // A zero or missing duration counts as failure even though the upload
                        // succeeded. Example: 950 ms gives 0, so the callback gets -1, null and 0.
                        if (duration == null || duration <= 0) {
                            if (callback != null) {
                                callback.onVoiceReady(-1, null, 0);
                            }
                        } else {
                            if (callback != null) {
                                callback.onVoiceReady(0, url, duration);
                            }
                        }
                    }
                }.execute();
            }
        });

    }

    /**
     * Collects the recordId of each non-null message and marks them read in groupId through
     * GroupApi.setGroupMsgRead. A null or empty list returns without calling callback, and so does
     * a list with no usable recordId.
     */
    public static void uploadFiles(Context context, String groupId, List<MessageInfo> list, final GroupApi.Callback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> messageIds = new ArrayList<String>();
        for (MessageInfo info : list) {
            if (info == null || TextUtils.isEmpty(info.recordId)) {
                continue;
            }
            messageIds.add(info.recordId);
        }
        if (!messageIds.isEmpty()) {
            GroupApi.setGroupMsgRead(context, groupId, messageIds.toArray(new String[]{}), callback);
        }
    }

}
