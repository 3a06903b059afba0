/*
 * Builds UPS data calls for one service. createUpsCall wraps a UPSRequest in an UpsCall, which
 * puts the request into the outgoing packet under "req". UpsCall then turns the reply into a
 * QuantResult that holds the return code and the decoded UPResponse.
 */
package com.velrodor.taf.protocol.algo;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/** 量化数据(UPS)接口
 */
public final class QuantProxy {
    private final Context context;
    private final String serviceName;

    public QuantProxy(Context context, String serviceName) {
        // Keeps the application context, so a proxy made from an Activity does not hold on to that
        // Activity.
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
    }

	/**
	 * 创建UPS数据请求
	 * @param req 请求包
	 */
    public UpsCall createUpsCall(UPSRequest req) {
        return new UpsCall(context, serviceName, req);
    }

	/***
	 * QuantProxy.createUpsCall对应的结果数据
	 */
    public static final class QuantResult {
        public final int resultCode;
        public final UPResponse response;

        public QuantResult(int resultCode, UPResponse response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class UpsCall extends Request<QuantResult> {
    	private final UPSRequest request;
        public UpsCall(Context context, String serviceName, UPSRequest request) {
            // "ups" is passed to the base class together with the context and service name.
            super(context, serviceName, "ups");
            this.request = request;
        }

		@Override
		public void fillRequest(UniPacket request) {
			request.put("req", this.request);
		}

		@Override
		public QuantResult parseResponse(UniPacket response) {
			// The return code is read under the empty key with 0 passed alongside it. The body is
			// read under "rsp", with a fresh UPResponse as the type to decode into.
			return new QuantResult(response.getInt("", 0), response.get("rsp", new UPResponse()));
		}
    }
}
