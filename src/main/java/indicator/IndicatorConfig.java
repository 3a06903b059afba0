/*
 * Holds indicator and indicator-template definitions for charts: a fixed set of presets built in
 * code, plus per-instance sets parsed from a JSON document. The static initializer fills two
 * shared maps once, and getPresetIndex and getPresetTemplate read from them. The constructor
 * parses the "INDEX" array first and the "TEMPLATE" array second. Each parsed entry is kept only
 * if the DatePatterns filters accept it, and the template filter is handed the indicators already
 * accepted. The nested Indicator and IndicatorTemplate classes decide at runtime whether an entry
 * is usable, from account rights through Settings, and whether it applies to a given StockData
 * through a list of scene codes.
 */
package indicator;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.chart.QuoteFormatter;

import app.account.Settings;
import app.market.data.StockData;
import app.market.data.TypeChecks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndicatorConfig {
    /**
     * Each index constant serves twice: as the key in presetIndexes and as the id field its
     * builder writes. For example, getPresetIndex(MERGED_INDEX_MACD) returns an Indicator whose id
     * is also 2003.
     */
    public static final int MERGED_INDEX_TRADITIONAL = 1001;
    public static final int MERGED_INDEX_QIANKUN = 1002;
    public static final int MERGED_INDEX_VOLUME = 2001;
    public static final int MERGED_INDEX_RISK_LINE = 2002;
    public static final int MERGED_INDEX_MACD = 2003;
    public static final int MERGED_INDEX_CAPITAL_FLOW = 2004;
    public static final int MERGED_INDEX_MA = 3001;
    public static final int MERGED_INDEX_THEME = 3002;
    public static final int MERGED_INDEX_FIVE_STAR = 3005;
    public static final int MERGED_INDEX_BOLL = 3014;
    public static final int MERGED_INDEX_VOLUME_EXT = 4001;
    public static final int MERGED_INDEX_MACD_DAY = 4002;
    public static final int MERGED_INDEX_KDJ = 4003;
    public static final int MERGED_INDEX_SMART_DATA = 4025;

    /**
     * These values are written only into the template id field by the builders. For example,
     * buildDecisionTemplate yields id 5002, but that template is stored under key 1002, so
     * getPresetTemplate(1002) finds it and getPresetTemplate(5002) returns null.
     */
    public static final int MERGED_TEMPLATE_TRADITIONAL = 5001;
    public static final int MERGED_TEMPLATE_DECISION = 5002;
    public static final int MERGED_TEMPLATE_THEME = 6001;
    public static final int MERGED_TEMPLATE_FIVE_STAR = 6007;

    /**
     * Filled once in the static initializer and never changed by this class afterwards. The
     * getters hand out these same objects, so a caller that mutates a returned preset changes it
     * for every later caller.
     */
    private static final SparseArray<Indicator> presetIndexes = new SparseArray<>();
    private static final SparseArray<IndicatorTemplate> presetTemplates = new SparseArray<>();

    static {
        // Each builder returns a new object, so the maps own their own instances. The order of the
        // put calls has no effect on lookups, because SparseArray keeps entries sorted by key.
        presetIndexes.put(MERGED_INDEX_TRADITIONAL, buildTraditionalIndex());
        presetIndexes.put(MERGED_INDEX_QIANKUN, buildQianKunIndex());
        presetIndexes.put(MERGED_INDEX_VOLUME, buildVolumeIndex());
        presetIndexes.put(MERGED_INDEX_RISK_LINE, buildRiskLineIndex());
        presetIndexes.put(MERGED_INDEX_MACD, buildMacdIndex());
        presetIndexes.put(MERGED_INDEX_CAPITAL_FLOW, buildCapitalFlowIndex());
        presetIndexes.put(MERGED_INDEX_MA, buildMaIndex());
        presetIndexes.put(MERGED_INDEX_THEME, buildThemeKlineIndex());
        presetIndexes.put(MERGED_INDEX_FIVE_STAR, buildFiveStarIndex());
        presetIndexes.put(MERGED_INDEX_BOLL, buildBollIndex());
        presetIndexes.put(MERGED_INDEX_VOLUME_EXT, buildVolumeExtIndex());
        presetIndexes.put(MERGED_INDEX_MACD_DAY, buildMacdDayIndex());
        presetIndexes.put(MERGED_INDEX_KDJ, buildKdjIndex());
        presetIndexes.put(MERGED_INDEX_SMART_DATA, buildSmartDataIndex());

        // Preset templates are looked up by these keys, not by their template ids.
        presetTemplates.put(1001, buildTraditionalTemplate());
        presetTemplates.put(1002, buildDecisionTemplate());
        presetTemplates.put(2001, buildThemeKlineTemplate());
        presetTemplates.put(2007, buildFiveStarTemplate());
    }

    /**
     * Per-instance maps keyed by the parsed id field. They are filled only inside the constructor,
     * so after construction they hold exactly the entries the DatePatterns filters accepted.
     */
    private SparseArray<Indicator> indexes = new SparseArray<>();
    private SparseArray<IndicatorTemplate> templates = new SparseArray<>();
    /**
     * The raw source text, kept unparsed so that getJson can return it exactly as given.
     */
    private String json;

    /**
     * Parses the document into indexes and templates. The tag argument is used only by the index
     * filter. A string that is not a JSON object makes the JSONObject constructor throw
     * JSONException, and no maps are filled in that case.
     */
    public IndicatorConfig(String json, String tag) throws JSONException {
        this.json = json;

        JSONObject obj = new JSONObject(json);

        // When "INDEX" exists but is not an array, optJSONArray returns null and the whole block
        // is skipped. Array elements that are not objects are skipped one by one.
        if (obj.has("INDEX")) {
            JSONArray indexArr = obj.optJSONArray("INDEX");
            if (indexArr != null && indexArr.length() > 0) {
                for (int i = 0; i < indexArr.length(); i++) {
                    JSONObject indexObj = indexArr.optJSONObject(i);
                    if (indexObj != null) {
                        Indicator indicator = new Indicator();
                        // The opt getters never throw. A missing or unparseable "id" gives 0, and
                        // missing strings give "", so an entry with no id is stored under key 0.
                        indicator.id = indexObj.optInt("id");
                        indicator.name = indexObj.optString("name");
                        indicator.shortName = indexObj.optString("shortName");
                        indicator.explain = indexObj.optString("explain");
                        indicator.flag = indexObj.optString("flag");
                        indicator.type = indexObj.optInt("type");

                        // The pipe is escaped because split takes a regular expression, where a
                        // bare "|" is alternation. For example, "6296|2116" gives {"6296",
                        // "2116"}. An empty or missing value leaves rightsIds null, which
                        // isAvailable treats as needing no rights.
                        String rightsId = indexObj.optString("rightsId");
                        if (!TextUtils.isEmpty(rightsId)) {
                            indicator.rightsIds = rightsId.split("\\|");
                        }
                        indicator.rightsUrl = indexObj.optString("rightsUrl");

                        JSONArray scenesArr = indexObj.optJSONArray("scenes");
                        if (scenesArr != null && scenesArr.length() > 0) {
                            // An entry that is not a number becomes 0 through optInt. matchesScene
                            // treats 0 as a scene that matches every non-null StockData.
                            indicator.scenes = new int[scenesArr.length()];
                            for (int j = 0; j < scenesArr.length(); j++) {
                                indicator.scenes[j] = scenesArr.optInt(j);
                            }
                        }

                        indicator.zfxxUrl = indexObj.optString("zfxxUrl");
                        indicator.detailUrl = indexObj.optString("detailUrl");
                        indicator.poolName = indexObj.optString("poolName");
                        indicator.poolUrl = indexObj.optString("poolUrl");
                        indicator.guideText = indexObj.optString("guideText");
                        indicator.guideUrl = indexObj.optString("guideUrl");
                        indicator.isCloudIndex = indexObj.optBoolean("isCloudIndex");
                        indicator.isMainIndex = indexObj.optBoolean("isMainIndex");
                        indicator.minVersion = indexObj.optString("minVersion");

                        JSONArray overlayArr = indexObj.optJSONArray("klineOverlays");
                        if (overlayArr != null && overlayArr.length() > 0) {
                            // The array is sized from the JSON length, and entries that are not
                            // objects leave their slot null. Readers of klineOverlays must
                            // therefore allow null elements.
                            indicator.klineOverlays = new KlineOverlay[overlayArr.length()];
                            for (int j = 0; j < overlayArr.length(); j++) {
                                JSONObject overlayObj = overlayArr.optJSONObject(j);
                                if (overlayObj != null) {
                                    String title = overlayObj.optString("title");
                                    String key = overlayObj.optString("key");
                                    String color = overlayObj.optString("color");
                                    indicator.klineOverlays[j] = new KlineOverlay(title, key, color);
                                }
                            }
                        }

                        indicator.showConcept = indexObj.optBoolean("showConcept");
                        indicator.checkRiskEval = indexObj.optBoolean("checkRiskEval");
                        indicator.drawMALine = indexObj.optBoolean("drawMALine");

                        // A later entry with the same id replaces an earlier one in the
                        // SparseArray, so only the last accepted entry for each id survives.
                        if (DatePatterns.acceptIndex(indicator, tag)) {
                            indexes.put(indicator.id, indicator);
                        }
                    }
                }
            }
        }

        // Templates must be parsed after indicators, because acceptTemplate receives the indexes
        // map. At this point that map holds only the indicators already accepted by acceptIndex.
        if (obj.has("TEMPLATE")) {
            JSONArray templateArr = obj.optJSONArray("TEMPLATE");
            if (templateArr != null && templateArr.length() > 0) {
                for (int i = 0; i < templateArr.length(); i++) {
                    JSONObject templateObj = templateArr.optJSONObject(i);
                    if (templateObj != null) {
                        IndicatorTemplate template = new IndicatorTemplate();
                        template.id = templateObj.optInt("id");
                        template.name = templateObj.optString("name");
                        template.flag = templateObj.optString("flag");
                        template.type = templateObj.optInt("type");

                        // The JSON key is read exactly as spelled. The ids are copied in order
                        // with no check here that they exist in indexes, and an entry that is not
                        // a number becomes 0.
                        JSONArray indexsArr = templateObj.optJSONArray("indexs");
                        if (indexsArr != null && indexsArr.length() > 0) {
                            template.indexIds = new int[indexsArr.length()];
                            for (int j = 0; j < indexsArr.length(); j++) {
                                template.indexIds[j] = indexsArr.optInt(j);
                            }
                        }

                        String rightsId = templateObj.optString("rightsId");
                        if (!TextUtils.isEmpty(rightsId)) {
                            template.rightsIds = rightsId.split("\\|");
                        }
                        template.rightsUrl = templateObj.optString("rightsUrl");

                        JSONArray scenesArr = templateObj.optJSONArray("scenes");
                        if (scenesArr != null && scenesArr.length() > 0) {
                            template.scenes = new int[scenesArr.length()];
                            for (int j = 0; j < scenesArr.length(); j++) {
                                template.scenes[j] = scenesArr.optInt(j);
                            }
                        }

                        // As with indicators, a later accepted template with a duplicate id
                        // overwrites the earlier one.
                        if (DatePatterns.acceptTemplate(template, indexes)) {
                            templates.put(template.id, template);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the shared preset instance, or null for an id that has no preset. For example, 1003
     * returns null.
     */
    public static Indicator getPresetIndex(int id) {
        return presetIndexes.get(id);
    }

    /**
     * Looks up by map key, not by the template's own id field. For example, 2007 returns the
     * five-star template whose id is 6007.
     */
    public static IndicatorTemplate getPresetTemplate(int id) {
        return presetTemplates.get(id);
    }

    /**
     * Like every preset builder, this returns a new object and sets only the core fields. Unset
     * fields keep Java defaults: the URL and text fields are null, klineOverlays is null, and
     * checkRiskEval is false, so canCheckRisk returns false for every preset.
     */
    public static Indicator buildTraditionalIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_TRADITIONAL;
        indicator.name = "传统模式";
        indicator.shortName = "";
        indicator.explain = "1、对个股而言蓝线是即时成交价线，波动非常明显，代表该种股票即时实时成交的价格。\n" +
                "黄线是当日平均成本线，是根据每笔成交量按照移动加权计算的价格的反映，\n" +
                "表示该种股票即时成交的平均价格（当日的平均成本），即当天成交总金额除以成交总股数。\n" +
                "2、个股蓝黄线的相对位置表示该股票走势的强弱:蓝线一直运行在黄线上方，\n" +
                "说明买盘积极，股价不跌，强势，否则为弱势。\n" +
                "3、对大盘而言蓝线表示大盘加权指数，证交所每日公布的大盘实际指数。\n" +
                "黄线是大盘不含加权的指标，即不考虑股票盘子的大小，\n" +
                "而将所有股票对指数影响看作相同而计算出的大盘指数。\n" +
                "4、当大盘指数上涨时，黄线在蓝线之上，表示流通盘较小的股票涨幅较大于大盘股；\n" +
                "反之，黄线在蓝线之下，说明盘小的股票涨幅小于大盘股。当大盘指数下跌时，\n" +
                "黄线在蓝线之上，表示流通盘较小的股票跌幅小于大盘股；反之，黄线在蓝线之下，说明盘小的股票跌幅大于大盘股。";
        indicator.flag = "";
        // Type 1 makes isAvailable return true before rightsIds are looked at.
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        // A single scene 0 makes matchesScene return true for any non-null StockData.
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildQianKunIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_QIANKUN;
        indicator.name = "乾坤模式";
        indicator.shortName = "";
        indicator.explain = "核心原理：\n" +
                "1.赢在精准狙击，采取精准狙击的手法交易，低买高卖，买入即盈利就是最好的风险保护盾！\n" +
                "2.锁定既得利润，落袋为安，到手的钱，就是真正的零风险！\n" +
                "3.量化分级评测，优化仓位配置，高概率机会重仓大赚，低概率机会，谨慎参与！\n\n" +
                "使用说明：\n" +
                "1.乾坤线，定乾坤，线上买涨，线下买跌；\n" +
                "2.出现红色“多线”，买涨做多；\n" +
                "3.出现蓝色“空线”，买跌做空！\n" +
                "4.星级机会，获利概率：五星>四星>三星，黄色星星买涨，蓝色星星买跌！";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildVolumeIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_VOLUME;
        indicator.name = "VOL";
        indicator.shortName = "";
        indicator.explain = "1.成交量大，代表交投热络，可界定为热门股；\n" +
                "2.底部起涨点出现大成交量(成交手数)，代表攻击量；\n" +
                "3.头部地区出现大成交量(成交手数)，代表出货量；\n" +
                "4.观察成交金额的变化，比观察成交手数更具意义，因为成交手数并未反应股价的涨跌的后所应支出的实际金额。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildRiskLineIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_RISK_LINE;
        indicator.name = "风警线";
        indicator.shortName = "";
        indicator.explain = "使用说明：\n" +
                "1.分时震荡线用于评估当前价格处于阶段的相对高低；\n" +
                "2.分时震荡线触及高位警戒线说明价格进入短期的绝对高位；\n" +
                "3.分时震荡线触及低位警戒线说明价格进入短期的绝对低位；\n" +
                "4.分时震荡线以波动平衡线作为波动中枢进行上下波动；\n" +
                "5.分时震荡线数值高于回落预警线时会出现黄色预警信号，提示注意高位回落；\n" +
                "6.分时震荡线数值低于回升预警线时会出现黄色预警信号，提示注意低位回升。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildMacdIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_MACD;
        indicator.name = "MACD";
        indicator.shortName = "";
        indicator.explain = "DIFF线　收盘价短期、长期指数平滑移动平均线间的差\n" +
                "DEA线　 DIFF线的M分钟指数平滑移动平均线\n" +
                "MACD线　DIFF线与DEA线的差，彩色柱状线\n" +
                "参数：SHORT(短期)、LONG(长期)、M 分钟，一般为12、26、9\n\n" +
                "用法：\n" +
                "1.DIFF、DEA均为正，DIFF向上突破DEA，买入信号。\n" +
                "2.DIFF、DEA均为负，DIFF向下跌破DEA，卖出信号。\n" +
                "3.DEA线与K线发生背离，行情反转信号。\n" +
                "4.分析MACD柱状线，由红变绿(正变负)，卖出信号；由绿变红，买入信号";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildCapitalFlowIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_CAPITAL_FLOW;
        indicator.name = "资金流向";
        indicator.shortName = "";
        indicator.explain = "基本说明：\n" +
                "分时资金流向实时统计主力资金的成交情况。主力净买显示的是全天主力主动性买入的金额。\n" +
                "基本使用：\n" +
                "1.红色资金柱，代表净流入；\n" +
                "2.蓝色资金柱，代表净流出；\n" +
                "3.主力净买累计曲线代表全天主力资金净流入金额及进出方向。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildMaIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_MA;
        indicator.name = "MA(均线)";
        indicator.shortName = "";
        indicator.explain = "1.股价高于平均线，视为强势；股价低于平均线，视为弱势；\n" +
                "2.平均线向上涨升，具有助涨力道；平均线向下跌降，具有助跌力道；\n" +
                "3.二条以上平均线向上交叉时，买进；\n" +
                "4.二条以上平均线向下交叉时，卖出；\n" +
                "5.移动平均线的信号经常落后股价，若以EXPMA 、VMA 辅助，可以改善。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildThemeKlineIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_THEME;
        indicator.name = "题材K线";
        indicator.shortName = "";
        indicator.explain = "1.什么是题材K线？\n\n" +
                "个股题材K线是用来复盘个股在历史每个上涨区间内命中的主线题材是哪些，从而知道个股每次的上涨是被什么题材驱动的，当我们发现关注的个股发出买入信号，同时K线上标识出命中了主线题材，那么这些个股可重点关注。\n\n" +
                "2.题材K线的画框规则：\n\n" +
                "（1）定位每个个股的上涨区间：\n" +
                "找出每个个股五星买卖点区间最高涨幅大于10%的买卖区间，若个股只发出了买入信号，那买卖区间则是发出买点的交易日至最新交易日；\n\n" +
                "（2）判断个股所属题材是否命中了上涨区间内每日的主线题材：\n" +
                "命中的含义：所属题材包含了当日的主线题材则算命中\n" +
                "主线题材判断规则：每个交易日近10日内上榜次数大于等于3次的一级题材，且多次上榜里至少有1次进入当日涨幅排名的前五。\n" +
                "上榜判断规则：题材涨幅进入每日题材涨幅排名前10名则为上榜。\n\n" +
                "（3）画框方法：\n" +
                "统计个股每个上涨区间内同一个题材命中主线题材的总次数， 若总次数>=上涨区间K线总根数*20%，则从题材第一根命中的K线开始画框，一直框至上涨区间内最后一根命中的K线，同时会在框的上方/下方标识出命中的题材名称，若K线框内命中了多个题材，则只会展示命中次数最多的前2个题材。";
        indicator.flag = "SVIP";
        // Type 4, not 1, so isAvailable falls through to Settings.hasRights with the three ids
        // below. Scenes 1 and 4 are tried in that order by matchesScene.
        indicator.type = 4;
        indicator.rightsIds = new String[]{"6296", "2116", "2118"};
        indicator.rightsUrl = "https://cdn.quotes.example/acm/202101/newsecondtqlq/index.html?tabindex=40";
        indicator.scenes = new int[]{1, 4};
        return indicator;
    }

    public static Indicator buildFiveStarIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_FIVE_STAR;
        indicator.name = "五星买卖点";
        indicator.shortName = "";
        indicator.explain = "指标说明：\n" +
                "一个能成功帮助您捕捉处于上升周期股票，专门挖掘深度低吸和趋势追涨的机的指标。\n" +
                "该指标主要是用来辅助决策，如果您关注的票发出了五星买点，同时也出现了红黄白任何一种K线，并且智能亮点里的关联题材也出现了五星买点，满足这些条件对您来说就是比较确定性的信号了，可以考虑开始建仓了。\n" +
                "五角星形的B点信号比方形的B点信号可参考性更高，信号更加确定。\n" +
                "如果您关注的票发出了卖点信号，就要开始控制仓位，注意风险。\n" +
                "做超短或短线的朋友，可以参考下该指标在五分钟，30分钟等日线周期以下的信号，做中长线的可以参考日线，周线，月线等日线周期以上的信号。\n" +
                "如果有朋友想看全市场发出了五星买点信号的股票集合，可以进入五星股票池查看。将个股加入自选股之后，当个股有新的五星买点信号或者五星卖点信号出现的时候将会收到推送提醒。\n" +
                "需要注意的几个小点：\n" +
                "1.这是一个盘中实时更新的指标，信号可能会变化也可能会消失，最好以收盘后的信号作为参考，盘后信号不再变化。\n" +
                "2.该指标仅在前复权状态下有效，不复权状态下的操盘信号均为错误信号！\n" +
                "3.BS点提示信号仅作为辅助决策投资参考，不作为投资建议，您应当独立自主决策和承担风险。";
        // The flag string is not read by isAvailable. With type 1, this indicator is available
        // whatever the flag says.
        indicator.flag = "限免";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{1};
        return indicator;
    }

    public static Indicator buildBollIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_BOLL;
        indicator.name = "BOLL";
        indicator.shortName = "";
        indicator.explain = "1.股价上升穿越布林线上限时，回档机率大；\n" +
                "2.股价下跌穿越布林线下限时，反弹机率大；\n" +
                "3.布林线震动波带变窄时，表示变盘在即；\n" +
                "4.BOLL须配合BB、WR使用。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    /**
     * The name and explain text are the same as buildVolumeIndex, but the id is different (4001).
     * It is the id that buildFiveStarTemplate references.
     */
    public static Indicator buildVolumeExtIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_VOLUME_EXT;
        indicator.name = "VOL";
        indicator.shortName = "";
        indicator.explain = "1.成交量大，代表交投热络，可界定为热门股；\n" +
                "2.底部起涨点出现大成交量(成交手数)，代表攻击量；\n" +
                "3.头部地区出现大成交量(成交手数)，代表出货量；\n" +
                "4.观察成交金额的变化，比观察成交手数更具意义，因为成交手数并未反应股价的涨跌的后所应支出的实际金额。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    /**
     * Differs from buildMacdIndex only in its id and in the wording of explain.
     */
    public static Indicator buildMacdDayIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_MACD_DAY;
        indicator.name = "MACD";
        indicator.shortName = "";
        indicator.explain = "DIFF线　收盘价短期、长期指数平滑移动平均线间的差\n" +
                "DEA线　 DIFF线的M日指数平滑移动平均线\n" +
                "MACD线　DIFF线与DEA线的差，彩色柱状线\n" +
                "参数：SHORT(短期)、LONG(长期)、M 天数，一般为12、26、9\n" +
                "用法：\n" +
                "1.DIFF、DEA均为正，DIFF向上突破DEA，买入信号。\n" +
                "2.DIFF、DEA均为负，DIFF向下跌破DEA，卖出信号。\n" +
                "3.DEA线与K线发生背离，行情反转信号。\n" +
                "4.分析MACD柱状线，由红变绿(正变负)，卖出信号；由绿变红，买入信号";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildKdjIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_KDJ;
        indicator.name = "KDJ";
        indicator.shortName = "";
        indicator.explain = "1.指标>80 时，回档机率大；指标&lt;20时，反弹机率大；\n" +
                "2.K在20左右向上交叉D时，视为买进信号；\n" +
                "3.K在80左右向下交叉D时，视为卖出信号；\n" +
                "4.J>100 时，股价易反转下跌；J&lt;0 时，股价易反转上涨；\n" +
                "5.KDJ 波动于50左右的任何信号，其作用不大。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        indicator.scenes = new int[]{0};
        return indicator;
    }

    public static Indicator buildSmartDataIndex() {
        Indicator indicator = new Indicator();
        indicator.id = MERGED_INDEX_SMART_DATA;
        indicator.name = "智能数据";
        indicator.shortName = "";
        indicator.explain = "包括龙虎榜-游资，龙虎榜-机构，龙虎榜普通上榜，高管增减持，大宗交易，涨停标识，当股票当天有以上情况出现则进行标识，长按可以查看数据明细。\n" +
                "同时展示北向持仓和机构持仓的数据，方便看主力持仓的变化。";
        indicator.flag = "";
        indicator.type = 1;
        indicator.rightsIds = null;
        indicator.rightsUrl = "";
        // Scenes 1 and 2. Any StockData that satisfies either category test matches.
        indicator.scenes = new int[]{1, 2};
        return indicator;
    }

    public static IndicatorTemplate buildTraditionalTemplate() {
        IndicatorTemplate template = new IndicatorTemplate();
        template.id = MERGED_TEMPLATE_TRADITIONAL;
        template.name = "传统模式";
        template.flag = "";
        template.type = 1;
        template.rightsIds = null;
        template.rightsUrl = "";
        // The index ids refer to preset index constants, so getPresetIndex can resolve each of
        // them. They are not looked up in any instance's indexes map here.
        template.indexIds = new int[]{MERGED_INDEX_TRADITIONAL, MERGED_INDEX_VOLUME};
        template.scenes = new int[]{1, 2, 7};
        return template;
    }

    public static IndicatorTemplate buildDecisionTemplate() {
        IndicatorTemplate template = new IndicatorTemplate();
        template.id = MERGED_TEMPLATE_DECISION;
        template.name = "乾坤决策";
        template.flag = "";
        template.type = 1;
        template.rightsIds = null;
        template.rightsUrl = "";
        // Lists three indicator ids and six scene codes. matchesScene returns true on the first
        // scene whose test passes.
        template.indexIds = new int[]{MERGED_INDEX_TRADITIONAL, MERGED_INDEX_VOLUME, MERGED_INDEX_CAPITAL_FLOW};
        template.scenes = new int[]{1, 2, 3, 5, 6, 7};
        return template;
    }

    public static IndicatorTemplate buildThemeKlineTemplate() {
        IndicatorTemplate template = new IndicatorTemplate();
        template.id = MERGED_TEMPLATE_THEME;
        template.name = "题材K线";
        template.flag = "SVIP";
        // Type 3, so isAvailable requires Settings.hasRights for the same three ids that
        // buildThemeKlineIndex uses.
        template.type = 3;
        template.rightsIds = new String[]{"6296", "2116", "2118"};
        template.rightsUrl = "https://cdn.quotes.example/acm/202101/newsecondtqlq/index.html?tabindex=40";
        template.indexIds = new int[]{MERGED_INDEX_THEME, MERGED_INDEX_SMART_DATA};
        template.scenes = new int[]{1, 4};
        return template;
    }

    public static IndicatorTemplate buildFiveStarTemplate() {
        IndicatorTemplate template = new IndicatorTemplate();
        template.id = MERGED_TEMPLATE_FIVE_STAR;
        template.name = "五星买卖点";
        template.flag = "限免";
        template.type = 1;
        template.rightsIds = null;
        template.rightsUrl = "";
        // Pairs the five-star indicator with MERGED_INDEX_VOLUME_EXT (4001), not
        // MERGED_INDEX_VOLUME (2001).
        template.indexIds = new int[]{MERGED_INDEX_FIVE_STAR, MERGED_INDEX_VOLUME_EXT};
        template.scenes = new int[]{1};
        return template;
    }

    /**
     * Returns the exact string passed to the constructor, not a re-serialization of the parsed
     * maps.
     */
    public String getJson() {
        return json;
    }

    /**
     * Returns null both for ids absent from the JSON and for ids that acceptIndex rejected.
     */
    public Indicator getIndex(int id) {
        return indexes.get(id);
    }

    /**
     * Returns null for ids that were never parsed and for ids that acceptTemplate rejected.
     */
    public IndicatorTemplate getTemplate(int id) {
        return templates.get(id);
    }

    /**
     * Public mutable fields are filled either by a preset builder or by the constructor's parsing
     * loop. Fields read from JSON default to "", 0, false or null when their key is missing.
     */
    public static class Indicator {
        public int id;
        public String name;
        public String shortName;
        public String explain;
        public String flag;
        public int type;
        public String[] rightsIds;
        public String rightsUrl;
        public int[] scenes;
        public String zfxxUrl;
        public String detailUrl;
        public String poolName;
        public String poolUrl;
        public String guideText;
        public String guideUrl;
        public boolean isCloudIndex;
        public boolean isMainIndex;
        public String minVersion;
        public KlineOverlay[] klineOverlays;
        public boolean showConcept;
        public boolean checkRiskEval;
        public boolean drawMALine;

        /**
         * Type 1 is always available. Any other type is available only if Settings.hasRights
         * accepts the rights ids, or if there are none. For example, the theme index (type 4 with
         * three ids) depends on hasRights, while the five-star index (type 1) returns true at
         * once.
         */
        public boolean isAvailable(Context context) {
            if (type == 1) {
                return true;
            }
            if (rightsIds != null && rightsIds.length != 0) {
                return Settings.hasRights(context, rightsIds);
            }
            return true;
        }

        /**
         * Tries each scene code in order and returns true on the first one whose test passes. For
         * example, scenes {1, 2} checks the category against scene 1 and then against scene 2. A
         * null StockData, or a null or empty scenes array, returns false.
         */
        public boolean matchesScene(StockData stockData) {
            if (stockData == null) {
                return false;
            }
            if (scenes != null && scenes.length > 0) {
                for (int i = 0; i < scenes.length; i++) {
                    int scene = scenes[i];
                    // Scene 0 matches unconditionally, so any later codes in the array are never
                    // tried.
                    if (scene == 0) {
                        return true;
                    } else if (scene == 1) {
                        // Scenes 1, 2, 6, 7 and 8 test only stockData.category. Scenes 3, 4 and 5
                        // test alpha and pivot together.
                        if (QuoteFormatter.isOneThreeOrNineteen(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 2) {
                        if (QuoteFormatter.isTwoOrFour(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 3) {
                        // Scenes 3, 4 and 5 pass both market and category to their checks, while
                        // the other codes pass only category.
                        if (TypeChecks.isZeroOrOneWithFive(stockData.market, stockData.category)) {
                            return true;
                        }
                    } else if (scene == 4) {
                        if (QuoteFormatter.isCategoryTwentySeven(stockData.market, stockData.category)) {
                            return true;
                        }
                    } else if (scene == 5) {
                        if (QuoteFormatter.isCategoryFive(stockData.market, stockData.category)) {
                            return true;
                        }
                    } else if (scene == 6) {
                        if (QuoteFormatter.isGroupSixToEight(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 7) {
                        if (QuoteFormatter.isCodeTwentyEight(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 8) {
                        if (QuoteFormatter.isCodeNine(stockData.category)) {
                            return true;
                        }
                    }
                }
                // Reached when no listed code matched. Codes outside 0 to 8 match nothing and are
                // passed over silently.
                return false;
            }
            return false;
        }

        /**
         * Needs checkRiskEval to be set, and then either the Settings requirement flag or one of
         * the rights. Since only JSON parsing sets checkRiskEval, every preset indicator returns
         * false here.
         */
        public boolean canCheckRisk(Context context) {
            return checkRiskEval && (Settings.isRiskCheckRequired(context) || Settings.hasAnyRight(context, rightsIds));
        }
    }

    /**
     * One overlay line parsed from "klineOverlays". Each of the three strings is "" when its key
     * is missing.
     */
    public static class KlineOverlay {
        public String title;
        public String key;
        public String color;

        public KlineOverlay(String title, String key, String color) {
            this.title = title;
            this.key = key;
            this.color = color;
        }
    }

    /**
     * Groups indicator ids under one selectable entry. Access rights and scene matching work the
     * same way as in Indicator.
     */
    public static class IndicatorTemplate {
        public int id;
        public String name;
        public String flag;
        public int type;
        public int[] indexIds;
        public String[] rightsIds;
        public String rightsUrl;
        public int[] scenes;

        /**
         * Same rule as Indicator.isAvailable. For example, the decision template (type 1) is
         * always available, while the theme template (type 3) depends on Settings.hasRights.
         */
        public boolean isAvailable(Context context) {
            if (type == 1) {
                return true;
            }
            if (rightsIds != null && rightsIds.length != 0) {
                return Settings.hasRights(context, rightsIds);
            }
            return true;
        }

        /**
         * Same scene codes and checks as Indicator.matchesScene, applied to this template's own
         * scenes array.
         */
        public boolean matchesScene(StockData stockData) {
            if (stockData == null) {
                return false;
            }
            if (scenes != null && scenes.length > 0) {
                for (int i = 0; i < scenes.length; i++) {
                    int scene = scenes[i];
                    if (scene == 0) {
                        return true;
                    } else if (scene == 1) {
                        if (QuoteFormatter.isOneThreeOrNineteen(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 2) {
                        if (QuoteFormatter.isTwoOrFour(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 3) {
                        if (TypeChecks.isZeroOrOneWithFive(stockData.market, stockData.category)) {
                            return true;
                        }
                    } else if (scene == 4) {
                        if (QuoteFormatter.isCategoryTwentySeven(stockData.market, stockData.category)) {
                            return true;
                        }
                    } else if (scene == 5) {
                        if (QuoteFormatter.isCategoryFive(stockData.market, stockData.category)) {
                            return true;
                        }
                    } else if (scene == 6) {
                        if (QuoteFormatter.isGroupSixToEight(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 7) {
                        if (QuoteFormatter.isCodeTwentyEight(stockData.category)) {
                            return true;
                        }
                    } else if (scene == 8) {
                        if (QuoteFormatter.isCodeNine(stockData.category)) {
                            return true;
                        }
                    }
                }
                // No listed scene matched, or only codes outside 0 to 8 were present.
                return false;
            }
            return false;
        }
    }
}
