package com.velrodor.common.widget;

/**
 * 状态发生变化的监听器
 */

public interface StateListener {
    /**
     * 状态改变
     * @param enabled 是否允许
     */
    void onEnabledChanged(boolean enabled);

    /**
     * 刷新目标状态
     */
    void onRefresh();

    /**
     * 选中状态改变
     */
    void onSelected(int code);
}
