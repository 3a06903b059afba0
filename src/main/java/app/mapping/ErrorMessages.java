/*
 * Turns negative numeric error codes into localized text by choosing a StringResIds id and reading
 * it through Context.getString. getErrorText is the general table, and getMessageOrDefault and
 * getMessage add fallbacks on top of it. The other getters are per-domain tables that test -90001
 * first and end in a fixed default id, so they always resolve some resource. getErrorText and
 * getStockError instead keep the caller's msgId for codes they don't list, and return "" when that
 * id is not positive.
 */
package app.mapping;

import android.content.Context;
import android.text.TextUtils;

import app.resources.StringResIds;

/**
 * 错误码
 *
 */
public class ErrorMessages {

    /**
     * 转换成错误描述
     *
     * @param code    错误码
     * @param msgId   错误消息id
     * @return 错误描述
     */
    public static String getErrorText(Context context, int code, int msgId, String channel) {
        // A matched code overwrites the caller's msgId, while unmatched codes keep it. For
        // example, code -3 with msgId 42 reads common_error_3, but code -50 with msgId 0 returns
        // "".
        if (code == -90001) {
            msgId = StringResIds.common_error_90001;
        } else if (code == -1) {
            msgId = StringResIds.common_error_1;
        } else if (code == -2) {
            msgId = StringResIds.common_error_2;
        } else if (code == -3) {
            msgId = StringResIds.common_error_3;
        } else if (code == -4) {
            msgId = StringResIds.common_error_4;
        } else if (code == -5) {
            msgId = StringResIds.common_error_5;
        } else if (code == -6) {
            msgId = StringResIds.common_error_6;
        } else if (code == -7) {
            msgId = StringResIds.common_error_7;
        } else if (code == -8) {
            msgId = StringResIds.common_error_8;
        } else if (code == -9) {
            // -9 is the only code whose text depends on channel. TextUtils.equals accepts null, so
            // a null channel simply picks common_error_9.
            if (TextUtils.equals(channel, "qq")) {
                msgId = StringResIds.common_error_9_qq;
            } else {
                msgId = StringResIds.common_error_9;
            }
        } else if (code == -10) {
            msgId = StringResIds.common_error_10;
        } else if (code == -11) {
            msgId = StringResIds.common_error_11;
        } else if (code == -12) {
            msgId = StringResIds.common_error_12;
        } else if (code == -13) {
            msgId = StringResIds.common_error_13;
        } else if (code == -14) {
            msgId = StringResIds.common_error_14;
        } else if (code == -15) {
            msgId = StringResIds.common_error_15;
        } else if (code == -16) {
            msgId = StringResIds.common_error_16;
        } else if (code == -100) {
            msgId = StringResIds.common_error_100;
        }
        // A msgId of zero or below is never looked up and gives "". Callers use this empty result
        // to detect an unlisted code.
        return msgId > 0 ? context.getString(msgId) : "";
    }

    /** 通用错误码的描述（同getErrorText），未列出的错误码用defMsg */
    public static String getMessageOrDefault(Context context, int code, String defMsg) {
        // Passing msgId 0 makes every unlisted code come back empty, which the next line turns
        // into defMsg. The null channel sends -9 to common_error_9. For example, code -7 gives the
        // common_error_7 text, and code -42 gives defMsg.
        String msg = getErrorText(context, code, 0, null);
        return TextUtils.isEmpty(msg) ? defMsg : msg;
    }

    public static String getMessage(Context context, int code) {
        // The default text is read on every call, even when the code turns out to be listed.
        return getMessageOrDefault(context, code, context.getString(StringResIds.common_error_default));
    }

