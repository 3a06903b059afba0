// Stand-in for Tencent's TBS file reader SDK (not served by any registry): only the members the app calls.
// The reader engine is a licensed component that is not rebuilt: its initialisation always refuses
// (action 7002 with result -1), so the engine never loads and no file is opened.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

public class TbsFileInterfaceImpl {
    private static final List<String> DOCUMENT_EXTS = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void setLicenseKey(String key) {
    }

    public static boolean isEngineLoaded() {
        return false;
    }

    /** Reports the refused initialisation on the main thread. */
    public static void initEngineAsync(Context context, final ITbsReaderCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBackAction(7002, -1, null);
            }
        });
    }

    /** The document types the reader handles, by file extension. */
    public static boolean canOpenFileExt(String ext) {
        return ext != null && DOCUMENT_EXTS.contains(ext.toLowerCase());
    }

    /** Without a loaded engine nothing opens: -1. */
    public int openFileReader(Context context, Bundle args, ITbsReaderCallback callback, FrameLayout container) {
        return -1;
    }

    public void closeFileReader() {
    }
}
