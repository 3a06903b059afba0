package com.velrodor.market.alarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user's alarm subscription request: the alarm type and its parameters, and the stocks it is
 * about (one for a subscribe or a lookup, several for a batch delete, none to look up all).
 */
public class AlarmSubscription {
    public String uid;
    public int subType;
    public Map<Integer, Double> param;
    private final List<Integer> markets = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    public void add(int market, String code) {
        markets.add(market);
        codes.add(code);
    }

    public int size() {
        return markets.size();
    }

    public int getMarket(int index) {
        return markets.get(index);
    }

    public String getCode(int index) {
        return codes.get(index);
    }

    public int getMarket() {
        return getMarket(0);
    }

    public String getCode() {
        return getCode(0);
    }
}
