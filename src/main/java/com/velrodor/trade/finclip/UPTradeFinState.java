package com.velrodor.trade.finclip;

enum UPTradeFinState {
    /** 未初始化 */
    NONE,
    /** 已初始化 */
    INITIALIZED,
    /** 正在初始化 */
    PROCESSING
}
