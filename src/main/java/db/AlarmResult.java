/*
 * Carries the outcome of one alarm call to an AlarmApi.Callback: an error code plus whichever
 * list, map or number that call fills. Each request path sets only its own fields, so the others
 * stay null, 0 or false.
 */
package db;

import model.AlarmInfo;
import model.Option;
import model.Settings;
import model.TrendItem;

import java.util.List;
import java.util.Map;

/**
 * 预警调用返回参数
 */
public class AlarmResult {

    /**
     * Starts at -1, so a result that never received a server code counts as a failure. isSuccess
     * is true only for 0.
     */
    public int errorCode = -1; //错误代码
    private List<AlarmInfo> stocks; //股票列表
    private List<TrendItem> messages; //消息列表
    private List<Option> alarmTypes; //预警配置
    private int freq = 0; //预警消息频率
    /**
     * Set from the message-center replies, where a server value of exactly 1 means on.
     */
    private boolean totalEnabled = false;
    private Map<String, Boolean> states;
    /**
     * Filled by the anomaly query from the server's total whether or not the caller asked for it;
     * otherwise it stays 0.
     */
    private int total;
    private List<Settings> anomalyStocks;

    /**
     * 获取异动推荐
     *
     * @return 异动列表
     */
    public List<Settings> getAnomalyStocks() {
        return anomalyStocks;
    }

    /**
     * 获取第一只股票
     *
     * @return 股票信息
     */
    public AlarmInfo getFirstStock() {
        // Returns null instead of throwing when the stocks were never set or the list is empty.
        return stocks != null && stocks.size() > 0 ? stocks.get(0) : null;
    }

    /**
     * 获取股票列表
     *
     * @return 列表
     */
    public List<AlarmInfo> getStocks() {
        return stocks;
    }

    /**
     * 获取预警消息频率
     *
     * @return 频率
     */
    public int getFreq() {
        return freq;
    }

    /**
     * 获取消息列表
     *
     * @return 消息列表
     */
    public List<TrendItem> getMessages() {
        return messages;
    }

    /**
     * 获取预警的配置信息
     *
     * @return 配置信息
     */
    public Map<String, Boolean> getStates() {
        return states;
    }

    /**
     * 获取预警配置
     *
     * @return 预警配置
     */
    public List<Option> getAlarmTypes() {
        return alarmTypes;
    }

    public int getTotal() {
        return total;
    }

    public boolean isTotalEnabled() {
        return totalEnabled;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * 设置异动推荐
     *
     * @param anomalyStocks 异动列表
     */
    public void setAnomalyStocks(List<Settings> anomalyStocks) {
        this.anomalyStocks = anomalyStocks;
    }

    /**
     * 设置股票信息
     *
     * @param alarmStocks 股票列表
     */
    public void setStocks(List<AlarmInfo> alarmStocks) {
        this.stocks = alarmStocks;
    }

    /**
     * 设置预警消息频率
     *
     * @param freq 频率
     */
    public void setFreq(int freq) {
        this.freq = freq;
    }

    /**
     * 设置消息列表
     *
     * @param messages 消息列表
     */
    public void setMessages(List<TrendItem> messages) {
        this.messages = messages;
    }

    /**
     * 设置预警状态
     *
     * @param states 预警状态
     */
    public void setStates(Map<String, Boolean> states) {
        this.states = states;
    }

    /**
     * 设置预警配置
     *
     * @param alarmTypes 预警配置
     */
    public void setAlarmTypes(List<Option> alarmTypes) {
        this.alarmTypes = alarmTypes;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalEnabled(boolean totalEnabled) {
        this.totalEnabled = totalEnabled;
    }
}
