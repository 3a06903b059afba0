package app.market.ui3;

import theme2.ThemeStock;

import java.util.List;

/**
 * Implementers should handle a null or empty list; ThemeStockFragment checks for both.
 */
public interface ThemeResultListener {

    /**
     * 主题数据已获取
     *
     * @param success 是否成功
     * @param themes  主题列表
     */
    void onThemesLoaded(boolean success, List<ThemeStock> themes);
}
