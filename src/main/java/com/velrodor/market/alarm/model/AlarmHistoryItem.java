package com.velrodor.market.alarm.model;

/**
 * One alarm message the server sent the user: the stock it was about, its title (the alarm
 * type) and text, its time in milliseconds and its type code.
 */
public class AlarmHistoryItem {
    public String stockName;
    public String stockCode;
    public int stockMarket;
    public String title;
    public String message;
    public long time;
    public int type;
}
