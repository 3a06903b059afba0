/*
 * Displays a remote document in an embedded TBS file reader. The document is first downloaded to
 * the app's external cache, and the user can optionally copy it to the Download folder. onCreate
 * takes the file name, url and download flag from the Intent, then either loads the file at once
 * or first initialises the TBS engine asynchronously and loads once the engine reports success.
 * loadFile checks the extension and either reuses a cached copy or starts a FileDownloader; both
 * paths end in showPreview, openFileReader and updateDownloadButton. onDestroy cancels a running
 * download, deletes its file and closes the reader.
 */
package com.velrodor.common.fileReader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ResultCallback;
import app.common.LogUtils;
import app.common.PermissionUtils;
import app.common.SafFileSaver;
import download.FileDownloader;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import res.StringRes;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import java.io.File;

import app.toast.ToastUtil;
import com.velrodor.base.utils.NumberFormatter;

/**
 * 文件预览界面
 *
 */
public class UPFileReaderActivity extends com.velrodor.common.BaseActivity implements View.OnClickListener {

    private String fileName;
    private String fileUrl;
    private boolean allowDownload;
    private String fileExt;
    /**
     * Cached copy for fileUrl, set by loadFile; the download button saves it only once the file
     * exists.
     */
    private File localFile;

    /**
     * Non-null only while a download runs; both listener outcomes clear it, and onDestroy relies
     * on that to spot an unfinished download.
     */
    private FileDownloader downloadTask;

