/*
 * Wraps the getOtherInfo operation. createOtherInfoCall builds an OtherInfoCall from the stored
 * application context and service name. fillRequest places the OtherInfoReq under "req", and
 * parseResponse returns an OtherInfoResult with the int result code and the OtherInfoRsp found
 * under "rsp".
 */
package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**其他信息相关接口
 */
public final class OtherInfoClient {
    private final Context context;
    private final String serviceName;

    public OtherInfoClient(Context context, String serviceName) {
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
    }

	/**
	 * 创建getOtherInfo请求
	 * @param req 请求包
	 */
    public OtherInfoCall createOtherInfoCall(OtherInfoReq req) {
        return new OtherInfoCall(context, serviceName, req);
    }

	
	/***
	 * OtherInfoClient.createOtherInfoCall对应的结果数据
	 */
    public static final class OtherInfoResult {
        public final int resultCode;
        public final OtherInfoRsp response;

        public OtherInfoResult(int resultCode, OtherInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
    
	
    public static final class OtherInfoCall extends Request<OtherInfoResult> {
    	private final OtherInfoReq request;
        public OtherInfoCall(Context context, String serviceName, OtherInfoReq request) {
            super(context, serviceName, "getOtherInfo");
            this.request = request;
        }

		@Override
		public void fillRequest(UniPacket request) {
			// Uses this.request because the parameter named request is the outgoing UniPacket,
			// which shadows the field.
			request.put("req", this.request);
		}

		@Override
		public OtherInfoResult parseResponse(UniPacket response) {
			// As in the other clients' calls, the result code comes from the empty key with 0 as
			// its default, and the response defaults to a new OtherInfoRsp.
			return new OtherInfoResult(response.getInt("", 0), response.get("rsp", new OtherInfoRsp()));
		}
    
    }
}
