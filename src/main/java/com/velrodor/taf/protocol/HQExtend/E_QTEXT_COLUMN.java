/*
 * Declares int codes 0 through 207, one per column identifier, as public static final constants of
 * a final holder class with no instance state. Values rise by exactly one in declaration order,
 * with no gaps or repeats, and blank lines only group the source. Because they are plain ints
 * rather than a Java enum, any int can be passed where a column code is expected, and nothing here
 * checks that it lies in 0 to 207. Constants with matching suffixes often sit in separate runs, so
 * a name prefix does not place a code in any numeric range.
 */
package com.velrodor.taf.protocol.HQExtend;

import java.io.Serializable;

/**
 * The class serves only as a namespace: it declares no instance fields, so a Serializable instance
 * carries no data. Each constant is a compile-time constant, which javac copies into every class
 * that references it, so changing a value here has no effect on already compiled callers until
 * they are recompiled too.
 */
public final class E_QTEXT_COLUMN implements Serializable{
	/**
	 * Zero is also Java's default for an int field, so an int column field that was never assigned
	 * compares equal to this constant.
	 */
	public static final int _E_QTEXT_COLUMN_DEFAULT = 0;
    public static final int _E_QTEXT_COLUMN_CODE = 1;
    public static final int _E_QTEXT_COLUMN_NAME = 2;
    public static final int _E_QTEXT_COLUMN_PRICE = 3;
    public static final int _E_QTEXT_COLUMN_CHG = 4;
    public static final int _E_QTEXT_COLUMN_TURNOVER = 5;
    public static final int _E_QTEXT_COLUMN_OPENCHG = 6;
    public static final int _E_QTEXT_COLUMN_FACTOR = 7;
    /**
     * The CHOOSE_ prefix appears at 8, 12, 14 and 15 and again at 141, so the prefix does not mark
     * a contiguous range.
     */
    public static final int _E_QTEXT_COLUMN_CHOOSE_STATUE = 8;
    public static final int _E_QTEXT_COLUMN_BS_FIVESTART = 9;
    public static final int _E_QTEXT_COLUMN_BS_HHB = 10;
    public static final int _E_QTEXT_COLUMN_BS_C = 11;
    /**
     * These three codes, 19, 20 and 21, have AUC_LYB_ counterparts at 161, 162 and 163, in the
     * same order with a fixed difference of 142.
     */
    public static final int _E_QTEXT_COLUMN_CHOOSE_DATE = 12;
    public static final int _E_QTEXT_COLUMN_HOLD_DAYS = 13;
    public static final int _E_QTEXT_COLUMN_CHOOSE_PRICE = 14;
    public static final int _E_QTEXT_COLUMN_CHOOSE_MAX_CHG = 15;
    public static final int _E_QTEXT_COLUMN_SIGNAL = 16;
    public static final int _E_QTEXT_COLUMN_LB = 17;//连板
    public static final int _E_QTEXT_COLUMN_ZT_REASON = 18;
    public static final int _E_QTEXT_COLUMN_LYB_BS_RANK = 19;
    public static final int _E_QTEXT_COLUMN_LYB_CUR_RANK = 20;
    public static final int _E_QTEXT_COLUMN_LYB_NEXT_RANK = 21;
    public static final int _E_QTEXT_COLUMN_FIRST_FB_TIME = 22;
    public static final int _E_QTEXT_COLUMN_LAST_FB_TIME = 23;
    public static final int _E_QTEXT_COLUMN_KB = 24;
    public static final int _E_QTEXT_COLUMN_LAST_ZT_NUM = 25;
    public static final int _E_QTEXT_COLUMN_LAST_ZT_DATE = 26;
    /**
     * The REALTIME_ counterparts of FDL, FDE and FCB sit far from these codes: FDL is 34 but
     * REALTIME_FDL is 187, and FDE is 134 but REALTIME_FDE is 188.
     */
    public static final int _E_QTEXT_COLUMN_FB_TYPE = 27;
    public static final int _E_QTEXT_COLUMN_GJB = 28;
    public static final int _E_QTEXT_COLUMN_HTB = 29;//换手板
    public static final int _E_QTEXT_COLUMN_NEXT_OPEN_CHG = 30;
    public static final int _E_QTEXT_COLUMN_NEXT_CHG = 31;
    public static final int _E_QTEXT_COLUMN_ZT_TYPE = 32;
    public static final int _E_QTEXT_COLUMN_ZT_YZ_TYPE = 33;
    public static final int _E_QTEXT_COLUMN_FDL = 34;
    public static final int _E_QTEXT_COLUMN_BOARD_DAYS = 35;
    public static final int _E_QTEXT_COLUMN_BELONG_GN = 36;
    public static final int _E_QTEXT_COLUMN_LTSZ = 37;
    public static final int _E_QTEXT_COLUMN_ZSZ = 38;
    public static final int _E_QTEXT_COLUMN_MAX_LB_DAYS = 39;
    public static final int _E_QTEXT_COLUMN_POOL_FROM = 40;//涨停池来源
    public static final int _E_QTEXT_COLUMN_GARLAZO_REASON = 41;
    /**
     * Three related counts are numbered apart from this one: ZT_COUNT_EXCLUST is 164, AUC_ZT_COUNT
     * is 160 and AUC_ZT_COUNT_EXCLUST is 166.
     */
    public static final int _E_QTEXT_COLUMN_ZT_COUNT = 42;//涨停次数
    public static final int _E_QTEXT_COLUMN_LEAD_CODE = 43;
    public static final int _E_QTEXT_COLUMN_LEAD_NAME = 44;
    public static final int _E_QTEXT_COLUMN_LEAD_CHG = 45;
    public static final int _E_QTEXT_COLUMN_TG_REASON = 46;
    public static final int _E_QTEXT_COLUMN_YQ_TYPE = 47;
    public static final int _E_QTEXT_COLUMN_YQ_ID = 48;
    public static final int _E_QTEXT_COLUMN_TC_POSITION = 49;
    public static final int _E_QTEXT_COLUMN_TC_LOGIC = 50;
    /**
     * Codes 51 to 54 are fixed-period changes, and the 60-day one is 192. The RISE_nDAYS codes are
     * distinct from these even when the day count matches: 5DAY_CHG is 52, but RISE_5DAYS is 111.
     */
    public static final int _E_QTEXT_COLUMN_3DAY_CHG = 51;
    public static final int _E_QTEXT_COLUMN_5DAY_CHG = 52;
    public static final int _E_QTEXT_COLUMN_10DAY_CHG = 53;
    public static final int _E_QTEXT_COLUMN_20DAY_CHG = 54;
    public static final int _E_QTEXT_COLUMN_10DAY_MAX_CHG = 55;
    public static final int _E_QTEXT_COLUMN_ZHENFU = 56;

