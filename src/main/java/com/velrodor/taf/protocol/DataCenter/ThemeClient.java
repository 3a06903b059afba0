/*
 * Produces calls for two theme queries against one service: getThemeListByStock takes a
 * GetThemeListByStockReq, and getThemeList takes a GetThemeListReq. Each create method builds a
 * new call from the stored application context and service name. Each call places its request
 * under "req" and parses the reply into a result object holding the int result code and the
 * response struct found under "rsp". The two call classes differ only in operation name and types.
 */
package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**题材相关数据接口
 */
public final class ThemeClient {
    private final Context context;
    private final String serviceName;

    public ThemeClient(Context context, String serviceName) {
        // Only the application context is kept, so the client does not hold the caller's possibly
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
    }

	/**
	 * 按股票查询题材列表
	 * @param req 请求包
	 */
    public ThemeListByStockCall createThemeListByStockCall(GetThemeListByStockReq req) {
        return new ThemeListByStockCall(context, serviceName, req);
    }

	
	/***
	 * ThemeClient.createThemeListByStockCall对应的结果数据
	 */
    public static final class ThemeListByStockResult {
        public final int resultCode;
        public final GetThemeListByStockRsp response;

        public ThemeListByStockResult(int resultCode, GetThemeListByStockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
    
	
    public static final class ThemeListByStockCall extends Request<ThemeListByStockResult> {
    	private final GetThemeListByStockReq request;
        public ThemeListByStockCall(Context context, String serviceName, GetThemeListByStockReq request) {
            super(context, serviceName, "getThemeListByStock");
            this.request = request;
        }

		@Override
		public void fillRequest(UniPacket request) {
			// this.request refers to the stored request struct, while the bare name is the
			// UniPacket parameter.
			request.put("req", this.request);
		}

		@Override
		public ThemeListByStockResult parseResponse(UniPacket response) {
			// A new GetThemeListByStockRsp is created on every parse as the default for "rsp". 0
			// is passed as the default for the result code under the empty key.
			return new ThemeListByStockResult(response.getInt("", 0), response.get("rsp", new GetThemeListByStockRsp()));
		}
    
    }
	/**
	 * 查询题材列表
	 * @param req 请求包
	 */
    public ThemeListCall createThemeListCall(GetThemeListReq req) {
        return new ThemeListCall(context, serviceName, req);
    }

	
	/***
	 * ThemeClient.createThemeListCall对应的结果数据
	 */
    public static final class ThemeListResult {
        public final int resultCode;
        public final GetThemeListRsp response;

        public ThemeListResult(int resultCode, GetThemeListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
    
	
    public static final class ThemeListCall extends Request<ThemeListResult> {
    	private final GetThemeListReq request;
        public ThemeListCall(Context context, String serviceName, GetThemeListReq request) {
            // Both call classes take their service name from the same client and differ here only
            // in the operation string.
            super(context, serviceName, "getThemeList");
            this.request = request;
        }

		@Override
		public void fillRequest(UniPacket request) {
			request.put("req", this.request);
		}

		@Override
		public ThemeListResult parseResponse(UniPacket response) {
			return new ThemeListResult(response.getInt("", 0), response.get("rsp", new GetThemeListRsp()));
		}
    
    }
}
