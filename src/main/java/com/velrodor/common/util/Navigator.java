/*
 * Static shortcuts that the screens call to open pages. Each method hands its arguments unchanged
 * to one AppRouter call or to SchemeUrlHandler.openUrl, so several names often lead to the same
 * page. No method checks its arguments or keeps state. Changing where a page goes means changing
 * the single router call that all of its aliases share.
 */
package com.velrodor.common.util;

import android.content.Context;

import java.util.List;

import app.common.AppRouter;
import app.ui3.SchemeUrlHandler;

/**
 * The screens' short ways to the login, message, order, settings, stock, subject and web pages; each
 * goes through {@link AppRouter}'s routes or {@link SchemeUrlHandler}.
 */
public final class Navigator {

    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private Navigator() {
    }

    /**
     * The first of three login aliases; gotoLogin and startLogin below make the same
     * AppRouter.openLogin call with the same context.
     */
    public static void openLogin(Context context) {
        AppRouter.openLogin(context);
    }

    public static void gotoLogin(Context context) {
        AppRouter.openLogin(context);
    }

    public static void startLogin(Context context) {
        AppRouter.openLogin(context);
    }

    /**
     * openMessageCenter, startMessageCenter and openMessage all land on AppRouter.openMessageMain,
     * so they open one and the same page.
     */
    public static void openMessageCenter(Context context) {
        AppRouter.openMessageMain(context);
    }

    public static void startMessageCenter(Context context) {
        AppRouter.openMessageMain(context);
    }

    public static void openMessage(Context context) {
        AppRouter.openMessageMain(context);
    }

    /**
     * orderType and statusValue go to AppRouter.openUserOrders unchecked; which values it accepts
     * is decided there.
     */
    public static void startOrderList(Context context, int orderType, int statusValue) {
        AppRouter.openUserOrders(context, orderType, statusValue);
    }

    public static void startSettings(Context context) {
        AppRouter.openSettings(context);
    }

    /**
     * The search screen and openStockSelect below share AppRouter.openSearch; stock selection has
     * no route of its own.
     */
    public static void startSearchActivity(Context context) {
        AppRouter.openSearch(context);
    }

    public static void openStockSelect(Context context) {
        AppRouter.openSearch(context);
    }

    /**
     * One of three stock page aliases (with gotoStock and navigateToStock); the setCode and code
     * pair is forwarded as given.
     */
    public static void startStockDetail(Context context, int setCode, String code) {
        AppRouter.openStock(context, setCode, code);
    }

    public static void gotoStock(Context context, int setCode, String code) {
        AppRouter.openStock(context, setCode, code);
    }

    public static void navigateToStock(Context context, int setCode, String code) {
        AppRouter.openStock(context, setCode, code);
    }

    /** A subject (theme block) opens as the block's own stock page. */
    public static void openSubject(Context context, int setCode, String code) {
        AppRouter.openStock(context, setCode, code);
    }

    /**
     * The two lists and the index go to AppRouter.openStocks unchanged; openSubjectList below
     * makes the identical call.
     */
    public static void gotoStockDetail(Context context, List<Integer> setCodes, List<String> codes, int index) {
        AppRouter.openStocks(context, setCodes, codes, index);
    }

    public static void openSubjectList(Context context, List<Integer> setCodes, List<String> codes, int index) {
        AppRouter.openStocks(context, setCodes, codes, index);
    }

    /**
     * Opens the market list of the given type, passing null as the router's third argument.
     */
    public static void gotoBlockList(Context context, String type) {
        AppRouter.openMarketList(context, type, null);
    }

    public static void gotoSubjectChange(Context context, String type) {
        AppRouter.openSubject(context, type);
    }

    /** The fund-flow page on the given market tab. */
    public static void open(Context context, String tab) {
        AppRouter.openFundFlow(context, tab);
    }

    /**
     * One of four URL openers (with openUrl, openPage and navigate) that each hand only the url to
     * SchemeUrlHandler.openUrl.
     */
    public static void open(Context context, String url, String title) {
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void openPage(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }

    public static void navigate(Context context, String url) {
        SchemeUrlHandler.openUrl(context, url);
    }

    /** The advisor detail page's address for the given id key, id and tab. */
    public static String getConfig(String targetIdKey, String targetId, String tab) {
        return AppRouter.buildAdvisorDetailUrl(targetIdKey, targetId, tab);
    }
}