    /**
     * Numbering continues across the blank line, so 57 directly follows ZHENFU at 56.
     */
    public static final int _E_QTEXT_COLUMN_VOL = 57;//量
    public static final int _E_QTEXT_COLUMN_AMT = 58;
    public static final int _E_QTEXT_COLUMN_MAIN_BUY = 59;//主力净买入
    public static final int _E_QTEXT_COLUMN_MAIN_RATIO = 60;//净买率
    public static final int _E_QTEXT_COLUMN_LIANGBI = 61;//量比
    public static final int _E_QTEXT_COLUMN_UP_SPEED = 62;//涨跌速
    public static final int _E_QTEXT_COLUMN_HY = 63;//行业名称
    public static final int _E_QTEXT_COLUMN_PE_RATIO = 64;
    public static final int _E_QTEXT_COLUMN_PRICE_RATIO = 65;//价/盈
    public static final int _E_QTEXT_COLUMN_ZGB = 66;//总股本
    public static final int _E_QTEXT_COLUMN_LTGB = 67;//流通股本
    public static final int _E_QTEXT_COLUMN_MGSY = 68;//每股收益
    /**
     * The REALTIME_ codes 69 to 77 echo earlier names with no common offset: PRICE goes from 3 to
     * 69 (a difference of 66), but LTSZ goes from 37 to 73 (a difference of 36). IPO_DATE at 78
     * breaks the REALTIME_ run.
     */
    public static final int _E_QTEXT_COLUMN_REALTIME_PRICE = 69;//实时价格
    public static final int _E_QTEXT_COLUMN_REALTIME_CHG = 70;//实时涨幅
    public static final int _E_QTEXT_COLUMN_REALTIME_TURNOVER = 71;//实时换手