    private FrameLayout previewContainer;
    private TextView errorView;
    private View loadingView;
    private TextView progressText;
    private TextView downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // A data Uri takes precedence: its query parameters are used and the extras are
            // ignored, and allow_download is enabled only by the exact string true.
            if (uri != null) {
                fileName = uri.getQueryParameter("file_name");
                fileUrl = uri.getQueryParameter("file_url");
                String download = uri.getQueryParameter("allow_download");
                if ("true".equals(download)) {
                    allowDownload = true;
                }
            } else {
                fileName = intent.getStringExtra("file_name");
                fileUrl = intent.getStringExtra("file_url");
                allowDownload = intent.getBooleanExtra("allow_download", false);
            }
        }

        // Both the name and the url are required; if either is missing the screen closes before
        // any layout is set.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileUrl)) {
            finish();
            return;
        }

        setContentView(LayoutRes.fileReaderActivity);
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        downloadButton = findViewById(ResourceIds.downloadButton);
        downloadButton.setOnClickListener(this);

        TextView nameView = findViewById(ResourceIds.fileNameText);
        nameView.setText(TextUtils.isEmpty(fileName) ? "--" : fileName);
        nameView.setSelected(true);

        previewContainer = findViewById(ResourceIds.readerContainer);
        errorView = findViewById(ResourceIds.errorText);
        loadingView = findViewById(ResourceIds.loadingView);
        // progressText is looked up inside loadingView, so it belongs to the loading panel.
        progressText = loadingView.findViewById(ResourceIds.progressText);

        // TBS引擎尚未加载，初始化引擎
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            showLoading();
            initTbsEngine();
        } else {
            loadFile();
        }
    }

    @Override
    protected void onDestroy() {
        // Only an unfinished download's file is deleted; a completed download has already cleared
        // downloadTask, so its file stays cached for reuse.
        if (downloadTask != null) {
            downloadTask.cancel();

            if (localFile != null) {
                localFile.delete();
            }
        }
        if (previewContainer != null) {
            previewContainer.removeAllViews();
        }
        TbsFileInterfaceImpl.getInstance().closeFileReader();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.backButton) {
            finish();
        } else if (viewId == ResourceIds.downloadButton) {
            // Saving needs a downloaded file that is still on disk and a non-empty name.
            if (localFile != null && localFile.exists() && !TextUtils.isEmpty(fileName)) {
                saveToDownloads(localFile, fileName);
            }
        }
    }

    private void initTbsEngine() {
        TbsFileInterfaceImpl.setLicenseKey("YOUR_TBS_LICENSE_KEY");
        TbsFileInterfaceImpl.initEngineAsync(this, new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                // The engine can answer after the activity is torn down; destroyed stops any UI
                // work then.
                if (destroyed) {
                    return;
                }

                // Only action 7002 is handled. Its first argument is read as an int result: 0 lets
                // loading continue, and any other value shows the error panel with that code.
                if (integer == 7002) {
                    int ret = (int)o;
                    if (ret == 0) {
                        // 初始化文档引擎成功
                        loadFile();
                    } else {
                        // 初始化失败后续流程无法继续进行
                        LogUtils.log("[UPFileReaderActivity] fileUrl=" + fileUrl + ",ret=" + ret);
                        showError();
                        errorView.setText("TBS初始化失败，请联系客服，错误码:" + ret);
                    }
                }
            }
        });
    }

    private void loadFile() {
        // The extension comes from the url; for example, a url ending in report.pdf gives pdf. An
        // empty result, or an extension the reader cannot open, stops here with an error message.
        fileExt = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        if (TextUtils.isEmpty(fileExt) || !TbsFileInterfaceImpl.canOpenFileExt(fileExt)) {
            showError();
            errorView.setText("不支持该类型文件");
            return;
        }

        localFile = resolveLocalFile(fileUrl, fileExt);
        // An existing cached file skips the download, so reopening the same url shows at once.
        if (localFile.exists()) {
            showPreview();
            openFileReader();
            updateDownloadButton();
        } else {
            showLoading();
            progressText.setText("下载中");
            startDownload(fileUrl, localFile);
        }
    }

    private void startDownload(String url, File localFile) {
        downloadTask = new FileDownloader(url, localFile, new FileDownloader.FileDownloaderListener() {
            @Override
            public void onDownloadProgress(FileDownloader downloader, int percent) {
                // Each progress percent replaces the loading label through a formatted string
                // resource.
                progressText.setText(getString(StringRes.downloadProgress, percent));
            }

            @Override
            public void onDownloadComplete(FileDownloader downloader) {
                // Clearing the task before showing the preview keeps onDestroy from deleting the
                // finished file.
                downloadTask = null;

                showPreview();
                openFileReader();
                updateDownloadButton();
            }

            @Override
            public void onDownloadError(FileDownloader downloader, Exception exception) {
                downloadTask = null;
                showError();
                errorView.setText("文件下载失败");
            }
        });
        downloadTask.start();
    }

    private void showError() {
        previewContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        previewContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showPreview() {
        previewContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void openFileReader() {
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", localFile.getAbsolutePath());
        localBundle.putString("fileExt", fileExt);
        File tempDir = new File(getExternalCacheDir(), "temp");
        localBundle.putString("tempPath", tempDir.getAbsolutePath());

        TbsFileInterfaceImpl.getInstance().openFileReader(UPFileReaderActivity.this, localBundle, new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args1, Object args2) {
                // Only action 7000 with a Bundle whose typeId is 1 closes the reader; other
                // actions are ignored.
                if (7000 == actionType && args1 instanceof Bundle) {
                    if (1 == ((Bundle) args1).getInt("typeId")) {
                        TbsFileInterfaceImpl.getInstance().closeFileReader();
                    }
                }
            }
        }, previewContainer);
    }

    /**
     * Path is <external cache>/<ext>/<NumberFormatter.toFileName(url)>.<ext>, one file per url. For
     * ext "pdf", the file lands in a "pdf" subfolder.
     */
    private File resolveLocalFile(String fileUrl, String fileExt) {
        File cacheDir = new File(getExternalCacheDir(), fileExt);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, NumberFormatter.toFileName(fileUrl) + "." + fileExt);
    }

    private void updateDownloadButton() {
        // The button shows only when downloads are allowed and SafFileSaver reports no saved file
        // under this name, so it hides again after a successful save.
        if (allowDownload && !TextUtils.isEmpty(fileName) && !SafFileSaver.hasSavedFile(this, fileName)) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * 保存到下载目录
     */
    private void saveToDownloads(File sourceFile, String fileName) {
        // Both storage permissions must be granted. Otherwise a dialog explains and requests them
        // and this save is abandoned, so the user has to tap again after granting.
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.showPermissionDialog(this, "权限申请说明", "　　为了您可以保存文件到下载目录，需要访问媒体文件的权限，您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。", permissions);
            return;
        }

        // The dialog is dismissed only in the callback, and not at all if the activity was
        // destroyed first.
        showLoadingDialog();
        SafFileSaver.saveFileAsync(this, sourceFile, fileName, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (destroyed) {
                    return;
                }

                dismissLoadingDialog();
                // A null result counts as failure.
                if (success != null && success) {
                    ToastUtil.makeText(UPFileReaderActivity.this, "下载\"" + fileName + "\"成功，请到Download文件夹查看", Toast.LENGTH_SHORT).show();
                    updateDownloadButton();
                } else {
                    ToastUtil.makeText(UPFileReaderActivity.this, "下载\"" + fileName + "\"失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
