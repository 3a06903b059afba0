/*
 * Masks stock names inside text while SecretConfig.liveMode is on, using a rule list of stocks
 * fetched from MarketApi with a fixed query. preload or loadRulesAsync fills that list on a
 * background thread. Until the list has entries, maskText returns its input unchanged and
 * describeMatches returns an empty string. Both methods memoize results per source text, and a
 * memo entry is used only while SecretConfig.joinStarStatus equals the status recorded at the last
 * store. maskValue picks its masking style from that same status.
 */
package app.ui3;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import app.common.AppUtils;
import app.market.data.MarketApi;
import app.market.data.StockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensitiveTextMasker {

    private static volatile SensitiveTextMasker instance;

    public static SensitiveTextMasker getInstance(Context context){
        if(instance == null){
            synchronized (SensitiveTextMasker.class){
                if(instance == null){
                    instance = new SensitiveTextMasker(context);
                }
            }
        }
        return instance;
    }

    private Context context;
    private SensitiveTextMasker(Context context) {
        this.context = AppContext.get(context);
    }

    /**
     * CopyOnWriteArrayList lets the loader thread append while callers iterate; each loop works on
     * a snapshot.
     */
    private List<StockData> rules = new CopyOnWriteArrayList<>();

    private Map<String,String> cacheResult = new HashMap<>();
    private int cacheUpdateStatus;

    private Map<String,String> maskCacheResult = new HashMap<>();
    private int maskCacheUpdateStatus;

    // 查询需要脱敏名称的股票的条件
    private String ruleExpression = "( category = 3 AND  setcode = 1) OR ( category = 1 AND  setcode = 0) OR setcode = 7 OR (setcode = 2 AND category = 77 ) OR ( setcode = 13 OR setcode = 14 OR setcode = 15 AND ( category = 79 OR category = 83 )) OR setcode = 90 OR setcode = 91 OR setcode = 92 OR setcode = 93 OR setcode = 94 OR setcode = 95 OR setcode = 96 OR setcode = 97";

    private void loadRules(){
        List<StockData> result = MarketApi.fetchStockList(context, ruleExpression);
        // A null or empty fetch leaves the list untouched; otherwise the results are appended to
        // any earlier entries rather than replacing them.
        if (result != null && result.size() > 0) {
            rules.addAll(result);
        }
    }

    public static void preload(Context context) {
        getInstance(context).loadRulesAsync();
    }

    public String describeMatches(String sourceText){
        String ruleText = "";
        if(!SecretConfig.liveMode) return ruleText;
        if(TextUtils.isEmpty(sourceText)) return ruleText;
        // An empty cached value counts as a miss, so texts with no matches are scanned again on
        // each call.
        if(cacheResult.size() != 0 && cacheUpdateStatus == SecretConfig.joinStarStatus){
            String cacheResultValue = cacheResult.get(sourceText);
            if(!TextUtils.isEmpty(cacheResultValue)){
                return cacheResultValue;
            }
        }
        // Returning here skips the cache, so nothing is memoized before the rules arrive.
        if (rules.size() == 0) return ruleText;
        for (StockData stockData : rules) {
            if(sourceText.contains(stockData.name)){
                String maskedName = AppUtils.maskPartially(stockData.name);
                // Appends one name:masked; pair for each matching rule, in rule order.
                ruleText+=stockData.name+":"+maskedName+";";
            }
        }
        cacheUpdateStatus = SecretConfig.joinStarStatus;
        cacheResult.put(sourceText,ruleText);
        return ruleText;
    }

    public String maskText(String sourceText){
        if(!SecretConfig.liveMode) return sourceText;
        String replaceText = sourceText;
        if(TextUtils.isEmpty(replaceText)) return replaceText;
        if(maskCacheResult.size() != 0 && maskCacheUpdateStatus == SecretConfig.joinStarStatus){
            String cacheResultValue = maskCacheResult.get(sourceText);
            if(!TextUtils.isEmpty(cacheResultValue)){
                return cacheResultValue;
            }
        }
        if (rules.size() == 0) return replaceText;
        for (StockData stockData : rules) {
            if(replaceText.contains(stockData.name)){
                // Masks are applied cumulatively, so later rules are matched against text that
                // earlier rules have already masked.
                replaceText = maskValue(replaceText, stockData.name);
            }
        }
        maskCacheUpdateStatus = SecretConfig.joinStarStatus;
        maskCacheResult.put(sourceText,replaceText);
        return replaceText;
    }

    public List<StockData> getRules(){
        return rules;
    }

    public String maskValue(String sourceText,String maskContent){
        if(!TextUtils.isEmpty(maskContent)){
            // Status 0 stars the whole name: a five-character name becomes five asterisks at every
            // place it occurs in the text.
            if(SecretConfig.joinStarStatus == 0){
                String starText = String.join("", Collections.nCopies(maskContent.length(), "*"));
                sourceText = sourceText.replace(maskContent,starText);
            }else if(SecretConfig.joinStarStatus==1){
                if(maskContent.length()<=2){
                    sourceText = sourceText.replace(maskContent,"**");
                }else {
                    String starText = String.join("", Collections.nCopies(2, "*"));
                    sourceText = sourceText.replace(maskContent.substring(0,2), starText);
                }
            }else{
                // Any other status stars the last three characters. For ABCDE, each "CDE" in the
                // text becomes "***", giving "AB***". Names of three or fewer characters become
                // "***".
                if(maskContent.length()<=3){
                    sourceText = sourceText.replace(maskContent,"***");
                }else {
                    String starText = String.join("", Collections.nCopies(3, "*"));
                    sourceText = sourceText.replace(maskContent.substring(maskContent.length()-3), starText);
                }
            }
        }
        return sourceText;
    }

    public void loadRulesAsync(){
        ThreadUtils.execute(this::loadRules);
    }
}
