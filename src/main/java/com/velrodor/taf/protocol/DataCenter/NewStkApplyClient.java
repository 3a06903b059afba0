/*
 * Builds calls for the getNewStkApplyList operation. The client holds a context and a service
 * name, and each createNewStkApplyCall wraps a NewStkApplyReq in a NewStkApplyCall. That call puts
 * the request under key "req" and unpacks the reply into a NewStkApplyResult holding the result
 * code and a NewStkApplyRsp.
 */
package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**新股申购相关数据接口
 */
public final class NewStkApplyClient {
    private final Context context;
    private final String serviceName;

    public NewStkApplyClient(Context context, String serviceName) {
        // Keeps the application context instead of the one passed in, so a long-lived client does
        // not hold on to a shorter-lived component.
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
    }

	/**
	 * 新股申购相关数据接口
	 * @param req 请求包
	 */
    public NewStkApplyCall createNewStkApplyCall(NewStkApplyReq req) {
        return new NewStkApplyCall(context, serviceName, req);
    }

	
	/***
	 * NewStkApplyClient.createNewStkApplyCall对应的结果数据
	 */
    public static final class NewStkApplyResult {
        public final int resultCode;
        public final NewStkApplyRsp response;

        public NewStkApplyResult(int resultCode, NewStkApplyRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
    
	
    public static final class NewStkApplyCall extends Request<NewStkApplyResult> {
    	private final NewStkApplyReq request;
        public NewStkApplyCall(Context context, String serviceName, NewStkApplyReq request) {
            super(context, serviceName, "getNewStkApplyList");
            this.request = request;
        }

		@Override
		public void fillRequest(UniPacket request) {
			request.put("req", this.request);
		}

		@Override
		public NewStkApplyResult parseResponse(UniPacket response) {
			// The result code is read under an empty key with 0 passed as its default. A fresh
			// NewStkApplyRsp is built on each parse and supplied as the default for "rsp".
			return new NewStkApplyResult(response.getInt("", 0), response.get("rsp", new NewStkApplyRsp()));
		}
    
    }
}
