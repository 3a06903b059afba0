/*
 * Provides the app's asynchronous news queries through one shared instance. Each public method
 * hands a job to a three-thread pool. The job builds a task with NewsRequestBuilder, runs it
 * synchronously on the worker and converts the response; NewsParser does the conversion in all but
 * queryColumnNews and requestSearchStock. Except in requestSearchStock, the result is then posted
 * to the main thread, where the listener or callback is called if it is not null. Because three
 * jobs can run at once, results may arrive in a different order from the calls.
 */
package news.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.ResultHolder;
import rpc.Response;
import app.util.AppContext;

import com.velrodor.sdk.news.callback.NewsResultCallback;
import com.velrodor.sdk.news.entity.NewsResult;

import com.velrodor.taf.protocol.CNews.WatchListApi;
import com.velrodor.taf.protocol.DataCenter.FlashBroker;
import com.velrodor.taf.protocol.News.NewsBroker;
import com.velrodor.taf.protocol.News.NewsIdListRsp;
import com.velrodor.taf.protocol.News.NotifyBroker;
import com.velrodor.taf.protocol.NewsRecom.FocusBroker;

import filelog.FileLogger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.ActionListener;
import listeners.EventListener;
import listeners.GenericCallback;
import listeners.StatusListener;

import news.model.ExtraItem;
import news.model.FundNotice;
import news.model.NewsIdResult;
import news.model.NewsItem2;
import news.model.NewsPageResult;
import news.model.RecomAssembly;
import news.model.StockResult;

public class NewsService {

    private final Context context;
    private final NewsRequestBuilder broker;
    private final Handler mainHandler;
    private final ExecutorService executor;
    /**
     * Set once by getInstance and never reset.
     */
    private static NewsService instance;

