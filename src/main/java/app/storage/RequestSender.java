package app.storage;

import android.content.Context;

import app.link.UriHolder;

import com.velrodor.common.sandbox.request.SAFBaseRequest;

/**
 * 存储策略接口
 */
public interface RequestSender {

    <T extends SAFBaseRequest> UriHolder execute(Context context, T request);

    <T extends SAFBaseRequest> UriHolder executeCached(Context context, T request);

    <T extends SAFBaseRequest> UriHolder executeWithRetry(Context context, T request);
}