    public static final int _E_QTEXT_COLUMN_REALTIME_OPENCHG  = 72; //实时高开
    public static final int _E_QTEXT_COLUMN_REALTIME_LTSZ = 73;//实时流通市值
    public static final int _E_QTEXT_COLUMN_REALTIME_ZSZ = 74;//实时总市值
    public static final int _E_QTEXT_COLUMN_REALTIME_ZT = 75;//实时预测是否涨停
    public static final int _E_QTEXT_COLUMN_REALTIME_GJB = 76;//实时表示国加板
    public static final int _E_QTEXT_COLUMN_REALTIME_HTB = 77;//实时换手板
    public static final int _E_QTEXT_COLUMN_IPO_DATE = 78;// 首发日期
    public static final int _E_QTEXT_COLUMN_RISE_RATIO = 79;//连涨的交易日占总交易日的比数
    public static final int _E_QTEXT_COLUMN_5START_COUNT = 80;//n天内交易日报星级次数
    public static final int _E_QTEXT_COLUMN_5START_RATIO = 81;//n天内交易日报星级占比
    public static final int _E_QTEXT_COLUMN_UPN_DAYS = 82;//连涨天数
    public static final int _E_QTEXT_COLUMN_REALTIME_UP_COUNT = 83;//实时按行业统计涨家数
    public static final int _E_QTEXT_COLUMN_REALTIME_DOWN_COUNT = 84;//实时按行业统计跌家数
    public static final int _E_QTEXT_COLUMN_REALTIME_EQUAL_COUNT = 85;//实时按行业统计平盘家数
    public static final int _E_QTEXT_COLUMN_REALTIME_BELONG_TS = 86;//实时获取股票所属行业名称
    /**
     * REALTIME_AUC_CHG, LAST, VOL and TURN (87 to 90) match AUC_CHG, LAST, VOL and TURN (177 to
     * 180) with a difference of 90. That difference does not hold for AMT: REALTIME_AUC_AMT is
     * 135, while AUC_AMT is 181.
     */
    public static final int _E_QTEXT_COLUMN_REALTIME_AUC_CHG = 87;

    public static final int _E_QTEXT_COLUMN_REALTIME_AUC_LAST = 88;
    public static final int _E_QTEXT_COLUMN_REALTIME_AUC_VOL = 89;
    public static final int _E_QTEXT_COLUMN_REALTIME_AUC_TURN = 90;
    public static final int _E_QTEXT_COLUMN_DRIVE = 91;
    public static final int _E_QTEXT_COLUMN_TS_LEVEL = 92;
    public static final int _E_QTEXT_COLUMN_TSYB_URL = 93;
    /**
     * The PERIOD_ codes are 94, 95 and 98 to 102; STOCK_TYPE at 96 and ZT_FLAG at 97 interrupt the
     * run.
     */
    public static final int _E_QTEXT_COLUMN_PERIOD_CHG =94; //N天涨跌幅
    public static final int _E_QTEXT_COLUMN_PERIOD_MAX_CHG = 95;//N天最大涨幅 涨停率
    public static final int _E_QTEXT_COLUMN_STOCK_TYPE = 96; //证券类型
    public static final int _E_QTEXT_COLUMN_ZT_FLAG = 97;
    public static final int _E_QTEXT_COLUMN_PERIOD_VOL = 98;   //N天量
    public static final int _E_QTEXT_COLUMN_PERIOD_AMT = 99;   //N天额
    public static final int _E_QTEXT_COLUMN_PERIOD_MF = 100;   //N天主力净流入

    public static final int _E_QTEXT_COLUMN_PERIOD_MAIN_BUY =101;   //N天主力净买入
    public static final int _E_QTEXT_COLUMN_PERIOD_MAIN_RATIO =102;   //N天主力净买率
    public static final int _E_QTEXT_COLUMN_REALTIME_BLK2STK_COUNT =103;   //实时板块的个股数
    public static final int _E_QTEXT_COLUMN_RYWK =104;   //日月周K线
    public static final int _E_QTEXT_COLUMN_REALTIME_RYWK_C =105; //实时日月周K线
    public static final int _E_QTEXT_COLUMN_REALTIME_CHG_VAL =106; //实时涨速


