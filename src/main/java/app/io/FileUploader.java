/*
 * Compresses a local file into a zip byte array and uploads it through FileUploadHelper, either on
 * AsyncTask's thread pool (upload) or on the caller's thread (uploadFileSync). Both entry points
 * go through uploadFile, which validates arguments and builds one Runnable that does the whole
 * read, compress and send sequence. Failures at any step are silent; only a successful upload is
 * logged.
 */
package app.io;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import rpc.Response;
import app.taf.DeviceInfo;
import com.velrodor.taf.protocol.COMM.FileUploadHelper;
import com.velrodor.taf.protocol.COMM.UploadFileReq;

import java.io.File;
import java.util.UUID;

/**
 * 上传文件到文件服务器
 */
public final class FileUploader {

    public static void upload(final Context context, final String spaceId, final String path, final String orgFileName) {
        uploadFile(context, spaceId, path, orgFileName, false);
    }

    private static void uploadFile(final Context context, final String spaceId, final String path, final String orgFileName, final boolean sync) {
        // Returns without doing anything when context, spaceId, path or orgFileName is missing or
        // empty.
        if (context == null || TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(orgFileName)) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    // 文件不小于5MB时不上传
                    if (file.length() >= 5242880L) {
                        return;
                    }
                    byte[] buf = null;
                    try {
                        buf = IoUtils.readCompressedFile(file);
                    } catch (Exception e) {
                        // ignore
                    }
                    // A null or empty result means the file could not be opened or compressed, so
                    // nothing is sent.
                    if (buf != null && buf.length > 0) {
                        // The stored name joins the app tag, spaceId, current milliseconds and a
                        // random UUID, so repeated uploads of the same file get distinct names;
                        // the caller's orgFileName goes into sPath.
                        String fileName = String.format("%s_%s_%d_%s.zip", DeviceInfo.getAppTag(context), spaceId, System.currentTimeMillis(), UUID.randomUUID().toString());

                        UploadFileReq req = new UploadFileReq();
                        req.sBusId = "UPGPT";
                        req.sBucket = "upweb1";
                        req.iRename = 0;
                        req.sOrgFileName = fileName;
                        req.sPath = orgFileName;
                        req.vContent = buf;

                        Response response = new FileUploadHelper(context, "fileupload").uploadFile(req).execute();
                        // Success is logged only when the call succeeds and the server result code
                        // is 0.
                        if (response.isSuccess()) {
                            FileUploadHelper.UploadFileResponse result = (FileUploadHelper.UploadFileResponse)response.data;
                            if (result.code == 0) {
                                Log.d("TAFFileUploader", "Upload " + path + " to " + orgFileName + " successful");
                            }
                        }
                    }
                }
            }
        };

        if (sync) {
            runnable.run();
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    public static void uploadFileSync(final Context context, final String spaceId, final String path, final String orgFileName) {
        uploadFile(context, spaceId, path, orgFileName, true);
    }

}
