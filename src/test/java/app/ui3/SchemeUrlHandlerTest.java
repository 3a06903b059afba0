/*
 * Checks the app's routing table against the manifest. Each entry pairs a link string, either a
 * custom-scheme route or an http address, with the fully qualified activity class expected to
 * receive it. For each entry, SchemeUrlHandler.buildIntent turns the string into an Intent, the
 * package manager resolves it against the declared activities, and the resolved class name must
 * equal the expected one. A second test checks that resolveUrl gives an empty result for an H5
 * link that has no address.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each route and address that the app's code opens reaches, through the manifest, the screen that reads it. */
@RunWith(RobolectricTestRunner.class)
public class SchemeUrlHandlerTest {

    /**
     * Shared package prefix for the market screens; each use appends the rest, so M followed by
     * stock.MarketStockActivity gives the full class name.
     */
    private static final String M = "com.velrodor.market.";

    /** Route or address, as the code opens it, and the screen that reads it. */
    private static final String[][] ROUTES = {
            {"velrodor://market/stock?setcode=1&code=600000", M + "stock.MarketStockActivity"},
            {"velrodor://market/remark?setcode=1&code=600000", M + "stock.MarketRemarkActivity"},
            {"velrodor://market/pool?type=cdjj", M + "qinniu.activity.MarketCatchQNGCDetailActivity"},
            {"velrodor://market/news?type=notice", M + "optional.activity.MarketOptionalNewsActivity"},
            {"velrodor://market/blocktck?index=0", M + "activity.MarketThemeListWrapActivity"},
            {"velrodor://market/blocktcyd", M + "activity.MarketBlockTCYDActivity"},
            {"velrodor://market/risefall?type=1", M + "activity.MarketRiseFallActivity"},
            {"velrodor://market/alarm", M + "alarm.activity.MarketAlarmMainActivity"},
            {"velrodor://market/search", "com.velrodor.search.SearchMainActivity"},
            {"velrodor://market/l2", M + "l2.activity.MarketL2MainActivity"},
            {"velrodor://market/scan", M + "ocr.MarketOCRChooseActivity"},
            {"velrodor://market/list?type=1", M + "activity.MarketListActivity"},
            {"velrodor://market/record?type=1", M + "activity.MarketRecordListActivity"},
            {"velrodor://market/earneffect", M + "activity.MarketEarningEffectAndLosingEffectActivity"},
            {"velrodor://market/hotstock", M + "activity.MarketHotStockActivity"},
            {"velrodor://market/block?type=all", M + "activity.MarketBlockActivity"},
            {"velrodor://market/fundflow?type=1", M + "money.MarketMoneyFlowActivity"},
            {"velrodor://market/subject?type=1", M + "subject.MarketSubjectChangeActivity"},
            {"velrodor://market/main?type=optional", "com.velrodor.teach.MainActivity"},
            {"velrodor://market/tab?type=optional", "com.velrodor.teach.MainActivity"},
            {"velrodor://news/main?type=live", "com.velrodor.teach.MainActivity"},
            {"velrodor://news/tab?type=headline", "com.velrodor.teach.MainActivity"},
            {"velrodor://news?type=calendar", "com.velrodor.teach.MainActivity"},
            {"velrodor://catch/main?tab=pool", "com.velrodor.MainActivity"},
            {"velrodor://main/page", "com.velrodor.MainActivity"},
            {UrlConstants.ownAppDialogUrl, "com.velrodor.MainActivity"},
            {"velrodor://catch/trend?tab=1", M + "qinniu.activity.MarketCatchTrendActivity"},
            {"velrodor://catch/watch", M + "qinniu.activity.MarketShortWatchActivity"},
            {"velrodor://stock/riskalarm?type=sjbl", M + "activity.MarketThunderExplosionActivity"},
            {"velrodor://theme/persona?setcode=1&code=600000", M + "activity.MarketThemePersonaActivity"},
            {"velrodor://theme/wheel", M + "activity.MarketThemeWheelActivity"},
            {"velrodor://theme/rank?code=1", M + "activity.MarketThemeRankActivity"},
            {"velrodor://auction/record?type=chance", M + "activity.MarketAuctionRecordActivity"},
            {"velrodor://regulatory/info?type=wxh", M + "activity.MarketRegulatoryInfoActivity"},
            {"velrodor://eyeback/main", M + "activity.MarketEyeBackActivity"},
            {"velrodor://ainiusan/main", M + "activity.MarketAINiuSanActivity"},
            {"velrodor://mainoperate/list", M + "activity.MarketMainOperateActivity"},
            {"velrodor://surgedecode/main", M + "activity.MarketSurgeDecodeActivity"},
            {"velrodor://dragon/strategy", M + "activity.MarketDragonStrategyActivity"},
            {"velrodor://alarm/history?tab=1", M + "alarm.activity.MarketAlarmHistoryActivity"},
            {"velrodor://alarm/stockhistory?code=600000", M + "alarm.activity.MarketAlarmHistoryActivity"},
            {"velrodor://pdf/main?url=x", "com.velrodor.common.pdf.UPPDFViewerActivity"},
            {"velrodor://wxapp/mini?userName=x", "com.velrodor.common.miniProgram.UPMiniProgramActivity"},
            {"velrodor://advisor/chat?type=1&targetId=g100", "com.velrodor.sdk.advisor.activity.AdvisorAuthActivity"},
            {"velrodor://advisor/detail?advId=1", "com.velrodor.sdk.advisor.activity.AdvisorSpaceActivity"},
            {"velrodor://mine/main", "com.velrodor.mine.MineActivity"},
            {"velrodor://settings/main", "com.velrodor.settings.SettingsActivity"},
            {"velrodor://message/main", "com.velrodor.message.activity.MessageTypeActivity"},
            {"velrodor://message/list?type=1", "com.velrodor.message.activity.MessageListActivity"},
            {"velrodor://message/settings", "com.velrodor.settings.MessageSettingsActivity"},
            {"velrodor://home/prediskmustread", "com.velrodor.home.activity.HomePreDiskMustReadInfoActivity"},
            {"velrodor://private/policy", "com.velrodor.privacy.PrivacyPolicyActivity"},
            {"velrodor://user/login", "com.velrodor.user.activity.UserLoginActivity"},
            {"velrodor://user/bind", "com.velrodor.user.activity.UserBindPhoneActivity"},
            {"velrodor://user/order?type=1", "com.velrodor.user.activity.UserOrderActivity"},
            {UrlConstants.stockH5Url, "com.velrodor.common.webview.UPWebViewActivity"},
            {"http://stock.example/page", "com.velrodor.common.webview.UPWebViewActivity"},
    };

    /**
     * Several routes share a target: five go to the teach MainActivity and two alarm routes go to
     * the same history screen. The table therefore checks each string rather than each screen.
     */
    @Test
    public void eachRouteReachesTheScreenThatReadsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The loop stops at the first failing entry, so a later mismatch shows only once all
        // earlier entries pass.
        for (String[] route : ROUTES) {
            // Flags 0 leave out MATCH_DEFAULT_ONLY, so intent filters without the DEFAULT category
            // also match. A null result means no declared activity matched the intent.
            ResolveInfo found = context.getPackageManager().resolveActivity(SchemeUrlHandler.buildIntent(context, route[0]), 0);
            // The route string is the failure message, and a missing match is compared as null. An
            // unresolved route therefore fails with the expected class in the message instead of
            // throwing.
            assertEquals(route[0], route[1], found == null ? null : found.activityInfo.name);
        }
    }

    @Test
    public void anH5LinkWithoutItsAddressResolvesToNothing() {
        // An openurl link naming fun=H5 but carrying only an id has no address, so the result must
        // be empty, neither null nor the raw link.
        assertEquals("", SchemeUrlHandler.resolveUrl(RuntimeEnvironment.getApplication(), "openurl://fun=H5&id=1"));
    }
}