    public static final int _E_QTEXT_COLUMN_REALTIME_MARKET_10DAY_CHG =107; //实时大盘10日涨跌幅
    public static final int _E_QTEXT_COLUMN_RISE_10DAY_MAX_CHG   =108; //10日内最大涨幅
    public static final int _E_QTEXT_COLUMN_RISE_20DAY_MAX_CHG   =109; // 20内日最大涨幅
    public static final int _E_QTEXT_COLUMN_RISE_AFTER_PICK   =110; // 选中后的涨幅

    public static final int _E_QTEXT_COLUMN_RISE_5DAYS   =111; // 5日涨幅
    public static final int _E_QTEXT_COLUMN_RISE_10DAYS  =112; // 10日涨幅
    public static final int _E_QTEXT_COLUMN_RISE_20DAYS  =113; // 20日涨幅
    public static final int _E_QTEXT_COLUMN_10DAY_ONLIST  =114; // 10日内上龙虎榜次数

    public static final int _E_QTEXT_COLUMN_MAIN_MATCH_COUNT  =115; // 近1期主力撮合
    public static final int _E_QTEXT_COLUMN_MAIN_TC1_NAME  =116; // 主力题材1
    public static final int _E_QTEXT_COLUMN_MAIN_TC1_ONLIST_COUNT  =117; // 主力题材1上榜次数
    public static final int _E_QTEXT_COLUMN_MAIN_TC1_CHG  =118; // 主力题材1平均涨幅
    public static final int _E_QTEXT_COLUMN_MAIN_TC1_ZT_COUNT  =119; // 主力题材1涨停数
    public static final int _E_QTEXT_COLUMN_MAIN_TC1_RISE_RATIO  =120; // 主力题材1上涨家数


    public static final int _E_QTEXT_COLUMN_MAIN_TC1_UP_N_DAYS  =121; //主力题材1上涨天数
    public static final int _E_QTEXT_COLUMN_MAIN_TC1_POSITION  =122; //主力题材1位置
    /**
     * Each TC2 code is its TC1 counterpart plus 7 for all seven fields: for example, TC1_CHG 118
     * maps to TC2_CHG 125, and TC1_POSITION 122 maps to TC2_POSITION 129.
     */
    public static final int _E_QTEXT_COLUMN_MAIN_TC2_NAME  =123; // 主力题材2
    public static final int _E_QTEXT_COLUMN_MAIN_TC2_ONLIST_COUNT  =124; // 主力题材2上榜次数
    public static final int _E_QTEXT_COLUMN_MAIN_TC2_CHG  =125; // 主力题材2平均涨幅
    public static final int _E_QTEXT_COLUMN_MAIN_TC2_ZT_COUNT  =126; // 主力题材2涨停数

    public static final int _E_QTEXT_COLUMN_MAIN_TC2_RISE_RATIO  =127; // 主力题材2上涨家数
    public static final int _E_QTEXT_COLUMN_MAIN_TC2_UP_N_DAYS   =128; // 主力题材2上涨天数
    public static final int _E_QTEXT_COLUMN_MAIN_TC2_POSITION   =129; // 主力题材2位置

    public static final int _E_QTEXT_COLUMN_XS   =130; // 星数

    public static final int _E_QTEXT_COLUMN_LATEST_DRIVE   =131; // 高开动因
    public static final int _E_QTEXT_COLUMN_NEW_ON_LIST   =132; // 最新是否上龙虎榜
    public static final int _E_QTEXT_COLUMN_LATEST_DRIVE_DETAIL   =133; // 最新高开动因细节
    public static final int _E_QTEXT_COLUMN_FDE   =134; // 封单额
    public static final int _E_QTEXT_COLUMN_REALTIME_AUC_AMT   =135; // 集合竞价成交额
    public static final int _E_QTEXT_COLUMN_REALTIME_DAY3_NETINFLOW   =136; // 主力3天净流入
    public static final int _E_QTEXT_COLUMN_REALTIME_DAY5_NETINFLOW   =137; // 主力5天净流入
    public static final int _E_QTEXT_COLUMN_MAX_LB   =138; // n日内最高板