    public static String getLoginError(Context context, int code) {
        // In the conditional chain the first matching code wins. Codes -4, -5, -7, -8, -11..-13,
        // -15 and -16 are not listed here, so they fall to common_error_default even though
        // getErrorText has text for them.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.login_error_1
                : code == -2 ? StringResIds.login_error_2
                : code == -3 ? StringResIds.login_error_3
                : code == -6 ? StringResIds.login_error_6
                : code == -9 ? StringResIds.login_error_9
                : code == -10 ? StringResIds.login_error_10
                : code == -14 ? StringResIds.login_error_14
                : code == -100 ? StringResIds.login_error_100
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    public static String getTradeError(Context context, int code) {
        // Uses the same pattern as getLoginError with trade_error ids, and adds -4.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.trade_error_1
                : code == -2 ? StringResIds.trade_error_2
                : code == -3 ? StringResIds.trade_error_3
                : code == -4 ? StringResIds.trade_error_4
                : code == -6 ? StringResIds.trade_error_6
                : code == -9 ? StringResIds.trade_error_9
                : code == -10 ? StringResIds.trade_error_10
                : code == -14 ? StringResIds.trade_error_14
                : code == -100 ? StringResIds.trade_error_100
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    /**
     * Works like getErrorText but with a shorter table. It also maps -90003, which no other method
     * here handles. Unlisted codes keep the caller's msgId, subject to the same guard that returns
     * "" for zero or below.
     */
    public static String getStockError(Context context, int code, int msgId) {
        if (code == -90001) {
            msgId = StringResIds.common_error_90001;
        } else if (code == -90003) {
            msgId = StringResIds.common_error_90003;
        } else if (code == -1) {
            msgId = StringResIds.common_error_1;
        } else if (code == -3) {
            msgId = StringResIds.common_error_3;
        } else if (code == -100) {
            msgId = StringResIds.common_error_100;
        }
        return msgId > 0 ? context.getString(msgId) : "";
    }

    public static String getDataError(Context context, int code) {
        // The fallback is data_error_default rather than common_error_default. -10001 maps to
        // data_error_10001.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -3 ? StringResIds.data_error_3
                : code == -100 ? StringResIds.data_error_100
                : code == -10001 ? StringResIds.data_error_10001
                : StringResIds.data_error_default;
        return context.getString(msgId);
    }

    public static String getNetworkError(Context context, int code) {
        // -10001 reuses data_error_10001, the same text getDataError gives. All tested codes are
        // distinct, so the order of the tests does not change the result.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.network_error_1
                : code == -100 ? StringResIds.network_error_100
                : code == -6 ? StringResIds.network_error_6
                : code == -10 ? StringResIds.network_error_10
                : code == -14 ? StringResIds.network_error_14
                : code == -15 ? StringResIds.network_error_15
                : code == -10001 ? StringResIds.data_error_10001
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    public static String getTimeoutError(Context context, int code) {
        // Every code except -90001 gives timeout_error, including 0 and positive codes.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : StringResIds.timeout_error;
        return context.getString(msgId);
    }

    public static String getAccountError(Context context, int code) {
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.account_error_1
                : code == -100 ? StringResIds.account_error_100
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    public static String getSessionError(Context context, int code) {
        // Every code except -90001 gives session_error.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : StringResIds.session_error;
        return context.getString(msgId);
    }

    public static String getQuoteError(Context context, int code) {
        // Only -1, -4 and -100 have quote-specific text. All other codes apart from -90001 get
        // common_error_default.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.quote_error_1
                : code == -4 ? StringResIds.quote_error_4
                : code == -100 ? StringResIds.quote_error_100
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    public static String getOrderError(Context context, int code) {
        // This is the largest table. It covers -1..-16, -100, -102, -103 and -201..-213, and its
        // fallback is order_error_default. A code such as -101 or -214 lands on that default.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.order_error_1
                : code == -2 ? StringResIds.order_error_2
                : code == -3 ? StringResIds.order_error_3
                : code == -4 ? StringResIds.order_error_4
                : code == -5 ? StringResIds.order_error_5
                : code == -6 ? StringResIds.order_error_6
                : code == -7 ? StringResIds.order_error_7
                : code == -8 ? StringResIds.order_error_8
                : code == -9 ? StringResIds.order_error_9
                : code == -10 ? StringResIds.order_error_10
                : code == -11 ? StringResIds.order_error_11
                : code == -12 ? StringResIds.order_error_12
                : code == -13 ? StringResIds.order_error_13
                : code == -14 ? StringResIds.order_error_14
                : code == -15 ? StringResIds.order_error_15
                : code == -16 ? StringResIds.order_error_16
                : code == -100 ? StringResIds.order_error_100
                : code == -102 ? StringResIds.order_error_102
                : code == -103 ? StringResIds.order_error_103
                : code == -201 ? StringResIds.order_error_201
                : code == -202 ? StringResIds.order_error_202
                : code == -203 ? StringResIds.order_error_203
                : code == -204 ? StringResIds.order_error_204
                : code == -205 ? StringResIds.order_error_205
                : code == -206 ? StringResIds.order_error_206
                : code == -207 ? StringResIds.order_error_207
                : code == -208 ? StringResIds.order_error_208
                : code == -209 ? StringResIds.order_error_209
                : code == -210 ? StringResIds.order_error_210
                : code == -211 ? StringResIds.order_error_211
                : code == -212 ? StringResIds.order_error_212
                : code == -213 ? StringResIds.order_error_213
                : StringResIds.order_error_default;
        return context.getString(msgId);
    }

    public static String getFeedbackError(Context context, int code) {
        // -100 borrows data_error_100 from the data table. Unlisted codes fall to
        // feedback_error_default.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.feedback_error_1
                : code == -100 ? StringResIds.data_error_100
                : code == -2 ? StringResIds.feedback_error_2
                : StringResIds.feedback_error_default;
        return context.getString(msgId);
    }

    public static String getPasswordError(Context context, int code) {
        // Covers the same code set as getLoginError, with password_error ids.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.password_error_1
                : code == -2 ? StringResIds.password_error_2
                : code == -3 ? StringResIds.password_error_3
                : code == -6 ? StringResIds.password_error_6
                : code == -9 ? StringResIds.password_error_9
                : code == -10 ? StringResIds.password_error_10
                : code == -14 ? StringResIds.password_error_14
                : code == -100 ? StringResIds.password_error_100
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    public static String getCaptchaError(Context context, int code) {
        // Covers -1, -4, -5, -7, -8, -16 and -100. Everything else apart from -90001 gets
        // common_error_default.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.captcha_error_1
                : code == -100 ? StringResIds.captcha_error_100
                : code == -4 ? StringResIds.captcha_error_4
                : code == -5 ? StringResIds.captcha_error_5
                : code == -7 ? StringResIds.captcha_error_7
                : code == -8 ? StringResIds.captcha_error_8
                : code == -16 ? StringResIds.captcha_error_16
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }

    public static String getDeleteError(Context context, int code) {
        // Covers the same code set as getLoginError and getPasswordError, with delete_error ids.
        int msgId = code == -90001 ? StringResIds.common_error_90001 : code == -1 ? StringResIds.delete_error_1
                : code == -2 ? StringResIds.delete_error_2
                : code == -3 ? StringResIds.delete_error_3
                : code == -6 ? StringResIds.delete_error_6
                : code == -9 ? StringResIds.delete_error_9
                : code == -10 ? StringResIds.delete_error_10
                : code == -14 ? StringResIds.delete_error_14
                : code == -100 ? StringResIds.delete_error_100
                : StringResIds.common_error_default;
        return context.getString(msgId);
    }
}
