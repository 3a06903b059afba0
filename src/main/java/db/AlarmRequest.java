package db;

import com.velrodor.taf.protocol.HQSys.HSubAlarmValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预警调用参数
 */
public class AlarmRequest {
    /**
     * Sent as the expiry field of an add request.
     */
    public int maxCount = 100;
    public Map<Integer, HSubAlarmValue> alarmValues; //股票预警条件
    public String uid; //用户账号ID
    /**
     * markets and codes are parallel lists. The stock at index i is markets[i] together with
     * codes[i].
     */
    private final List<Integer> markets = new ArrayList<>(1); //市场ID
    private final List<String> codes = new ArrayList<>(1); //股票代码

    public AlarmRequest(String uid) {
        this.alarmValues = new HashMap<>();
        this.uid = uid;
    }

    public AlarmRequest(String uid, int market, String code) {
        this.alarmValues = new HashMap<>();
        this.uid = uid;
        // A null code adds no stock, so a query with this request covers all of the user's
        // subscriptions.
        if (code != null) {
            addStock(market, code);
        }
    }

    /**
     * 添加股票
     *
     * @param market 市场ID
     * @param code   股票代码
     */
    public void addStock(int market, String code) {
        markets.add(market);
        codes.add(code);
    }

    /**
     * 设置预警参数
     *
     * @param index 序号
     * @param value 参数值
     */
    public void putAlarmValue(int index, HSubAlarmValue value) {
        alarmValues.put(index, value);
    }

    /**
     * 获取第一个股票代码
     *
     * @return 股票代码
     */
    public String getFirstCode() {
        return getCodeAt(0);
    }

    /**
     * 获取第几个股票的代码
     *
     * @param index 股票序号
     * @return 股票代码
     */
    public String getCodeAt(int index) {
        // An index past the end returns null, so a request with no stocks yields a null first
        // code.
        return index < getStockCount() ? codes.get(index) : null;
    }

    /**
     * 获取第一个市场ID
     *
     * @return 市场ID
     */
    public int getFirstMarket() {
        return getMarketAt(0);
    }

    /**
     * 获取第几个股票的市场ID
     *
     * @param index 股票序号
     * @return 市场ID
     */
    public int getMarketAt(int index) {
        // An index past the end returns 0.
        return index < getStockCount() ? markets.get(index) : 0;
    }

    /**
     * 获取股票数量
     *
     * @return 数量
     */
    public int getStockCount() {
        return codes.size();
    }
}