    public static final int _E_QTEXT_COLUMN_HOT_MONEY   =139; // 游资标签
    public static final int _E_QTEXT_COLUMN_LB_1_NUM  =140; // 1板数
    public static final int _E_QTEXT_COLUMN_CHOOSE_TIME  =141; // 选股时间


    public static final int _E_QTEXT_COLUMN_REALTIME_MARKET_10DAY_MAX_CHG =142; // 实时大盘10天内最大涨幅
    public static final int _E_QTEXT_COLUMN_REALTIME_PROFIT =143; // 四季度利润
    public static final int _E_QTEXT_COLUMN_REALTIME_COMPANY_TYPE =144; // 公司类型
    public static final int _E_QTEXT_COLUMN_MONTH_CHG =145; // 月度涨幅
    public static final int _E_QTEXT_COLUMN_SEASON_CHG =146; // 季度涨幅
    public static final int _E_QTEXT_COLUMN_YEAR_CHG =147; // 年度涨幅
    public static final int _E_QTEXT_COLUMN_THIS_YEAR_CHG =148; // 百日以内涨幅
    public static final int _E_QTEXT_COLUMN_WEIBI =149; // 委比
    public static final int _E_QTEXT_COLUMN_RISK_TYPE =150; // 风险分类
    public static final int _E_QTEXT_COLUMN_RISK_COUNT =151; // 风险次数

    public static final int _E_QTEXT_COLUMN_CW_DATA_YYSR1 =152; // 营业收入 1日日变化
    public static final int _E_QTEXT_COLUMN_CW_DATA_LRZE =153; // 利润总额
    public static final int _E_QTEXT_COLUMN_CW_DATA_JLR =154; // 净利润
    public static final int _E_QTEXT_COLUMN_CW_DATA_KFJLR =155; // 扣非净利润
    public static final int _E_QTEXT_COLUMN_CW_DATA_QMJZC =156; // 期末净资产


    public static final int _E_QTEXT_COLUMN_DAY2_PROFIT =157; // 第二天最后一个涨停的 利润
    public static final int _E_QTEXT_COLUMN_DAY2_MAX_PROFIT =158; // 第二天打板获得的最大利润
    public static final int _E_QTEXT_COLUMN_RELATE_TC =159; // 当前题材的相关题材
    public static final int _E_QTEXT_COLUMN_AUC_ZT_COUNT =160; // 上期涨停数
    public static final int _E_QTEXT_COLUMN_AUC_LYB_BS_RANK =161; // 上期建仓板数
    public static final int _E_QTEXT_COLUMN_AUC_LYB_CUR_RANK =162; // 上期当前板数
    public static final int _E_QTEXT_COLUMN_AUC_LYB_NEXT_RANK =163; // 上期次日最大板数
    /**
     * The EXCLUST codes 164, 165 and 166 sit next to each other, away from the codes they pair
     * with by name (42, 79 and 160).
     */
    public static final int _E_QTEXT_COLUMN_ZT_COUNT_EXCLUST =164; // 修正前的涨停数
    public static final int _E_QTEXT_COLUMN_RISE_RATIO_EXCLUST =165; // 修正前的上涨家数占比
    public static final int _E_QTEXT_COLUMN_AUC_ZT_COUNT_EXCLUST =166; // 上期涨停数修正前

