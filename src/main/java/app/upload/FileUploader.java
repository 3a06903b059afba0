/*
 * Sends chat image or voice bytes through FileUploadHelper and reports the outcome to an
 * UploadCallback. uploadImage and uploadAudio only choose a storage path and file extension.
 * upload rejects empty data, builds an UploadFileReq with a generated file name and enqueues it,
 * and its response handler turns the reply into a code and an address.
 */
package app.upload;

import android.content.Context;

import com.velrodor.taf.protocol.COMM.FileUploadHelper;
import com.velrodor.taf.protocol.COMM.UploadFileReq;

import java.util.UUID;

import network.Request;
import network.Response;
import network.ResponseCallback;

/**
 * Uploads a chat image or voice recording to the file service; the callback gets 0 and the address
 * the file is served at, or a nonzero code (-1 when the request failed) and no address.
 */
public final class FileUploader {

    public interface UploadCallback {
        void onUploaded(int errorCode, String url);
    }

    private FileUploader() {
    }

    public static void uploadImage(Context context, byte[] data, UploadCallback callback) {
        upload(context, data, "chat/image", ".jpg", callback);
    }

    public static void uploadAudio(Context context, byte[] data, UploadCallback callback) {
        upload(context, data, "chat/voice", ".aac", callback);
    }

    private static void upload(Context context, byte[] data, String path, String extension, final UploadCallback callback) {
        // Null or empty data is reported as -1 at once, on the caller's thread, and no request is
        // made.
        if (data == null || data.length == 0) {
            if (callback != null) {
                callback.onUploaded(-1, null);
            }
            return;
        }
        UploadFileReq req = new UploadFileReq();
        req.sBusId = "UPGPT";
        req.sBucket = "upweb1";
        req.iRename = 0;
        // File names take the form current millis, an underscore, a random UUID, then the
        // extension. The UUID keeps two uploads in the same millisecond apart.
        req.sOrgFileName = System.currentTimeMillis() + "_" + UUID.randomUUID() + extension;
        req.sPath = path;
        req.vContent = data;
        new FileUploadHelper(context, "fileupload").uploadFile(req).enqueue(new ResponseCallback<FileUploadHelper.UploadFileResponse>() {
            @Override
            public void onResponse(Request<FileUploadHelper.UploadFileResponse> request, Response<FileUploadHelper.UploadFileResponse> response) {
                // The request is sent even without a callback, but its result is then dropped.
                if (callback == null) {
                    return;
                }
                // A reply with a body passes the server's code through, with the address only when
                // that code is 0. A failed request, or a missing body or rsp, is reported as -1,
                // the same value a server code of -1 would produce.
                if (response.isSuccess() && response.data != null && response.data.rsp != null) {
                    callback.onUploaded(response.data.code, response.data.code == 0 ? response.data.rsp.sUrl : null);
                } else {
                    callback.onUploaded(-1, null);
                }
            }
        });
    }
}
