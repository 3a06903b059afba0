package com.velrodor.common.theme;

import com.velrodor.taf.protocol.DataCenter.StockInfo;

import java.util.List;

/** The answer to a theme load: whether it succeeded (code 0) and the theme's stocks. */
public class ThemeResult {

    private final int code;
    private final List<StockInfo> themeData;

    public ThemeResult(int code, List<StockInfo> themeData) {
        this.code = code;
        this.themeData = themeData;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public List<StockInfo> getThemeData() {
        return themeData;
    }
}