    /**
     * The PRE ranks list the current rank before the BS rank, 167 then 168. Their AUC_LYB_PRE_
     * counterparts follow the same order at 169 and 170.
     */
    public static final int _E_QTEXT_COLUMN_LYB_PRE_RANK =167; // 昨日当前板数
    public static final int _E_QTEXT_COLUMN_LYB_PRE_BS_RANK =168; // 昨日建仓板数
    public static final int _E_QTEXT_COLUMN_AUC_LYB_PRE_RANK =169; // 上期昨日当前板数
    public static final int _E_QTEXT_COLUMN_AUC_LYB_PRE_BS_RANK =170; // 上期昨日建仓板数
    public static final int _E_QTEXT_COLUMN_SZZL_DAYS =171; // 四阳资力天数
    public static final int _E_QTEXT_COLUMN_NEXT_ZT_TYPE =172; // 连板和首板
    public static final int _E_QTEXT_COLUMN_250_RTMIN_INDEX =173; // 250均最低点
    public static final int _E_QTEXT_COLUMN_250_CROSS_MA =174; // 250均交叉次数
    public static final int _E_QTEXT_COLUMN_250_WILL_ZT =175;
    public static final int _E_QTEXT_COLUMN_250_FIRST_ZT =176; //250均线首次涨停
    public static final int _E_QTEXT_COLUMN_AUC_CHG =177; //集合竞价涨幅
    public static final int _E_QTEXT_COLUMN_AUC_LAST  = 178; //集合竞价价格
    public static final int _E_QTEXT_COLUMN_AUC_VOL  = 179; //集合竞价量
    public static final int _E_QTEXT_COLUMN_AUC_TURN  = 180; //集合竞价换手
    public static final int _E_QTEXT_COLUMN_AUC_AMT  = 181; //集合竞价额
    public static final int _E_QTEXT_COLUMN_NIUSAN  = 182; //牛散数
    public static final int _E_QTEXT_COLUMN_ETF_CHOOSE  = 183; //ETF选逻辑
    public static final int _E_QTEXT_COLUMN_BUY_PRICE  = 184; //买入价格
    public static final int _E_QTEXT_COLUMN_HOLD_CHG  = 185; //收盘涨幅
    public static final int _E_QTEXT_COLUMN_FCB  = 186; //封成比
    public static final int _E_QTEXT_COLUMN_REALTIME_FDL  = 187; //封单量

    public static final int _E_QTEXT_COLUMN_REALTIME_FDE  = 188; //封单额
    public static final int _E_QTEXT_COLUMN_REALTIME_FCB  = 189; //封成比

    public static final int _E_QTEXT_COLUMN_NEXT_DNFBL  = 190; //次日跌破封板率

    public static final int _E_QTEXT_COLUMN_ETF_TC_RATIO  = 191; //ETF溢价

    public static final int _E_QTEXT_COLUMN_60DAY_CHG  = 192; //60日涨幅

    public static final int _E_QTEXT_COLUMN_AI_FACTOR  = 193; //AI得分


    public static final int _E_QTEXT_COLUMN_ZTCNT5DAYS  = 194; //近5日涨停数
    public static final int _E_QTEXT_COLUMN_ZTCNT10DAYS  = 195; // 近10日涨停数

    /**
     * These day-window codes, 196 to 200, are separate from REALTIME_DAY3_NETINFLOW at 136 and
     * REALTIME_DAY5_NETINFLOW at 137.
     */
    public static final int _E_QTEXT_COLUMN_ZLJM1DAY  = 196; //主力1日净流入额
    public static final int _E_QTEXT_COLUMN_ZLJM3DAY  = 197; // 主力3日净流入额
    public static final int _E_QTEXT_COLUMN_ZLJM5DAY  = 198; // 主力5日净流入额
    public static final int _E_QTEXT_COLUMN_ZLJM10DAY  = 199; // 主力10日净流入额
    public static final int _E_QTEXT_COLUMN_ZLJM20DAY  = 200; //主力20日净流入额

    public static final int _E_QTEXT_COLUMN_C20XG3DAYS  = 201; //20日内现价大于3天收盘
    public static final int _E_QTEXT_COLUMN_C120XG3DAYS  = 202; //120日内现价大于3天收盘
    public static final int _E_QTEXT_COLUMN_C250XG3DAYS  = 203; //250日内现价大于3天收盘

    public static final int _E_QTEXT_COLUMN_FSBD  = 204; //反沙贝干

    public static final int  _E_QTEXT_COLUMN_ZSCXJX = 205; // 指数成形进行时

    public static final int _E_QTEXT_COLUMN_FSVS  = 206; //新反沙贝干

    /**
     * 207 is the highest code. Giving a second name an existing number would make two columns
     * compare equal, and a switch with two case labels of one value fails to compile.
     */
    public static final int _E_QTEXT_COLUMN_VIEWPOINT  = 207; //谁有观点
}
