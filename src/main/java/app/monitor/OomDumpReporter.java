/*
 * Writes a heap dump when an uncaught throwable is, or wraps, an OutOfMemoryError, and later
 * uploads it as a zip. install puts OomExceptionHandler in front of the current default handler;
 * it writes oom_dump.hprof into the external cache dir and then passes the crash on. uploadOomDump
 * is a separate call. It sends that file only when the network type is 1 and more than five days
 * have passed since the last recorded upload. The zip also carries a device string, and the file
 * is deleted after a success reply. The two sides share only the file name and directory.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;
import android.text.TextUtils;

import com.velrodor.taf.protocol.COMM.FileUploadHelper;
import com.velrodor.taf.protocol.COMM.UploadFileReq;

import app.taf.DeviceInfo;
import app.io.IoUtils;
import rpc.Response;
import app.util.AppContext;
import com.velrodor.base.utils.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * OOM时生成Dump文件并上传
 */
public class OomDumpReporter {

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Checking the current handler keeps repeated install calls from stacking a second wrapper
        // that would dump and chain twice.
        if (!(handler instanceof OomExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new OomExceptionHandler(context, handler));
        }
    }

    /**
     * 上传 OOM dump 文件
     *
     * @param context 上下文
     */
    public static void uploadOomDump(Context context) {
        boolean isWifi = NetworkUtil.getNetworkType(context) == 1;
        // Any network type other than 1 ends the call with no upload.
        if (!isWifi) {
            return;
        }
        long now = System.currentTimeMillis();
        final SharedPreferences preferences = context.getSharedPreferences("up_oom_monitor", Context.MODE_PRIVATE);
        final long lastUploadTm = preferences.getLong("last_upload_time", 0);
        // 1000*60*60*24*5 is 432,000,000 ms, which still fits in an int. Example: a last upload 3
        // days ago gives 259,200,000, which is not greater, so nothing is sent. Math.abs also lets
        // a stored time more than five days in the future pass.
        if (Math.abs(now - lastUploadTm) > 1000 * 60 * 60 * 24 * 5) {
            File file = new File(context.getExternalCacheDir(), "oom_dump.hprof");
            if (file.exists()) {
                FileInputStream fis = null;
                ByteArrayOutputStream baos = null;
                try {
                    fis = new FileInputStream(file);
                    baos = new ByteArrayOutputStream();
                    // The whole zip is built in memory, and toByteArray makes a second copy, so
                    // memory use grows with the dump size.
                    ZipOutputStream zos = new ZipOutputStream(baos);
                    ZipEntry zipEntry = new ZipEntry("oom_dump.hprof");
                    zos.putNextEntry(zipEntry);
                    IoUtils.copy(fis, zos);
                    zos.closeEntry();
                    String xua = DeviceInfo.getXua(context);
                    // xua.txt is added only when the device string is non-empty.
                    if (!TextUtils.isEmpty(xua)) {
                        zipEntry = new ZipEntry("xua.txt");
                        zos.putNextEntry(zipEntry);
                        IoUtils.copy(new ByteArrayInputStream(xua.getBytes()), zos);
                        zos.closeEntry();
                    }
                    zos.close();
                    byte[] data = baos.toByteArray();
                    final String sBucket = "upweb1";// 业务名
                    final String sBusiId = "UPGPT";// 业务Id
                    final String sPathName = context.getPackageName();// 路径名
                    final String sFileName = "oom_dump.hprof.zip";// 文件名
                    UploadFileReq req = new UploadFileReq();
                    req.sBusId = sBusiId;
                    req.sBucket = sBucket;
                    req.sOrgFileName = sFileName;
                    req.sPath = sPathName;
                    req.vContent = data;
                    FileUploadHelper proxy = new FileUploadHelper(context, "fileupload");
                    // execute returns the Response itself, so the upload runs on the calling
                    // thread.
                    Response<FileUploadHelper.UploadFileResponse> response = proxy.uploadFile(req).execute();
                    // The timestamp is saved and the dump deleted only on a successful response
                    // with code 0; otherwise the file stays and the next eligible call retries it.
                    if (response.isSuccessful() && response.result.code == 0) {
                        preferences.edit().putLong("last_upload_time", now).apply();
                        file.delete();
                    }
                } catch (Throwable ignored) {
                } finally {
                    IoUtils.closeQuietly(fis);
                    IoUtils.closeQuietly(baos);
                }
            }
        }
    }

    static class OomExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Context appContext;
        private final Thread.UncaughtExceptionHandler defaultHandler;

        OomExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
            this.appContext = AppContext.get(context);
            this.defaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (isOutOfMemory(e)) {
                try {
                    // The old dump is deleted first, so the file holds only the latest OOM's heap.
                    File file = new File(appContext.getExternalCacheDir(), "oom_dump.hprof");
                    file.delete();
                    // 生成Dump文件
                    Debug.dumpHprofData(file.getAbsolutePath());
                } catch (Throwable ignored) {
                }
            }
            // The previous handler is always called after the dump attempt, so normal crash
            // handling still follows; it is null only when no default handler existed at install
            // time.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }

        /**
         * Walks the cause chain. Example: a RuntimeException caused by an OutOfMemoryError returns
         * true at the second step; a chain without one ends at a null cause and returns false.
         */
        private boolean isOutOfMemory(Throwable e) {
            while (e != null) {
                if (e instanceof OutOfMemoryError) {
                    return true;
                }
                e = e.getCause();
            }
            return false;
        }

    }
}