    /**
     * Lazily creates the single instance with double-checked locking on the class. Only the first
     * call's context is used; later calls ignore their argument.
     */
    public static NewsService getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsService.class) {
                if (instance == null) {
                    instance = new NewsService(context);
                }
            }
        }
        return instance;
    }

    private NewsService(Context context) {
        this.context = AppContext.getAppContext(context);
        // At most three queries run at once. Further jobs wait in the pool's queue, so a slow
        // request holds up later ones only when all three threads are busy.
        executor = Executors.newFixedThreadPool(3);
        // Results are delivered through this handler, so every listener and callback runs on the
        // main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        broker = new NewsRequestBuilder(this.context);
    }

    /**
     * Fetches the inquiry-letter list for one stock and page. The holder from
     * NewsParser.parseNewsIdList is handed to the callback without further checks.
     */
    public void queryNewsList(final String upId,
                              final String stockCode,
                              final int market,
                              final int pageNum,
                              final GenericCallback<List<NewsIdResult>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WatchListApi.InquiryLetterListTask task = broker.buildInquiryLetterRequest(
                        upId,
                        stockCode,
                        market,
                        pageNum);
                final ResultHolder holder = NewsParser.parseNewsIdList(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check happens on the main thread after the request, so a null
                        // callback still costs a full network round trip.
                        if (null != callback) {
                            callback.onResult(holder);
                        }
                    }
                });
            }
        });
    }

    public void queryNewsDetail(final String upId,
                                final int type,
                                final String extData,
                                final String beginId,
                                final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The extData value is placed under a key chosen from type, and beginId "-1"
                // requests the first page. beginId must be non-null, because the builder calls
                // equals on it.
                NewsBroker.NewsIdWithBeginTask task = broker.buildNewsIdListWithBegin(upId, type, extData, beginId);
                final NewsPageResult result = NewsParser.parseNewsPage(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    public void queryNewsByListType(final String upId,
                                    final int listType,
                                    final int pageSize,
                                    final boolean forHis,
                                    final String token,
                                    final GenericCallback<List<NewsItem2>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // listType and pageSize fill the request page together with the token, and forHis
                // is passed through as the history flag.
                WatchListApi.MaybeWatchListTask task = broker.buildMaybeWatchRequest(
                        upId,
                        listType,
                        pageSize,
                        forHis,
                        token
                );
                final ResultHolder holder = NewsParser.parseNewsItems(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onResult(holder);
                        }
                    }
                });
            }
        });
    }

    public void queryColumnNews(final String upId,
                                final int type,
                                final String beginId,
                                final int direction,
                                final int reqNum,
                                final ExtraItem column,
                                final String version,
                                final ActionListener callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other queries, this one turns the response into a StockResult here
                // instead of in NewsParser.
                NewsBroker.ColumnNewsIdTask task = broker.buildColumnNewsRequest(upId,
                        type,
                        beginId,
                        direction,
                        reqNum,
                        column,
                        version);
                final Response<NewsBroker.NewsIdListResult> rsp = task.execute();
                final StockResult result = new StockResult();
                // Code 0 means that both the call and the server's resultCode succeeded. A failed
                // or null response, or a non-zero resultCode, gives -20000. Even with code 0, the
                // fields stay empty unless the inner response exists and its ret is 0, so code 0
                // alone does not prove that data is present.
                if (null != rsp && rsp.isSuccess()) {
                    if (rsp.data.resultCode == 0) {
                        result.setCode(0);
                        NewsIdListRsp response = rsp.data.response;
                        if (null != response && response.ret == 0) {
                            result.setKeywords(response.vList);
                            result.setStocks(response.vStockList);
                            // The response's version string is stored through setTitle, so callers
                            // read it from the title.
                            result.setTitle(response.version);
                        }
                    } else {
                        result.setCode(-20000);
                    }
                } else {
                    result.setCode(-20000);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onAction(result);
                        }
                    }
                });
            }
        });
    }

    public void queryNewsByStocks(final String upId,
                                  final int regType,
                                  final String[] codes,
                                  final String pageInfo,
                                  final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // pageInfo is passed unchanged as the page argument, and codes go into the base
                // info together with the user block.
                NewsBroker.NewsListTask task = broker.buildNewsListRequest(upId, regType, pageInfo, codes);
                final NewsPageResult result = NewsParser.parseNewsByStocks(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    public void queryNewsDetailByCode(final String upId,
                                      final int regType,
                                      final String code,
                                      final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NewsBroker.NewsIdWithBeginTask task = broker.buildChooseStockRequest(upId, regType, code);
                // regType and code are passed to the parser along with the response, unlike the
                // other page parsers, which receive only the response.
                final NewsPageResult result = NewsParser.parseNewsDetailByCode(task.execute(), regType, code);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    public void queryColumnList(final String code,
                                final int market,
                                final int pageNum,
                                final boolean forHis,
                                final String token,
                                final GenericCallback<List<FundNotice>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // code fills the request's codes only when it is not empty, and market and pageNum
                // go into the page together with the token.
                WatchListApi.WatchListTask task = broker.buildWatchListRequest(code,
                        market,
                        pageNum,
                        forHis,
                        token);
                final ResultHolder holder = NewsParser.parseFundNotices(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onResult(holder);
                        }
                    }
                });
            }
        });
    }

    public void queryRecommend(final String upId,
                               final int operation,
                               final int type,
                               final String[] codes,
                               final EventListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Sends a focus request that applies operation to the codes under a single type.
                // The parsed RecomAssembly goes to listener.onEvent.
                FocusBroker.FocusTask task = broker.buildAddFocusRequest(upId, operation, type, codes);
                final RecomAssembly response = NewsParser.parseRecommend(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onEvent(response);
                        }
                    }
                });
            }
        });
    }

    public void queryColumnsByCode(final String upId,
                                   final int regType,
                                   final String code,
                                   final ExtraItem[] columns,
                                   final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // code becomes the extData value keyed by regType, and every column in columns is
                // sent. The request always asks for the first 20 items.
                NewsBroker.NewsIdListTask task = broker.buildNewsIdListRequest(upId, regType, code, columns);
                final NewsPageResult result = NewsParser.parseColumnNewsPage(task.execute());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    public void queryColumnInfo(final int reqType, final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only reqType is sent, and the parsed column info arrives as a NewsPageResult.
                NewsBroker.ColumnInfoTask task = broker.buildColumnInfoRequest(reqType);
                final NewsPageResult result = NewsParser.parseColumnInfo(task.execute());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    public void queryBriefList(final String upId,
                               final int type,
                               final String beginId,
                               final int direction,
                               final int reqNum,
                               final String bannerVersion,
                               final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // All paging values come from the caller, including beginId, direction and reqNum,
                // and bannerVersion is sent as the request version.
                NewsBroker.NewsIdWithBeginTask task = broker.buildBriefListRequest(upId, type, beginId, direction, reqNum, bannerVersion);
                final NewsPageResult result = NewsParser.parseNewsPage(task.execute());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    /** A page of the user's recommended news (recommend servant), as a news page whose next cursor is the version. */
    public void queryRecommendList(final String upId, final String beginId, final int direction, final int reqNum,
                                   final String version, final StatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The response comes from the recommendation broker but is parsed with the same
                // parseNewsPage as the news lists.
                final NewsPageResult result = NewsParser.parseNewsPage(
                        broker.buildRecomListRequest(upId, beginId, direction, reqNum, version).execute());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onStatus(result);
                        }
                    }
                });
            }
        });
    }

    public void queryFlashTags(final NewsResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The tag request takes no arguments, so every call sends the same request.
                final NewsResult result = NewsParser.parseFlashTags(broker.buildFlashTagsRequest().execute());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    public void queryFlashList(final int endTime,
                               final int num,
                               final String[] tagIds,
                               final String appParam,
                               final NewsResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // endTime, num, tagIds and appParam are passed unchanged into the flash list
                // request.
                FlashBroker.FlashListTask task = broker.buildFlashListRequest(endTime, num, tagIds, appParam);
                final NewsResult result = NewsParser.parseFlashList(task.execute());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Nothing is returned to the caller. The outcome is only written to the file log: success when
     * the response exists and reports success, failed in every other case, including a null
     * response.
     */
    public void requestSearchStock(final String upId, final int setCode, final String code) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NotifyBroker.NotifyTask task =  broker.buildNotifyRequest(upId, setCode, code);
                Response<NotifyBroker.NotifyRsp> response = task.execute();
                FileLogger.debug(context, "UPNewsSDK", (response != null && response.isSuccess() ? "requestSearchStockOp success!" : "requestSearchStockOp failed!")
                        + " setCode = "+setCode+", code = " + code
                );
            }
        });
    }
}
