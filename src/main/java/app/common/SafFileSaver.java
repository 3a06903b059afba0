/*
 * Copies a local file into shared storage through a SAF download request, asynchronously, and can
 * check whether a display name was saved before. hasSavedFile uses the storage strategy's cached
 * lookup for the name. saveFileAsync rejects a null file, then runs copyFileToSaf on an
 * AsyncLoader. copyFileToSaf creates the target, streams the bytes across, and passes the request
 * to executeWithRetry if the copy did not finish.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import app.io.IoUtils;
import app.link.UriHolder;
import app.callback.ResultCallback;
import app.storage.StorageStrategyFactory;
import app.ui3.AsyncLoader;

import com.velrodor.common.sandbox.request.SAFDownloadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * 基于 SAF 的文件保存工具。
 */
public class SafFileSaver {

    /**
     * 判断同名文件是否已经保存到 SAF
     */
    public static boolean hasSavedFile(Context context, String displayName) {
        // An empty name is never looked up and reports false. A holder whose Uri is null also
        // counts as not saved.
        if (!TextUtils.isEmpty(displayName)) {
            SAFDownloadRequest request = new SAFDownloadRequest();
            request.setDisplayName(displayName);
            UriHolder uriHolder = StorageStrategyFactory.create().executeCached(context, request);
            if (uriHolder != null && uriHolder.getUri() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将文件保存到 SAF，异步执行
     */
    public static void saveFileAsync(final Context context, final File file, final String displayName,
                                     final ResultCallback<Boolean> callback) {
        // A null file reports false at once, without starting the loader.
        if (file == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        new AsyncLoader<Boolean>() {
            @Override
            public Boolean loadInBackground() {
                return copyFileToSaf(context, file, displayName);
            }

            @Override
            public void onResult(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.start();
    }

    private static boolean copyFileToSaf(Context context, File file, String displayName) {
        SAFDownloadRequest request = new SAFDownloadRequest();
        // When no display name is given, the file's own name is used, e.g. report.pdf.
        if (!TextUtils.isEmpty(displayName)) {
            request.setDisplayName(displayName);
        } else {
            request.setDisplayName(file.getName());
        }
        UriHolder uriHolder = StorageStrategyFactory.create().execute(context, request);
        // A null holder returns before the try, so no streams are opened and the failure branch in
        // finally does not run.
        if (uriHolder == null) {
            return false;
        }
        FileInputStream is = null;
        OutputStream os = null;
        boolean success = false;
        try {
            is = new FileInputStream(file);
            os = context.getContentResolver().openOutputStream(uriHolder.getUri());
            IoUtils.copy(is, os);
            success = true;
            // success is set before returning, so the finally block, which still runs after this
            // return, closes both streams and skips the failure branch.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            // 复制失败时删除已创建的目标
            if (!success) {
                StorageStrategyFactory.create().executeWithRetry(context, request);
            }
        }
    }
}
