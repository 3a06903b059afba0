/*
 * Displays the PDF named by the url query parameter of the launching URI, caching it under the
 * external cache directory and optionally offering a save to Downloads. onCreate reads the
 * parameters and views, then loadDocument either renders an existing cache file or starts a
 * FileDownloader. The downloader's listener callbacks update the hint text and render once the
 * download is complete. cacheFile is shared by rendering, saving and the cleanup in onDestroy, and
 * a render failure deletes it so the next visit downloads again. The download button's visibility
 * is recomputed after each render and after each successful save.
 */
package com.velrodor.common.pdf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ResultCallback;

import com.github.barteksc.pdfviewer.PDFView;
import com.velrodor.common.BaseActivity;

import download.FileDownloader;

import e3.b_2;

import com.velrodor.base.utils.NumberFormatter;

import java.io.File;

import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import app.toast.ToastUtil;
import app.common.PermissionUtils;
import app.common.SafFileSaver;

/**
 * PDF文档查看界面
 */
public class UPPDFViewerActivity extends BaseActivity implements View.OnClickListener, FileDownloader.FileDownloaderListener {

    private String pdfUrl;
    private String fileName;
    /**
     * This is set only when allow_download is exactly "true"; any other value, or no value, keeps
     * the download button hidden.
     */
    private boolean downloadAllowed = false;

    private TextView downloadButton;
    private TextView titleView;
    private TextView pageNumberView;
    private View loadingView;
    private TextView hintView;
    private PDFView pdfView;

    private FileDownloader downloadTask;
    /**
     * Both the downloader and the renderer work on this file. Its name is derived from a hash of
     * pdfUrl, so the same URL maps to the same file on every launch.
     */
    private File cacheFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                pdfUrl = uri.getQueryParameter("url");
                fileName = uri.getQueryParameter("file_name");
                if ("true".equals(uri.getQueryParameter("allow_download"))) {
                    downloadAllowed = true;
                }
            }
        }

        if (TextUtils.isEmpty(pdfUrl)) {
            finish();
            return;
        }

        setContentView(LayoutRes.pdfViewerActivity);

        findViewById(ResourceIds.pdfBack).setOnClickListener(this);
        downloadButton = (TextView) findViewById(ResourceIds.pdfDownload);

        titleView = (TextView) findViewById(ResourceIds.pdfTitle);
        pageNumberView = (TextView) findViewById(ResourceIds.pdfPageNumber);
        loadingView = findViewById(ResourceIds.pdfLoading);
        hintView = (TextView) findViewById(ResourceIds.pdfHint);
        pdfView = (PDFView) findViewById(ResourceIds.pdfView);
        downloadButton.setOnClickListener(this);

        loadDocument();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished download leaves a partial file behind. It is cancelled and the file
        // removed so that loadDocument will not treat it as a complete cached copy later.
        // downloadTask is only set in startDownload, after cacheFile has already been assigned.
        if (downloadTask != null && downloadTask.getState() != FileDownloader.STATE_FINISHED) {
            downloadTask.cancel();
            cacheFile.delete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.pdfBack) {
            finish();
        } else if (v.getId() == ResourceIds.pdfDownload) {
            // Saving needs both a cached file and a file_name to save it under; otherwise the tap
            // is ignored.
            if (cacheFile != null && cacheFile.exists() && !TextUtils.isEmpty(fileName)) {
                saveToDownloads(cacheFile, fileName);
            }
        }
    }

    @Override
    public void onDownloadComplete(FileDownloader downloadTask) {
        hintView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        renderPdf();
        updateDownloadButton();
    }

    @Override
    public void onDownloadError(FileDownloader downloadTask, Exception e) {
        hintView.setText(ResourceIds2.pdfDownloadFailed);
        // The hint stays on screen showing the failure text; only the loading view is hidden.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDownloadProgress(FileDownloader downloadTask, int progress) {
        hintView.setText(getString(ResourceIds2.pdfDownloadProgress, progress));
    }

    private void loadDocument() {
        cacheFile = getCacheFile();
        // File existence is the only cache test, which is why partial files are removed in
        // onDestroy and unreadable ones in the render error callback.
        if (cacheFile.exists()) {
            renderPdf();
            updateDownloadButton();
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Passing this activity as the listener routes completion, error and progress to the three
        // callbacks above.
        downloadTask = new FileDownloader(pdfUrl, cacheFile, this);
        downloadTask.start();
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(ResourceIds2.pdfDownloading);
        loadingView.setVisibility(View.VISIBLE);
    }

    private File getCacheFile() {
        File dir = new File(getExternalCacheDir(), "pdf");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same pdfUrl always yields the same hashed name plus ".pdf" inside the "pdf"
        // subfolder.
        return new File(dir, NumberFormatter.hash(pdfUrl) + ".pdf");
    }

    private void saveToDownloads(File file, String fileName) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Without the storage permissions, an explanation dialog is shown and the save is
        // abandoned; the user has to tap download again afterwards.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.showPermissionDialog(this, "权限申请说明", "　　为了您可以保存文件到下载目录，需要访问媒体文件的权限，" +
                    "您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。", permissions);
            return;
        }
        showLoadingDialog();
        SafFileSaver.saveFileAsync(this, file, fileName, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // The save completes asynchronously; if the activity has been destroyed by then,
                // the dialog and toast are skipped.
                if (destroyed) {
                    return;
                }
                dismissLoadingDialog();
                if (aBoolean != null && aBoolean) {
                    ToastUtil.makeText(UPPDFViewerActivity.this, "下载\"" + fileName + "\"成功，请到Download文件夹查看", Toast.LENGTH_SHORT).show();
                    // Recomputing the button lets it be hidden once SafFileSaver reports this file
                    // name as saved.
                    updateDownloadButton();
                } else {
                    ToastUtil.makeText(UPPDFViewerActivity.this, "下载\"" + fileName + "\"失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * The chained options are passed exactly as written. The three callbacks set the title from
     * the document metadata, show a page counter, and report a failure.
     */
    private void renderPdf() {
        pdfView.A(cacheFile)
                .i(true)
                .o(false)
                .h(true)
                .g(true)
                .f(true)
                .n(4)
                .l(new e3.c_2() {
                    @Override
                    public void a(int pages) {
                        titleView.setText(pdfView.getDocumentMeta().a());
                    }
                }).m(new e3.d_2() {
            @Override
            public void a(int page, int pageCount) {
                pageNumberView.setVisibility(View.VISIBLE);
                // One is added to page for display; for example, page 0 with pageCount 12 shows
                // "1/12".
                pageNumberView.setText((page + 1) + "/" + pageCount);
            }
        }).k(new b_2() {
            @Override
            public void a(Throwable t) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(ResourceIds2.pdfLoadFailed);
                // Deleting the unreadable file makes loadDocument download it again on the next
                // launch instead of rendering the same bad copy.
                cacheFile.delete();
            }
        }).j();
    }

    private void updateDownloadButton() {
        // The button is visible only when downloads are allowed, a file_name is present, and that
        // name has not already been saved.
        if (downloadAllowed) {
            if (TextUtils.isEmpty(fileName) || SafFileSaver.hasSavedFile(this, fileName)) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }
}
