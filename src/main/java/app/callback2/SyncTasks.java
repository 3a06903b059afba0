package app.callback2;

import android.content.Context;
import android.text.TextUtils;

import account.UserInfo2;
import app.callbacks.EventBridge;
import app.message.MessageListUtils;
import app.util.AppContext;
import bean.MessageItem;
import bean.MessageType;
import push.message.MessageHelper;
import push.message.MessageListener;
import push.message.MessageState;
import push.message.MessageState.NoticeInfo;
import user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each entry point builds a one-shot task that sends several requests at once and reports to its
 * listener a single time.
 */
public class SyncTasks {

  public static void syncAll(Context context, List<NoticeInfo> items, MessageListener callback) {
    BatchSyncTask task = new BatchSyncTask(context, items, callback);
    task.runAll();
  }

  /**
   * Answers the callback exactly once: false when there is no current user, when the item is null,
   * or when the item has no usable id.
   */
  public static void syncItem(Context context, NoticeInfo item, ResultCallback<Boolean> callback) {
    UserInfo2 user = UserManager.getCurrentUser(context);
    if (user == null || item == null) {
      if (callback != null) {
        callback.onResult(false);
      }
      return;
    }
    // Types 10000 and 10001 are marked by type and code alone, so no item id is needed.
    if (item.type == 10000 || item.type == 10001) {
      MessageHelper.clearTypeCount(context, user.getId(), item.type, item.code, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (callback != null) {
            callback.onResult(state.isEnabled());
          }
        }
      });
    } else if (item.item != null && item.item.messageId > 0) {
      // Every other type needs a positive item.id; the else below answers false when there is
      // none.
      MessageHelper.reportReadMsg(context, user.getId(), item.type, item.code, item.item.messageId, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (callback != null) {
            callback.onResult(state.isEnabled());
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onResult(false);
      }
    }
  }

  /**
   * Works from an already held list, so only the local fetch and one status query are made.
   */
  public static void syncCachedItems(Context context, String userId, List<NoticeInfo> items, MessageListener callback) {
    CachedSyncTask task = new CachedSyncTask(context, callback, items);
    task.sync(userId);
  }

  public static void syncStats(Context context, String userId, String channel, MessageListener callback) {
    StatsSyncTask task = new StatsSyncTask(context, callback);
    task.sync(userId, channel);
  }

  public static void uploadTask(Context context, String blockCache, int ugcAudioKind, String ugcAudioChannel, int pageSize, MessageListener callback) {
    UploadTask task = new UploadTask(context, blockCache, ugcAudioKind, ugcAudioChannel, pageSize, callback);
    task.start();
  }

  public static void syncFull(Context context, String userId, String channel, MessageListener callback) {
    FullSyncTask task = new FullSyncTask(context, callback);
    task.sync(userId, channel);
  }

  // 完整同步任务
  private static class FullSyncTask {
    /**
     * count goes up once per source (remote, local, cloud, notice); processAndNotify merges only
     * when it reaches 4.
     */
    private List<NoticeInfo> cachedList;
    private List<NoticeInfo> remoteList;
    private List<NoticeInfo> cloudList;
    private List<NoticeInfo> noticeList;
    private int count = 0;
    private Context context;
    /**
     * Shared by all four callbacks; one successful source is enough to set status 0.
     */
    private MessageState result = new MessageState();
    private MessageListener callback;

    public FullSyncTask(Context context, MessageListener callback) {
      this.context = AppContext.get(context);
      this.callback = callback;
    }

    /**
     * item is created only when time is non-zero, so untimed entries sort after timed ones.
     */
    private NoticeInfo toNoticeInfo(MessageType item) {
      if (item == null) return null;
      NoticeInfo notice = new NoticeInfo();
      notice.status = item.showType;
      notice.type = item.type;
      notice.code = item.subType;
      notice.name = item.name;
      notice.content = item.summary;
      notice.url = item.url;
      notice.summary = item.summary;
      notice.level = item.newCount;
      if (item.time != 0) {
        notice.item = new MessageItem();
        notice.item.sendTime = item.time;
        notice.item.desc = item.summary;
      }
      notice.extra = item.flag;
      notice.source = item.groupId;
      return notice;
    }

    /**
     * PageItem fields land in other NoticeInfo slots (pageNumber to type, url to code, author to
     * url, imageUrl to summary, date to extra); readers use the NoticeInfo names. selected becomes
     * enabled, which decides whether the entry is queried.
     */
    private NoticeInfo cloudToNoticeInfo(EventBridge.PageItem item) {
      if (item == null) return null;
      NoticeInfo notice = new NoticeInfo();
      notice.type = item.pageNumber;
      notice.code = item.url;
      notice.name = item.title;
      notice.content = item.summary;
      notice.url = item.author;
      notice.summary = item.imageUrl;
      notice.extra = item.date;
      notice.enabled = item.selected;
      return notice;
    }

    /**
     * Queries only enabled cloud entries and copies level and time back onto them. This finishes
     * the cloud source in place of the dispatch callback.
     */
    private void uploadCloudItems(Context context, String userId) {
      List<MessageType> requestTypes = new ArrayList<>();
      for (NoticeInfo notice : cloudList) {
        if (notice != null && notice.enabled) {
          MessageType messageType = new MessageType();
          messageType.type = notice.type;
          messageType.subType = notice.code;
          requestTypes.add(messageType);
        }
      }

      MessageHelper.queryTypeInfo(context, userId, requestTypes, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            List<MessageType> list = state.getTypes();
            if (list != null && !list.isEmpty()) {
              Map<String, MessageType> map = new HashMap<>();
              for (MessageType item : list) {
                if (item != null) {
                  // Key is type and code joined by "_", for example type 7 and code "ab" give
                  // "7_ab". If a response repeats a key, the later entry wins.
                  map.put(item.type + "_" + item.subType, item);
                }
              }
              if (cloudList != null && !cloudList.isEmpty()) {
                for (NoticeInfo notice : cloudList) {
                  if (notice != null) {
                    MessageType item = map.get(notice.type + "_" + notice.code);
                    if (item != null) {
                      notice.level = item.newCount;
                      if (item.time != 0) {
                        notice.item = new MessageItem();
                        notice.item.sendTime = item.time;
                        notice.item.desc = item.summary;
                      }
                    }
                  }
                }
              }
            }
          }
          // Counted whether or not the query succeeded, so a failed query cannot stall the merge.
          count++;
          processAndNotify();
        }
      });
    }

    // 四个请求都返回后再合并排序
    private void processAndNotify() {
      // The first three callbacks to arrive return here. The fourth does the merge and notifies
      // the listener.
      if (count < 4) return;

      // remoteList is replaced by the filtered result before the two calls below read it.
      remoteList = MessageListUtils.filterList(cloudList, remoteList);
      MessageListUtils.mergeQuoteText(cloudList, remoteList);
      MessageListUtils.fixPrivateChatIcon(remoteList);

      // Collections.sort is stable, so entries that compare equal keep this order: cached, local,
      // cloud, notice.
      List<NoticeInfo> allItems = new ArrayList<>();
      if (cachedList != null) allItems.addAll(cachedList);
      if (remoteList != null) allItems.addAll(remoteList);
      if (cloudList != null) allItems.addAll(cloudList);
      if (noticeList != null) allItems.addAll(noticeList);

      if (!allItems.isEmpty()) {
        // Negating compareTime reverses its order. Timed entries come before untimed ones, and
        // pairs with a null entry compare as equal.
        Collections.sort(allItems, new Comparator<NoticeInfo>() {
          @Override
          public int compare(NoticeInfo v1, NoticeInfo v2) {
            if (v1 != null && v2 != null) {
              if (v1.item != null && v2.item != null) {
                return -MessageListUtils.compareTime(v1.item.sendTime, v2.item.sendTime);
              }
              if (v1.item != null) return -1;
              if (v2.item != null) return 1;
            }
            return 0;
          }
        });
      }

      // The listener still gets a result when every source failed, with an empty list.
      result.setTypes(allItems);
      if (callback != null) {
        callback.onMessage(result);
      }
    }

    /**
     * All four requests go out at once and may answer in any order; processAndNotify waits on
     * count.
     */
    public void sync(String userId, String channel) {
      MessageHelper.getColumns(context, userId, channel, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            cachedList = new ArrayList<>();
            List<NoticeInfo> list = MessageListUtils.filterVisible(context, state.getTitle());
            if (list != null && !list.isEmpty()) {
              cachedList.addAll(list);
            }
          }
          count++;
          processAndNotify();
        }
      });

      MessageHelper.queryDynamicsTypeList(context, userId, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            remoteList = new ArrayList<>();
            List<MessageType> list = state.getTypes();
            if (list != null && !list.isEmpty()) {
              for (MessageType item : list) {
                NoticeInfo notice = toNoticeInfo(item);
                if (notice != null) remoteList.add(notice);
              }
            }
          }
          count++;
          processAndNotify();
        }
      });

      EventBridge.dispatchResult(context, userId, 999, 1, new EventBridge.ResultCallback() {
        @Override
        public void onResult(boolean success, List<EventBridge.PageItem> list) {
          if (success) {
            result.setStatus(0);
            cloudList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
              for (EventBridge.PageItem item : list) {
                NoticeInfo notice = cloudToNoticeInfo(item);
                if (notice != null) {
                  cloudList.add(notice);
                }
              }
            }
          }
          // The status query finishes this source only when there are cloud entries. Otherwise it
          // is counted here, including when the dispatch failed and cloudList is null.
          if (cloudList != null && !cloudList.isEmpty()) {
            uploadCloudItems(context, userId);
          } else {
            count++;
            processAndNotify();
          }
        }
      });

      MessageHelper.getPoolColumn(context, userId, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            NoticeInfo notice = state.getNotice();
            if (notice != null) {
              // noticeList stays null when there is no notice; the merge skips null lists.
              noticeList = new ArrayList<>();
              noticeList.add(notice);
            }
          }
          count++;
          processAndNotify();
        }
      });
    }
  }

  // 缓存同步任务
  private static class CachedSyncTask {
    /**
     * Waits on two sources: the local fetch and the status query for cached cloud entries.
     */
    private List<NoticeInfo> remoteList;
    private int count = 0;
    private Context context;
    private MessageState result = new MessageState();
    private MessageListener callback;
    private List<NoticeInfo> cachedItems = new ArrayList<>();
    private List<NoticeInfo> cloudList = new ArrayList<>();

    /**
     * Type 10000 is kept for re-query only with a non-empty code that has no "_"; every other
     * 10000 entry and every 10001 entry is dropped. All remaining types are kept unchanged in
     * cachedItems.
     */
    public CachedSyncTask(Context context, MessageListener callback, List<NoticeInfo> cachedList) {
      this.context = AppContext.get(context);
      this.callback = callback;
      if (cachedList != null && !cachedList.isEmpty()) {
        for (NoticeInfo notice : cachedList) {
          if (notice != null) {
            if (notice.type == 10000) {
              if (!TextUtils.isEmpty(notice.code) && !notice.code.contains("_")) {
                cloudList.add(notice);
              }
              continue;
            }
            if (notice.type == 10001) {
              continue;
            }
            cachedItems.add(notice);
          }
        }
      }
    }

    // 两个请求都返回后再合并排序
    private void processAndNotify() {
      // The second count comes from the status query, or comes straight from sync when nothing
      // needs querying.
      if (count < 2) return;

      remoteList = MessageListUtils.filterList(cloudList, remoteList);
      MessageListUtils.mergeQuoteText(cloudList, remoteList);
      MessageListUtils.fixPrivateChatIcon(remoteList);

      List<NoticeInfo> allItems = new ArrayList<>();
      // The stable sort keeps untimed entries in this order: cached, local, cloud.
      if (cachedItems != null) allItems.addAll(cachedItems);
      if (remoteList != null) allItems.addAll(remoteList);
      if (cloudList != null) allItems.addAll(cloudList);

      if (!allItems.isEmpty()) {
        Collections.sort(allItems, new Comparator<NoticeInfo>() {
          @Override
          public int compare(NoticeInfo v1, NoticeInfo v2) {
            if (v1 != null && v2 != null) {
              if (v1.item != null && v2.item != null) {
                return -MessageListUtils.compareTime(v1.item.sendTime, v2.item.sendTime);
              }
              if (v1.item != null) return -1;
              if (v2.item != null) return 1;
            }
            return 0;
          }
        });
      }

      result.setTypes(allItems);
      if (callback != null) {
        callback.onMessage(result);
      }
    }

    private NoticeInfo toNoticeInfo(MessageType item) {
      if (item == null) return null;
      NoticeInfo notice = new NoticeInfo();
      notice.status = item.showType;
      notice.type = item.type;
      notice.code = item.subType;
      notice.name = item.name;
      notice.content = item.summary;
      notice.url = item.url;
      notice.summary = item.summary;
      notice.level = item.newCount;
      if (item.time != 0) {
        notice.item = new MessageItem();
        notice.item.sendTime = item.time;
        notice.item.desc = item.summary;
      }
      notice.extra = item.flag;
      notice.source = item.groupId;
      return notice;
    }

    /**
     * If fetchLocal has already answered, the merge and the listener call can run inside this
     * method.
     */
    public void sync(String userId) {
      MessageHelper.queryDynamicsTypeList(context, userId, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            List<MessageType> list = state.getTypes();
            remoteList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
              for (MessageType item : list) {
                NoticeInfo notice = toNoticeInfo(item);
                if (notice != null) remoteList.add(notice);
              }
            }
          }
          count++;
          processAndNotify();
        }
      });

      List<MessageType> typeList = new ArrayList<>();
      if (!cloudList.isEmpty()) {
        for (NoticeInfo notice : cloudList) {
          if (notice != null && notice.type == 10000 && notice.enabled) {
            MessageType messageType = new MessageType();
            messageType.type = notice.type;
            messageType.subType = notice.code;
            typeList.add(messageType);
          }
        }
      }
      // Nothing enabled to query, so this source is counted at once.
      if (typeList.isEmpty()) {
        count++;
        processAndNotify();
      } else {
        MessageHelper.queryTypeInfo(context, userId, typeList, new MessageListener() {
          @Override
          public void onMessage(MessageState state) {
            if (state.isEnabled()) {
              List<MessageType> list = state.getTypes();
              if (list != null && !list.isEmpty()) {
                Map<String, MessageType> map = new HashMap<>();
                for (MessageType item : list) {
                  if (item != null) {
                    map.put(item.type + "_" + item.subType, item);
                  }
                }
                if (!cloudList.isEmpty()) {
                  for (NoticeInfo notice : cloudList) {
                    if (notice != null) {
                      MessageType item = map.get(notice.type + "_" + notice.code);
                      if (item != null) {
                        notice.level = item.newCount;
                        if (item.time != 0) {
                          notice.item = new MessageItem();
                          notice.item.sendTime = item.time;
                          notice.item.desc = item.summary;
                        }
                      }
                    }
                  }
                }
              }
            }
            count++;
            processAndNotify();
          }
        });
      }
    }
  }

  // 统计同步任务
  private static class StatsSyncTask {
    /**
     * Total is remoteCount (pushStats total), plus the levels of filtered local entries, plus the
     * levels returned for cloud entries. For example, 3 + (1 + 2) + 4 = 10.
     */
    private List<NoticeInfo> localList;
    private int remoteCount = 0;
    private int localCount = 0;
    private int cloudCount = 0;
    private int count = 0;
    private Context context;
    private MessageState result = new MessageState();
    private MessageListener callback;
    private List<NoticeInfo> cloudList;

    public StatsSyncTask(Context context, MessageListener callback) {
      this.context = AppContext.get(context);
      this.callback = callback;
    }

    private List<MessageType> convertToMessageTypes(List<NoticeInfo> items) {
      List<MessageType> list = new ArrayList<>();
      if (items == null || items.isEmpty()) return list;
      for (NoticeInfo notice : items) {
        if (notice != null && notice.enabled) {
          MessageType messageType = new MessageType();
          messageType.type = notice.type;
          messageType.subType = notice.code;
          list.add(messageType);
        }
      }
      return list;
    }

    private NoticeInfo cloudToNoticeInfo(EventBridge.PageItem item) {
      if (item == null) return null;
      NoticeInfo notice = new NoticeInfo();
      notice.type = item.pageNumber;
      notice.code = item.url;
      notice.name = item.title;
      notice.content = item.summary;
      notice.url = item.author;
      notice.summary = item.imageUrl;
      notice.extra = item.date;
      notice.enabled = item.selected;
      return notice;
    }

    private void queryCloudCount(Context context, String userId, List<MessageType> messageTypes) {
      // Reset so the sum starts from zero for this query.
      cloudCount = 0;
      MessageHelper.queryTypeInfo(context, userId, messageTypes, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            List<MessageType> list = state.getTypes();
            if (list != null && !list.isEmpty()) {
              for (MessageType item : list) {
                if (item != null) {
                  // Sums every returned entry's level without matching it against the request.
                  cloudCount += item.newCount;
                }
              }
            }
          }
          count++;
          notifyIfReady();
        }
      });
    }

    // 三个请求都返回后再汇总计数
    private void notifyIfReady() {
      // Three sources: remote, local and cloud.
      if (count < 3) return;

      // Local levels are summed only after filtering against cloudList.
      localList = MessageListUtils.filterList(cloudList, localList);
      localCount = 0;
      if (localList != null && !localList.isEmpty()) {
        for (NoticeInfo item : localList) {
          if (item != null) {
            localCount += item.level;
          }
        }
      }

      int totalCount = remoteCount + localCount + cloudCount;
      result.setCount(totalCount);

      if (callback != null) {
        callback.onMessage(result);
      }
    }

    private NoticeInfo toNoticeInfo(MessageType item) {
      if (item == null) return null;
      NoticeInfo notice = new NoticeInfo();
      notice.status = item.showType;
      notice.type = item.type;
      notice.code = item.subType;
      notice.name = item.name;
      notice.content = item.summary;
      notice.url = item.url;
      notice.summary = item.summary;
      notice.level = item.newCount;
      if (item.time != 0) {
        notice.item = new MessageItem();
        notice.item.sendTime = item.time;
        notice.item.desc = item.summary;
      }
      notice.extra = item.flag;
      notice.source = item.groupId;
      return notice;
    }

    public void sync(String userId, String channel) {
      MessageHelper.getColumns(context, userId, channel, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          List<NoticeInfo> list = null;
          if (state.isEnabled()) {
            list = MessageListUtils.filterVisible(context, state.getTitle());
          }
          // Nothing visible means no pushStats call, so remoteCount stays 0 and the source is
          // counted here.
          if (list == null || list.isEmpty()) {
            count++;
            notifyIfReady();
          } else {
            MessageHelper.getUnreadCount(context, userId, list, new MessageListener() {
              @Override
              public void onMessage(MessageState state) {
                if (state.isEnabled()) {
                  result.setStatus(0);
                  remoteCount = state.getTotal();
                }
                count++;
                notifyIfReady();
              }
            });
          }
        }
      });

      MessageHelper.queryDynamicsTypeList(context, userId, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            List<MessageType> list = state.getTypes();
            localList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
              for (MessageType item : list) {
                NoticeInfo notice = toNoticeInfo(item);
                if (notice != null) localList.add(notice);
              }
            }
          }
          count++;
          notifyIfReady();
        }
      });

      EventBridge.dispatchResult(context, userId, 999, 1, new EventBridge.ResultCallback() {
        @Override
        public void onResult(boolean success, List<EventBridge.PageItem> list) {
          // cloudList is created only for a non-empty successful result, so it stays null
          // otherwise.
          if (success && list != null && !list.isEmpty()) {
            cloudList = new ArrayList<>();
            for (EventBridge.PageItem item : list) {
              NoticeInfo notice = cloudToNoticeInfo(item);
              if (notice != null) {
                cloudList.add(notice);
              }
            }
          }
          if (cloudList != null && !cloudList.isEmpty()) {
            queryCloudCount(context, userId, convertToMessageTypes(cloudList));
          } else {
            count++;
            notifyIfReady();
          }
        }
      });
    }
  }

  // 批量同步任务
  private static class BatchSyncTask {
    /**
     * items is the caller's list held by reference, so the size checked in callbacks is that
     * list's current size. Null entries count as completed without a request.
     */
    private List<NoticeInfo> items;
    private int completed = 0;
    private Context context;
    private MessageState result = new MessageState();
    private MessageListener callback;

    public BatchSyncTask(Context context, List<NoticeInfo> items, MessageListener callback) {
      this.context = AppContext.get(context);
      this.items = items;
      this.callback = callback;
    }

    private void notifyDone() {
      if (callback != null) {
        callback.onMessage(result);
      }
    }

    public void runAll() {
      // Null or empty input still notifies once, with result untouched.
      if (items == null || items.isEmpty()) {
        notifyDone();
        return;
      }
      completed = 0;
      for (NoticeInfo item : items) {
        if (item != null) {
          syncItem(context, item, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean synced) {
              completed++;
              if (synced != null && synced) {
                // A single successful item is enough to set status 0.
                result.setStatus(0);
              }
              if (completed >= items.size()) {
                notifyDone();
              }
            }
          });
        } else {
          completed++;
          if (completed >= items.size()) {
            notifyDone();
          }
        }
      }
    }
  }

  // 上传任务
  private static class UploadTask {
    /**
     * fetchFirst gives a count that is used as the offset of one fetchPage of pageSize items, and
     * that page is uploaded. Every path ends in exactly one notifyDone.
     */
    private String blockCache;
    private int ugcAudioKind;
    private String ugcAudioChannel;
    private int pageSize;
    private MessageState result = new MessageState();
    private Context context;
    private MessageListener callback;

    public UploadTask(Context context, String blockCache, int ugcAudioKind, String ugcAudioChannel, int pageSize, MessageListener callback) {
      this.context = AppContext.get(context);
      this.blockCache = blockCache;
      this.ugcAudioKind = ugcAudioKind;
      this.ugcAudioChannel = ugcAudioChannel;
      this.pageSize = pageSize;
      this.callback = callback;
    }

    private void uploadItems(final ArrayList<MessageItem> items) {
      MessageHelper.insertMessageList(context, blockCache, items, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            result.setStatus(0);
            // The list is set only when the upload succeeds.
            result.setList(items);
          }
          notifyDone();
        }
      });
    }

    private void notifyDone() {
      if (callback != null) {
        callback.onMessage(result);
      }
    }

    private void queryPage(long offset) {
      MessageHelper.getMsgs(context, blockCache, ugcAudioKind, ugcAudioChannel, offset, pageSize, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            List<MessageItem> list = state.getItems();
            if (list != null && !list.isEmpty()) {
              // Copied into an ArrayList because uploadItems takes that type.
              uploadItems(new ArrayList<>(list));
            } else {
              // An empty page counts as success with nothing to upload.
              result.setStatus(0);
              notifyDone();
            }
          } else {
            notifyDone();
          }
        }
      });
    }

    public void start() {
      MessageHelper.queryNewestMessageId(context, blockCache, ugcAudioKind, ugcAudioChannel, new MessageListener() {
        @Override
        public void onMessage(MessageState state) {
          if (state.isEnabled()) {
            // The count from the first call becomes the page offset.
            queryPage(state.getCount());
          } else {
            notifyDone();
          }
        }
      });
    }
  }
}
