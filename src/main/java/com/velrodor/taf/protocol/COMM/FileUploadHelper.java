/*
 * Turns an UploadFileReq into an UploadFileTask that shares the stored application context and
 * servant name. The task encodes the request into a WupStream under stReq. It decodes the reply
 * into an UploadFileResponse holding the return code and the UploadFileRsp from stRsp. Creating a
 * task sends nothing by itself.
 */
package com.velrodor.taf.protocol.COMM;

import android.content.Context;

import com.velrodor.taf.wup.WupStream;

import request.Request;

/**
 * Builds the file service's upload request: the file travels in UploadFileReq, and the answer is
 * the return code with the UploadFileRsp.
 */
public final class FileUploadHelper {
    private final Context appContext;
    private final String servantName;

    public FileUploadHelper(Context context, String servantName) {
        // Keeps the application-wide context, so the component passed in is not held by tasks
        // created later.
        this.appContext = context.getApplicationContext();
        this.servantName = servantName;
    }

    public UploadFileTask uploadFile(UploadFileReq req) {
        return new UploadFileTask(appContext, servantName, req);
    }

    public static final class UploadFileResponse {
        public final int code;
        public final UploadFileRsp rsp;

        public UploadFileResponse(int code, UploadFileRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class UploadFileTask extends Request<UploadFileResponse> {
        private final UploadFileReq req;

        public UploadFileTask(Context context, String servantName, UploadFileReq req) {
            super(context, servantName, "uploadFile");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public UploadFileResponse decode(WupStream stream) {
            // 0 and a fresh UploadFileRsp are the fallbacks passed to the two reads; a fresh
            // UploadFileRsp has iRet 0 and an empty sUrl.
            int ret = stream.getInt("", 0);
            UploadFileRsp rsp = stream.get("stRsp", new UploadFileRsp());
            return new UploadFileResponse(ret, rsp);
        }
    }
}
