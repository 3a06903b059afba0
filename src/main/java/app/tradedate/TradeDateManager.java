/*
 * Keeps the server time, server date, trade date and trade status in a process-wide singleton,
 * refreshed through MarketRequester.requestCurTime each time the count of started activities goes
 * from zero to one. register must be called with the Application to install that lifecycle hook;
 * until a response arrives the getters fall back to the device clock, AppUtils.currentDateKey and
 * MarketApi.getTradeDayOrSelf. Each successful response overwrites the cached values, passes the
 * server time to NetworkInitializer and broadcasts a trade-date-changed intent when a known trade
 * date changes. isInTradingSession and isAfterCloseTime work only from the values cached by the
 * last response.
 */
package app.tradedate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.common.AppUtils;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import app.network.NetworkInitializer;

import app.util.AppContext;

import model2.Timing;

/**
 * 交易日信息管理器。
 */
public final class TradeDateManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile TradeDateManager instance = null;

    private Context appContext;
    private MarketRequester dataClient;
    private int failCount;

    /**
     * Started minus stopped activities; a fetch runs only on the step from 0 to 1.
     */
    private int startedActivityCount;

    /**
     * Filled from Timing start, end, first, second and third; 0 means no response has been
     * received yet, which the getters treat as "use the fallback".
     */
    private long serverTimeMillis;
    private long serverClock;
    private int serverDate;
    private int tradeDate;
    private int tradeStatus;

    private TradeDateManager(Context context) {
        // Only the Context of the first getInstance call is used; later calls do not change it.
        this.appContext = AppContext.of(context);
        this.dataClient = new MarketRequester(this.appContext, 60 * 1000, true);
    }

    /**
     * 判断现在是否在交易中。
     *
     * @param context Context。
     * @return 返回现在是否在交易中。
     */
    public static boolean isTradingNow(Context context) {
        return getInstance(context).isInTradingSession();
    }

    /**
     * 请求服务器的交易日信息，连续失败 5 次后停止请求。
     */
    private void fetchTradeDate() {
        // Any pending tag-0 request is cancelled first, so only one is outstanding at a time.
        cancelFetch();
        failCount = 0;
        dataClient.requestCurTime(0, new QueryParams(), new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (dataSet.isSuccess()) {
                    final Timing timing = dataSet.getTiming();
                    if (timing != null) {
                        serverTimeMillis = timing.start;
                        serverClock = timing.end;
                        serverDate = timing.first;
                        // No broadcast when the previous trade date is 0, so the first response
                        // never fires one: 0 to X only stores X, while X to Y broadcasts and
                        // stores Y.
                        if (tradeDate != timing.second) {
                            if (tradeDate != 0) {
                                appContext.sendBroadcast(new Intent("com.velrodor.common.ACTION_TRADE_DATE_CHANGED"));
                            }
                            tradeDate = timing.second;
                        }
                        tradeStatus = timing.third;

                        NetworkInitializer.updateServerTime(serverTimeMillis);
                    }
                } else {
                    failCount++;
                    if (failCount >= 5) {
                        cancelFetch();
                    }
                }
            }
        });
    }

    private void cancelFetch() {
        dataClient.cancel(0);
    }

    /**
     * 获取当前日期
     */
    private int currentDateOrDefault() {
        // Falls back to the device date while serverDate is 0.
        return serverDate == 0 ? AppUtils.currentDateKey() : serverDate;
    }

    /**
     * 获取当前日期
     */
    public static int getCurrentDate(Context context) {
        return getInstance(context).currentDateOrDefault();
    }

    /**
     * 获取当前时间
     */
    private long serverTimeMillisOrNow() {
        // Falls back to the device clock while serverTimeMillis is 0.
        return serverTimeMillis == 0 ? System.currentTimeMillis() : serverTimeMillis;
    }

    /**
     * 获取当前时间
     */
    public static long getServerTimeMillis(Context context) {
        return getInstance(context).serverTimeMillisOrNow();
    }

    /**
     * 获取当前交易日
     */
    private int tradeDateOrDefault() {
        // While tradeDate is 0 the trade day is looked up from the device date.
        return tradeDate == 0 ? MarketApi.getTradeDayOrSelf(AppUtils.currentDateKey(), 0) : tradeDate;
    }

    /**
     * 获取当前交易日
     */
    public static int getTradeDate(Context context) {
        return getInstance(context).tradeDateOrDefault();
    }

    public static void register(Application context) {
        getInstance(context).registerActivityCallbacks(context);
    }

    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the transition from no started activity to one triggers a fetch, so moving
                // between activities does not refetch.
                if (startedActivityCount == 0) {
                    fetchTradeDate();
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0) {

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The context matters only on the first call, which creates the instance.
     */
    public static TradeDateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TradeDateManager.class) {
                if (instance == null) {
                    instance = new TradeDateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否在收盘之后。
     *
     * @param context Context。
     * @return 返回是否在收盘之后。
     */
    public static boolean isAfterClose(Context context) {
        return getInstance(context).isAfterCloseTime();
    }

    /**
     * 判断当前时间是否在交易时间段内。
     *
     * @return 返回是否在交易时间段内。
     */
    public boolean isInTradingSession() {
        // False until a trade date is known. Otherwise it needs the server date to equal the trade
        // date and serverClock, as an HHmmss integer, to fall in 93000 to 113000 or 130000 to
        // 150000 inclusive: 101500 counts, 120000 does not.
        boolean res = false;
        if (tradeDate > 0) {
            boolean inTradeDate = serverDate == tradeDate;
            boolean inTradeTime = (AppUtils.timeMillisToHhmmssInt(serverClock) >= 93000 && AppUtils.timeMillisToHhmmssInt(serverClock) <= 113000)
                    || (AppUtils.timeMillisToHhmmssInt(serverClock) >= 130000 && AppUtils.timeMillisToHhmmssInt(serverClock) <= 150000);

            if (inTradeDate && inTradeTime) {
                res = true;
            }
        }
        return res;
    }

    /**
     * 判断是否在收盘之后。
     *
     * @return 返回是否在收盘之后。
     */
    public boolean isAfterCloseTime() {
        // False until a trade date is known; true when the server date is not the trade date, or
        // when serverTimeMillis as HHmmss is 150500 or later, so 150430 on the trade date gives
        // false.
        return tradeDate > 0 && (serverDate != tradeDate || (AppUtils.timeMillisToHhmmssInt(serverTimeMillis) >= 150500));
    }
}
