package app.market.ui2;

/**
 * 监听数值变化.
 */
public interface ValueSelectedListener {

    /**
     * 数值改变回调
     * @param value 下拉框选中的数据
     */
    void onSelected(int value);
}
