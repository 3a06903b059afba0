/*
 * Sends account, remark, SMS and order requests through UserRequests and turns each reply into an
 * ApiResponse code and result, or into a plain count for the order query. Each method that passes
 * its argument checks runs exactly one request. It then applies the same two-level check. First,
 * the transport and envelope must pass: a non-null response, isSuccessful, data.status 0 and a
 * non-null data.rsp. If any of these fails, the code becomes -90001. Second, the service's own
 * return code chooses between filling the result and copying that code out. Most methods reject an
 * empty token with -90003, or another missing argument with -90004, before sending anything.
 */
package com.velrodor.sdk.user.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.CRM.CommonRsp;
import com.velrodor.taf.protocol.CRM.CrmAccountService.RequestSmsCodeByMobileResult;
import com.velrodor.taf.protocol.CRM.CrmService.IsFollowWXResult;
import com.velrodor.taf.protocol.CRM.CrmService.RegisterResult;
import com.velrodor.taf.protocol.CRM.CrmService.RequestSmsCodeByTokenResult;
import com.velrodor.taf.protocol.CRM.CrmService.RequestSmsCodeResult;
import com.velrodor.taf.protocol.CRM.CrmService.ResetPasswordResult;
import com.velrodor.taf.protocol.CRM.CrmService.VerifySmsCodeResult;
import com.velrodor.taf.protocol.CRM.RegUserByMobileRsp;
import com.velrodor.taf.protocol.CRM.SendCodeRsp;
import com.velrodor.taf.protocol.CRM.isFollowWXRsp;
import com.velrodor.taf.protocol.Order.GetUserOrderCountRsp;
import com.velrodor.taf.protocol.Order.OrderService.GetUserOrderCountResult;
import com.velrodor.taf.protocol.PStock.AddRemarkRsp;
import com.velrodor.taf.protocol.PStock.DelRemarkRsp;
import com.velrodor.taf.protocol.PStock.GetAllRemarkRsp;
import com.velrodor.taf.protocol.PStock.GetRemarkByScodeRsp;
import com.velrodor.taf.protocol.PStock.GetRemarkByScodesRsp;
import com.velrodor.taf.protocol.PStock.ModifyRemarkRsp;
import com.velrodor.taf.protocol.PStock.PStockService.AddRemarkResult;
import com.velrodor.taf.protocol.PStock.PStockService.DelRemarkResult;
import com.velrodor.taf.protocol.PStock.PStockService.GetAllRemarkResult;
import com.velrodor.taf.protocol.PStock.PStockService.GetRemarkByScodeResult;
import com.velrodor.taf.protocol.PStock.PStockService.GetRemarkByScodesResult;
import com.velrodor.taf.protocol.PStock.PStockService.ModifyRemarkResult;
import com.velrodor.taf.protocol.PStock.Remark;

import java.util.List;

import api.ApiResponse;

import entity.RemarkInfo;
import entity.QuoteResult;

import http.HttpClient;

import app.io.Logger2;

import network.Response;

class UserRequestHelper {

    private static final String tag = "e";

    private final HttpClient manager;

    UserRequestHelper(Context context) {
        manager = HttpClient.getInstance();
    }

    /**
     * No arguments are checked here. On iRet 0 the result is the server's sUserName. Any other
     * iRet becomes the code and is logged with sMsg.
     */
    ApiResponse<String> register(Context context, String userInfo, String pwd) {
        ApiResponse<String> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        Response<RegisterResult> response = UserRequests.register(context, userInfo, pwd).execute();
        if (!(response != null && response.isSuccessful() && response.data.status == 0 && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            RegUserByMobileRsp result = response.data.rsp;
            if (result.iRet == 0) {
                apiStatus.setResult(result.sUserName);
            } else {
                apiStatus.setCode(result.iRet);
                Logger2.log(context, tag, "register failed: ret = " + result.iRet + " msg = " + result.sMsg);
            }
        }
        return apiStatus;
    }

    /**
     * Only the token and content are checked. An empty stock code still reaches the server.
     * Success carries no result, so a code of 0 is the only signal.
     */
    ApiResponse<Void> addRemark(Context context, String token, int market, String code, String content) {
        ApiResponse<Void> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if(TextUtils.isEmpty(token)) {
            apiStatus.setCode(-90003);
            return apiStatus;
        }
        if(TextUtils.isEmpty(content)) {
            apiStatus.setCode(-90004);
            return apiStatus;
        }
        Response<AddRemarkResult> response = UserRequests.addRemark(context, token, market, code, content).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            AddRemarkRsp result = response.data.rsp;
            if (result.code != 0) {
                apiStatus.setCode(result.code);
                Logger2.log(context, tag, "addRemark failed: ret = " + result.code + " msg = " + result.message);
            }
        }
        return apiStatus;
    }

