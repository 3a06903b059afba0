/*
 * Builds fixed endpoint and page addresses once, when the class is initialised, picking each one
 * between a test host and a production host. The choice reads flags from SecretConfig, and every
 * ternary takes the test or staging address when its flag is true. Different fields read different
 * flags (isFormalEnvCached, isFormalEnv, advertisementTestEnv), so groups of addresses can point
 * at different environments at the same time. Because values are computed once, changing a flag
 * later does not affect the final fields. The three ad fields are not final and can be reassigned
 * at runtime.
 */
package app.ui3;

import android.text.TextUtils;

public final class UrlConstants {
    /**
     * Reads isFormalEnvCached rather than isFormalEnv, so this address can disagree with
     * neighbours that use the other flag.
     */
    public static final String contractUrl = SecretConfig.isFormalEnvCached ? "https://contract.test.vendor.example/contract/usercontract" : "https://r2.vendor.example/contract/usercontract";
    public static final String riskEvalUrl = SecretConfig.isFormalEnvCached ? "https://riskeval.test.vendor.example/riskevaluate/app/index.html" : "https://r2.vendor.example/riskevaluate/app/index.html";
    public static final String wxPushUrl = SecretConfig.isFormalEnvCached ? "https://wxpush.test.vendor.example/index" : "https://wxpush.vendor.example/index";
    /**
     * A non-empty advisorHost overrides both environment hosts; TextUtils.isEmpty treats null and
     * "" alike, so either falls back to the environment choice.
     */
    public static final String ntgHostUrl = !TextUtils.isEmpty(SecretConfig.advisorHost) ? SecretConfig.advisorHost : (SecretConfig.isFormalEnv ? "https://ntg.test.vendor.example/" : "https://ntgapp.vendor.example/");
    /**
     * Only an alias: it holds the same string as ntgHostUrl.
     */
    public static final String ntgUrl = ntgHostUrl;
    /**
     * The addresses below are built from ntgUrl and must stay after it, because static fields are
     * initialised in the order they appear.
     */
    public static final String hotListUrl = ntgUrl + "/point/hot/list/zhuanlan";
    public static final String tgsUrl = ntgUrl + "/person/tgs";
    public static final String tipsUrl = ntgUrl + "/person/tips";
    public static final String pointsUrl = ntgUrl + "/person/points";
    public static final String circlesUrl = ntgUrl + "/person/circles";
    public static final String serviceChatUrl = SecretConfig.isFormalEnv ? "https://im.test.vendor.example/app/chat/xtkfxc" : "https://kf.vendor.example/app/chat/xtkfxc";
    /**
     * advertisementTestEnv governs only the three ad addresses, and they are left non-final so
     * they can be switched after class load.
     */
    public static String adInfoUrl = SecretConfig.advertisementTestEnv ? "https://ggad.test.vendor.example/getInfo" : "https://adpub.vendor.example/getInfo";
    public static String adReportUrl = SecretConfig.advertisementTestEnv ? "https://ggad.test.vendor.example/report" : "https://adpub.vendor.example/report";
    public static String adJumpUrl = SecretConfig.advertisementTestEnv ? "https://ggad.test.vendor.example/jr" : "https://adpub.vendor.example/jr";
    public static final String shareUrl = SecretConfig.isFormalEnv ? "https://sharetest.vendor.example/share" : "https://sharecomm.vendor.example/share";
    public static final String shareStatUrl = SecretConfig.isFormalEnv ? "https://sharetest.vendor.example/stat" : "https://sharecomm.vendor.example/stat";
    public static final String markUrl = SecretConfig.isFormalEnv ? " https://daka.test.vendor.example/gnn/index" : "https://mark.vendor.example/gnn/index";
    public static final String ownAppUrl = SecretConfig.isFormalEnv ? "https://alllconf.test.vendor.example/own_app" : "https://terminal.vendor.example/own_app";
    /**
     * Embeds whichever ownAppUrl was chosen, unencoded, as the url query value of an app-scheme
     * link.
     */
    public static final String ownAppDialogUrl = "velrodor://main/dialog?url=" + ownAppUrl;
    public static final String shareDbqnUrl = SecretConfig.isFormalEnv ? "https://cdn.vendor.example/acm/201905/dbqnsharetesth5/index.html" : "https://cdn.vendor.example/acm/201905/dbqnshareh5/index.html";
    public static final String vipShareUrl = SecretConfig.isFormalEnv ? "https://cdn.vendor.example/acm/201910/gnnvipsharetesth5/index.html" : "https://cdn.vendor.example/acm/201910/gnnvipshareh5/index.html";
    public static final String poolShareUrl = SecretConfig.isFormalEnv ? "https://cdn.vendor.example/acm/201910/rwystocksharetesth5/index.html" : "https://cdn.vendor.example/acm/201910/rwystockpoolshareh5/index.html";
    /**
     * Ends in "articleid=", so callers append the article id directly.
     */
    public static final String columnShareUrl = SecretConfig.isFormalEnv ? "https://ntg.test.vendor.example/share/column?articleid=" : "https://ntgapp.vendor.example/share/column?articleid=";
    /**
     * The two branches differ in path and query as well as host: the test one uses /tg/consult
     * with tgname, production uses /tg/ask with tgId, mn and id.
     */
    public static final String consultUrl = SecretConfig.isFormalEnv ? "https://ntg.test.vendor.example/tg/consult?tgname=csm01" : "https://ntgapp.vendor.example/tg/ask?tgId=upyanbao&mn=teach&id=1";
    /**
     * Only the production address carries the trailing "?1" query.
     */
    public static final String stockPoolUrl = SecretConfig.isFormalEnv ? "https://mcppool.test.vendor.example/stock" : "https://mcppool.vendor.example/stock?1";
    public static final String poolShareHomeUrl = SecretConfig.isFormalEnv ? "https://poolshare.test.vendor.example/" : "https://poolshare.vendor.example/";
    /**
     * The test address sits on a different domain from production, unlike most neighbours that
     * only change the subdomain.
     */
    public static final String newIpoUrl = SecretConfig.isFormalEnv ? "https://newipo.test.vendorlab.example/" : "https://zx.vendor.example/newipo/";
    public static final String clueDetailUrl = SecretConfig.isFormalEnv ? "https://cfglocal.test.vendor.example/theme-front/h5/dist/index.html#/clue/detail" : "https://cdn.vendor.example/theme-front/h5/dist/index.html#/clue/detail";
    public static final String featuredFuncOneUrl = SecretConfig.isFormalEnv ? "https://ntg.test.vendor.example/featured/index?funcId=1" : "https://ntgapp.vendor.example/featured/index?funcId=1";
    public static final String featuredFuncTwoUrl = SecretConfig.isFormalEnv ? "https://ntg.test.vendor.example/featured/index?funcId=2" : "https://ntgapp.vendor.example/featured/index?funcId=2";
    public static final String featuredFuncThreeUrl = SecretConfig.isFormalEnv ? "https://ntg.test.vendor.example/featured/index?funcId=3" : "https://ntgapp.vendor.example/featured/index?funcId=3";
    /**
     * This address and lhbJgUrl differ only in the type parameter; both end in "dateValue=" so a
     * date string can be appended.
     */
    public static final String lhbYzUrl = SecretConfig.isFormalEnv ? "https://jglhb.test.vendorlab.example/lhb/lhbqjt?type=yzlhb&dateValue=" : "https://lhdj.vendor.example/lhb/lhbqjt?type=yzlhb&dateValue=";
    public static final String lhbJgUrl = SecretConfig.isFormalEnv ? "https://jglhb.test.vendorlab.example/lhb/lhbqjt?type=jglhb&dateValue=" : "https://lhdj.vendor.example/lhb/lhbqjt?type=jglhb&dateValue=";
    public static final String vipCenterUrl = SecretConfig.isFormalEnv ? "https://vipdemo.test.vendor.example/project-vip.html#/" : "https://cdn.vendor.example/acm/202006/gnnvipcenterh5/index.html#/";
    /**
     * The test side uses the staging build path on the same CDN host; both end in "code=" so a
     * code can be appended.
     */
    public static final String newThemeUrl = (SecretConfig.isFormalEnv ? "https://cdn.vendor.example/theme-front/h5-staging/dist/index.html#/newTheme/index?code="
            : "https://cdn.vendor.example/theme-front/h5/dist/index.html#/newTheme/index?code=");
    public static final String shareHomeUrl = (SecretConfig.isFormalEnv ? "https://sharetest.vendor.example/"
            : "https://sharecomm.vendor.example/");
    /**
     * The test side uses the h5-dev build path on the same host as production.
     */
    public static final String themeEntranceUrl = SecretConfig.isFormalEnv ? "https://cdn.vendor.example/theme-front/h5-dev/dist/index.html#/newTheme/entrance" : "https://cdn.vendor.example/theme-front/h5/dist/index.html#/newTheme/entrance";
    /**
     * The test path has no index.html before the fragment, while the production one does.
     */
    public static final String echelonUrl = SecretConfig.isFormalEnv ? "https://cfglocal.test.vendor.example/theme-front/h5-dev/dist/#/newTheme/echelon" : "https://cdn.vendor.example/theme-front/h5/dist/index.html#/newTheme/echelon";
    public static final String playerSignUrl = SecretConfig.isFormalEnv ? "https://lczqvideodev.test.vendor.example/app/video/playerSign" : "https://live3.vendor.example/app/video/playerSign";
    public static final String niusanDetailUrl = SecretConfig.isFormalEnv ? "https://tstc.test.vendor.example/theme-front/h5/dist/index.html#/niusan/detail" : "https://cdn.vendor.example/ainiusan/h5prod/dist/index.html#/niusan/detail";
    /**
     * The test and production addresses use entirely different domains.
     */
    public static final String newf10Url = SecretConfig.isFormalEnv ? "https://newf10.test.vendorproduct.example/newf10/mobile" : "https://dc.vendoroem.example/newf10/mobile";
    public static final String aiIndexUrl = SecretConfig.isFormalEnv ? "https://cdn.vendor.example/aifront/app-test/dist/index.html#/index/" : "https://cdn.vendor.example/aifront/app/dist/index.html#/index/";
    /**
     * Reads isFormalEnvCached. In production it points at the same page as vipCenterUrl's
     * production address, without the "#/" fragment.
     */
    public static final String vipTransferUrl = SecretConfig.isFormalEnvCached ? "https://cdn.vendor.example/acm/201907/gnnviptransferteszh5/index.html" : "https://cdn.vendor.example/acm/202006/gnnvipcenterh5/index.html";
    public static final String diagnoseUrl = SecretConfig.isFormalEnv ? "https://gnndiagnosestock.test.vendor.example/gnn/detail" : "https://diagnosis.vendor.example/gnn/detail";
    /** Base of the theme and industry pages: /setCode/path[/index] is appended. */
    public static final String stockBaseUrl = SecretConfig.isFormalEnv ? "https://cfglocal.test.vendor.example/theme-front/h5/dist/index.html#/stock" : "https://cdn.vendor.example/theme-front/h5/dist/index.html#/stock";
    /**
     * Picks its test host from the lab domain, like newIpoUrl and the two lhb addresses.
     */
    public static final String stockH5Url = SecretConfig.isFormalEnv ? "https://ntgai.test.vendorlab.example/several/stock/h5" : "https://ntgai.vendor.example/several/stock/h5";
    /**
     * Reads isFormalEnvCached, together with the contract, risk evaluation, push and VIP transfer
     * addresses.
     */
    public static final String payOrderUrl = SecretConfig.isFormalEnvCached ? "https://pay.test.vendor.example/myorder" : "https://pay.vendor.example/myorder";
}