    /**
     * Only the token is checked; the type and code lists go to the server as given. On success the
     * QuoteResult is built from the reply's time field. It then collects the remarks that are
     * non-null and have a remark id. For example, three remarks with one empty id give two
     * entries.
     */
    ApiResponse<QuoteResult> getRemarksByStocks(Context context, String token, List<Integer> shareTypes, List<String> shareCodes, boolean isNeedShareNum, long lastRemarkTime) {
        ApiResponse<QuoteResult> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if(TextUtils.isEmpty(token)) {
            apiStatus.setCode(-90003);
            return apiStatus;
        }
        Response<GetRemarkByScodesResult> response = UserRequests.getRemarkByStocks(context, token, shareTypes, shareCodes, isNeedShareNum, lastRemarkTime).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            GetRemarkByScodesRsp result = response.data.rsp;
            if(result.code == 0) {
                // A reply whose remark array is null or empty still yields a QuoteResult with an
                // empty list, not a missing result.
                QuoteResult quoteResult = new QuoteResult(result.time);
                if (result.remarks != null && result.remarks.length > 0) {
                    for(Remark remark : result.remarks) {
                        if(remark != null && !TextUtils.isEmpty(remark.remarkid)) {
                            quoteResult.remarks.add(new RemarkInfo(remark));
                        }
                    }
                }
                apiStatus.setResult(quoteResult);
            } else {
                apiStatus.setCode(result.code);
                Logger2.log(context, tag, "getRemarkByStocks failed: ret = " + result.code + " msg = " + result.msg);
            }
        }
        return apiStatus;
    }

    /**
     * Pages through every remark with start and limit. Unlike getRemarksByStocks, the QuoteResult
     * here is built from the reply's total field. Remarks that are null or lack an id are dropped
     * in the same way.
     */
    ApiResponse<QuoteResult> getAllRemarks(Context context, String token, int start, int limit) {
        ApiResponse<QuoteResult> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if (TextUtils.isEmpty(token)) {
            apiStatus.setCode(-90003);
            return apiStatus;
        }
        Response<GetAllRemarkResult> response = UserRequests.getAllRemark(context, token, start, limit).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            GetAllRemarkRsp result = response.data.rsp;
            if (result.code == 0) {
                QuoteResult quoteResult = new QuoteResult(result.total);
                if (result.list != null && result.list.length > 0) {
                    for (Remark remark : result.list) {
                        if (remark != null && !TextUtils.isEmpty(remark.remarkid)) {
                            quoteResult.remarks.add(new RemarkInfo(remark));
                        }
                    }
                }
                apiStatus.setResult(quoteResult);
            } else {
                apiStatus.setCode(result.code);
                Logger2.log(context, tag, "getAllRemark failed: ret = " + result.code + " msg = " + result.message);
            }
        }
        return apiStatus;
    }

    /**
     * Needs a token and a stock code. A code of 0 does not guarantee a result.
     */
    ApiResponse<RemarkInfo> getRemarkByStock(Context context, String token, int market, String stockCode) {
        ApiResponse<RemarkInfo> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if(TextUtils.isEmpty(token)) {
            apiStatus.setCode(-90003);
            return apiStatus;
        }
        if (TextUtils.isEmpty(stockCode)) {
            apiStatus.setCode(-90004);
            return apiStatus;
        }
        Response<GetRemarkByScodeResult> response = UserRequests.getRemarkByStock(context, token, market, stockCode).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            GetRemarkByScodeRsp result = response.data.rsp;
            if(result.code == 0) {
                // With code 0, the result is left unset when the remark is null, has deleted equal
                // to 1, or has an empty id. Callers must read a missing result with code 0 as "no
                // remark for this stock".
                if(result.remark != null && result.remark.deleted != 1 && !TextUtils.isEmpty(result.remark.remarkid)) {
                    apiStatus.setResult(new RemarkInfo(result.remark));
                }
            } else {
                apiStatus.setCode(result.code);
                Logger2.log(context, tag, "getRemarkByStock failed: ret = " + result.code + " msg = " + result.message);
            }
        }
        return apiStatus;
    }

    /**
     * Needs both a token and a remark id. Success carries no result; a non-zero service code is
     * copied out and logged with msg.
     */
    ApiResponse<Void> deleteRemark(Context context, String token, String remarkID) {
        ApiResponse<Void> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if(TextUtils.isEmpty(token)) {
            apiStatus.setCode(-90003);
            return apiStatus;
        }
        if (TextUtils.isEmpty(remarkID)) {
            apiStatus.setCode(-90004);
            return apiStatus;
        }
        Response<DelRemarkResult> response = UserRequests.deleteRemark(context, token, remarkID).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            DelRemarkRsp result = response.data.rsp;
            if (result.code != 0) {
                apiStatus.setCode(result.code);
                Logger2.log(context, tag, "deleteRemark failed: ret = " + result.code + " msg = " + result.msg);
            }
        }
        return apiStatus;
    }

    /**
     * Needs a token and a remark id, but newContent is passed through unchecked, unlike the
     * content check in addRemark. Success carries no result.
     */
    ApiResponse<Void> modifyRemark(Context context, String token, String remarkID, String newContent) {
        ApiResponse<Void> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if(TextUtils.isEmpty(token)) {
            apiStatus.setCode(-90003);
            return apiStatus;
        }
        if(TextUtils.isEmpty(remarkID)) {
            apiStatus.setCode(-90004);
            return apiStatus;
        }
        Response<ModifyRemarkResult> response = UserRequests.modifyRemark(context, token, remarkID, newContent).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            ModifyRemarkRsp result = response.data.rsp;
            if (result.code != 0) {
                apiStatus.setCode(result.code);
                Logger2.log(context, tag, "modifyRemark failed: ret = " + result.code + " msg = " + result.msg);
            }
        }
        return apiStatus;
    }

    /**
     * A non-empty token takes precedence: it is sent to requestSMSCode and phone is ignored. Only
     * when the token is empty is the phone sent to requestSMSCodeByToken. With neither, the code
     * is -90004 and nothing is sent.
     */
    ApiResponse<String> requestSmsCode(Context context, String token, String phone) {
        ApiResponse<String> apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if (!TextUtils.isEmpty(token)) {
            Response<RequestSmsCodeResult> response = UserRequests.requestSMSCode(context, token).execute();
            if (!(response != null && response.isSuccessful()
                    && response.data.status == 0
                    && response.data.rsp != null)) {
                apiStatus.setCode(-90001);
            } else {
                SendCodeRsp result = response.data.rsp;
                // Both iRet 0 and 1 count as success and return the code id. Any other value
                // becomes the code.
                if (result.iRet == 0 || result.iRet == 1) {
                    apiStatus.setResult(result.sCodeID);
                } else {
                    apiStatus.setCode(result.iRet);
                    Logger2.log(context, tag, "requestSMSCode failed: ret = " + result.iRet + " msg = " + result.sMsg);
                }
            }
        } else if (!TextUtils.isEmpty(phone)) {
            Response<RequestSmsCodeByTokenResult> response = UserRequests.requestSMSCodeByToken(context, phone).execute();
            if (!(response != null && response.isSuccessful()
                    && response.data.status == 0
                    && response.data.rsp != null)) {
                apiStatus.setCode(-90001);
            } else {
                SendCodeRsp result = response.data.rsp;
                if (result.iRet == 0 || result.iRet == 1) {
                    apiStatus.setResult(result.sCodeID);
                } else {
                    apiStatus.setCode(result.iRet);
                    Logger2.log(context, tag, "requestSMSCode by token failed: ret = " + result.iRet + " msg = " + result.sMsg);
                }
            }
        }
        else {
            apiStatus.setCode(-90004);
        }
        return apiStatus;
    }

    /**
     * Uses a raw ApiResponse and sends token, mobile and smsCode without any local check. Only the
     * service's iRet decides the code; nothing is set as the result.
     */
    ApiResponse verifySmsCode(Context context, String token, String mobile, String smsCode) {
        ApiResponse apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        Response<VerifySmsCodeResult> response = UserRequests.verifySMSCode(context, token, mobile, smsCode).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            CommonRsp result = response.data.rsp;
            if (result.iRet != 0) {
                apiStatus.setCode(result.iRet);
                Logger2.log(context, tag, "verifySMSCode failed: ret = " + result.iRet + " msg = " + result.sMsg);
            }
        }
        return apiStatus;
    }

    /**
     * Accepts iRet 0 or 1 as success and returns sCodeID, like requestSmsCode. Other return codes
     * are copied out without being logged.
     */
    ApiResponse requestSmsCodeByMobile(Context context, String mobile) {
        Response<RequestSmsCodeByMobileResult> response = UserRequests.requestSMSCodeByMobile(context, mobile).execute();
        ApiResponse apiStatus = new ApiResponse<>();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            SendCodeRsp result = response.data.rsp;
            if (result.iRet == 0 || result.iRet == 1) {
                apiStatus.setResult(result.sCodeID);
            } else {
                apiStatus.setCode(result.iRet);
            }
        }
        return apiStatus;
    }

    /**
     * Needs either a token or a mobile number and returns -90004 when both are empty. With token
     * "t" and mobile "m", the request carries an empty token. With an empty mobile, it carries
     * "t".
     */
    ApiResponse resetPassword(Context context, String token, String newPwd, String mobile, String securityCode, String smsCode) {
        ApiResponse apiStatus = new ApiResponse<>();
        apiStatus.setCode(0);
        if(TextUtils.isEmpty(token) && TextUtils.isEmpty(mobile)) {
            apiStatus.setCode(-90004);
            return apiStatus;
        }
        // The token is only sent when no mobile number is given
        Response<ResetPasswordResult> response = UserRequests.resetPassword(context, TextUtils.isEmpty(mobile) ? token : "", mobile, securityCode, smsCode, newPwd).execute();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            CommonRsp result = response.data.rsp;
            if (result.iRet != 0) {
                apiStatus.setCode(result.iRet);
                Logger2.log(context, tag, "resetPassword failed: ret = " + result.iRet + " msg = " + result.sMsg);
            }
        }
        return apiStatus;
    }

    /**
     * The result is true only when iStatus equals 1. A non-zero iRet is copied into the code, and
     * the result is left unset.
     */
    ApiResponse<Boolean> isFollowWeixin(Context context, String token, String ssoID) {
        Response<IsFollowWXResult> response = UserRequests.isFollowWX(context, token, ssoID).execute();
        ApiResponse<Boolean> apiStatus = new ApiResponse<>();
        if (!(response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null)) {
            apiStatus.setCode(-90001);
        } else {
            isFollowWXRsp result = response.data.rsp;
            if (result.iRet == 0) {
                apiStatus.setResult(result.iStatus == 1);
            } else {
                apiStatus.setCode(result.iRet);
            }
        }
        return apiStatus;
    }

    /**
     * Returns iTotal on full success. Any failure at either check level returns 0, so callers
     * cannot tell a failed request from a user with no orders.
     */
    int getUserOrderCount(Context context, String token, int[] orderKind, int orderCondition) {
        Response<GetUserOrderCountResult> response = UserRequests.getUserOrderCount(context, token, orderKind, orderCondition).execute();
        if (response != null && response.isSuccessful()
                && response.data.status == 0
                && response.data.rsp != null) {
            GetUserOrderCountRsp result = response.data.rsp;
            if (result.iRet == 0) {
                return result.iTotal;
            }
        }
        return 0;
    }
}
