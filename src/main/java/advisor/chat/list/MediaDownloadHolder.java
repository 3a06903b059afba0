/*
 * Binds a file message into a chat row and runs its download. bindItem copies the FileMessage2
 * into downloadItem and downloadUrl, fills the header views, file name, size and icon, and passes
 * false to bindNameTag. It then chooses button, progress bar or nothing for the download box from
 * advisorGroup.downloadable and whether the file is already saved. The button leads through a
 * permission check to a cache file path; a cached file is saved at once, otherwise DownloadManager
 * fetches it and calls downloadListener. A successful ServiceHub.saveFile then rebinds the row or
 * refreshes the adapter. onClick, the task re-attach in bindItem and the cancel in onDetached and
 * onRecycled all read the same downloadUrl.
 */
package advisor.chat.list;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.sdk.advisor.widget.AdvisorCircularProgressBar;

import java.io.File;
import java.io.IOException;

import advisor.im.ResourceIds;
import app.chat.util.AppUtils;
import app.chat.util.MessageHelper;
import app.chat.util.PermissionHelper;
import app.device.ServiceHub;
import app.message3.ImMessageStatus;
import app.message4.FileMessage2;
import app.toast.ToastUtil;
import com.velrodor.base.utils.NumberFormatter;
import download.DownloadManager;

/**
 * 文件下载消息Holder
 */
public class MediaDownloadHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {

    // 用户头像
    private ImageView coverView;
    // 用户名
    private TextView titleView;
    // 发言时间
    private TextView infoView;
    // @消息
    private View sizeRowView;
    // 置顶消息
    private View dateRowView;
    // 消息内容
    private TextView tagView;
    // 文件名
    private TextView sizeView;
    // 文件大小
    private TextView statusView;
    // 文件类型icon
    private ImageView iconView;

    // 进度展示
    private View progressContainer;
    /**
     * These two views live in progressContainer. showDownloadButton and showProgress keep exactly
     * one visible, and hideProgress hides the container itself.
     */
    private View downloadButton;
    private AdvisorCircularProgressBar progressBar;

    /**
     * Cleared and filled again on each bindItem. downloadUrl is fileUri as a string, and it is
     * null for a non-file message or a missing fileUri.
     */
    private String downloadUrl;
    private FileMessage2 downloadItem;

    public MediaDownloadHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(ResourceIds.idAvatar);
        titleView = (TextView) itemView.findViewById(ResourceIds.idName);
        infoView = (TextView) itemView.findViewById(ResourceIds.idTime);
        sizeRowView = itemView.findViewById(ResourceIds.idMention);
        dateRowView = itemView.findViewById(ResourceIds.idPinned);
        tagView = (TextView) itemView.findViewById(ResourceIds.idContent);
        sizeView = (TextView) itemView.findViewById(ResourceIds.idFileName);
        statusView = (TextView) itemView.findViewById(ResourceIds.idFileSize);
        iconView = (ImageView) itemView.findViewById(ResourceIds.idFileIcon);
        View extraView = itemView.findViewById(ResourceIds.idFileLayout);
        extraView.setOnClickListener(this);
        extraView.setOnLongClickListener(longClickListener);
        progressContainer = itemView.findViewById(ResourceIds.idDownloadLayout);
        downloadButton = progressContainer.findViewById(ResourceIds.idDownloadButton);
        progressBar = (AdvisorCircularProgressBar) progressContainer.findViewById(ResourceIds.idDownloadProgress);
        downloadButton.setOnClickListener(this);
    }

    /**
     * 检查是否有权限，执行下载
     */
    private void checkPermissionAndDownload(Activity activity, String fileUrl, String fileName, String fileType) {
        // onClick passes downloadUrl (the fileUri string) as fileUrl and the message's fileUrl
        // field as fileName. fileType supplies both the subfolder and the extension.
        String[] permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When either permission is missing, the dialog is shown and the method returns without
        // downloading, so a later tap is needed.
        if (!PermissionHelper.hasPermissions(activity, permissions)) {
            PermissionHelper.showPermissionDialog(activity, "权限申请说明","　　为了您可以保存文件到下载目录，需要访问媒体文件的权限，您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。", permissions);
            return;
        }
        // The spinner goes up before the path is resolved, and the null-path branch has to put the
        // button back.
        showProgress();
        File file = getCacheFile(activity, fileUrl, fileType);
        if (file == null) {
            showDownloadButton();
            ToastUtil.makeText(activity, "文件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // An existing cache file is saved directly. A missing one is downloaded by
        // DownloadManager, which reports to downloadListener.
        if (file.exists()) {
            // 文件已下载
            downloadFile(activity, file, fileName);
        } else {
            // 文件还未下载
            DownloadManager.download(fileUrl, file, fileName, downloadListener);
        }
    }

    /**
     * 获取缓存文件
     */
    private File getCacheFile(Context context, String url, String fileType) {
        // The path is cacheDir/fileType/toFileName(url).fileType; fileType "zip" gives
        // cacheDir/zip/<name>.zip. getExternalCacheDir may return null, in which case isInsideDir
        // checks against the working directory. The containment check runs before mkdirs, so a
        // fileType escaping the cache dir, such as one with "..", returns null and makes no
        // folder.
        File cacheDir = context.getExternalCacheDir();
        File targetDir = new File(cacheDir, fileType);
        File target = new File(targetDir, NumberFormatter.toFileName(url) + "." + fileType);
        if (!isInsideDir(cacheDir, target)) {
            return null;
        }
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return target;
    }

    /**
     * Canonical paths resolve "." and ".." before the prefix test. The trailing separator keeps
     * /c/abcd/x from matching a base of /c/abc, while /c/abc/x still matches. An IOException is
     * treated as not inside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * 保存下载的文件并提示结果
     */
    private void downloadFile(Context context, File saveFile, final String saveFileName) {
        // After a successful save the status text must switch to the saved form. clickDisabled
        // rows rebind themselves; other rows refresh the whole adapter. A failed save brings the
        // button back for a retry.
        ServiceHub.saveFile(context, saveFile, saveFileName, new ServiceHub.BoolCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    ToastUtil.makeText(context, "下载\"" + saveFileName + "\"成功，请到Download文件夹查看", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    if (clickDisabled) {
                        bindItem(boundItem);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.makeText(context, "下载\"" + saveFileName + "\"失败", Toast.LENGTH_SHORT).show();
                    showDownloadButton();
                }
            }
        });
    }

    private void showDownloadButton() {
        progressContainer.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * One listener per holder. It is passed to DownloadManager.download and set again on a running
     * task in bindItem, so a task spanning rebinds still updates this holder.
     */
    private DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(File file, String fileName) {
            // Callbacks can arrive after the holder is unbound. While attached is false they leave
            // the views alone.
            if (!attached) {
                return;
            }
            downloadFile(itemView.getContext(), file, fileName);
        }

        @Override
        public void onFailed(Exception error) {
            if (!attached) {
                return;
            }
            showDownloadButton();
            ToastUtil.makeText(itemView.getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int percent) {
            if (!attached) {
                return;
            }
            if (progressBar != null) {
                // percent is forwarded to the bar as is.
                progressBar.setProgress(percent);
            }
        }
    };

    /**
     * Detaching or recycling cancels the task for the last attached URL, so a row that leaves the
     * screen stops its download.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        // Cancels the URL from the most recent bindItem; that URL can be null.
        DownloadManager.cancel(downloadUrl);
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        DownloadManager.cancel(downloadUrl);
    }

    @Override
    public void bindItem(ImMessageStatus item) {
        super.bindItem(item);
        // Cleared first so a non-file item keeps no URL or data from the previous message.
        downloadItem = null;
        downloadUrl = null;
        if (item != null && item.message != null && item.message instanceof FileMessage2) {
            downloadItem = (FileMessage2) item.message;
            if (downloadItem.fileUri != null) {
                downloadUrl = downloadItem.fileUri.toString();
            }
        }
        Context context = itemView.getContext();
        bindAvatar(context, coverView, item);
        // The name tag is bound with false.
        bindNameTag(context, titleView, item, false);
        bindTime(context, infoView, item);
        bindMentionVisibility(context, sizeRowView, item);
        bindPinnedVisibility(context, dateRowView, item);
        bindText(context, tagView, item);
        applyTextSize(context, sizeView);
        if (downloadItem == null) {
            sizeView.setText("--");
            statusView.setText("--");
            // The icon comes from the duration field, with 0 giving the icon used when no file
            // message is bound.
            iconView.setImageResource(MessageHelper.getMessageIconRes(0));
        } else {
            // sizeView shows the message's fileUrl field. The same value is the name passed to
            // saving and the key for isFileSaved.
            sizeView.setText(!TextUtils.isEmpty(downloadItem.fileUrl) ? downloadItem.fileUrl : "--");
            // The saved check adds the "已下载/" prefix in front of the formatted size.
            if (ServiceHub.isFileSaved(context, downloadItem.fileUrl)) {
                statusView.setText("已下载/" + AppUtils.formatFileSize(downloadItem.fileSize));
            } else {
                statusView.setText(AppUtils.formatFileSize(downloadItem.fileSize));
            }
            iconView.setImageResource(MessageHelper.getMessageIconRes(downloadItem.duration));
        }

        // Download controls appear only when the group's downloadable is 1, the URL and fileUrl
        // are non-empty and the file is not saved. Any other case hides the whole box.
        if (advisorGroup != null && advisorGroup.downloadable == 1) {
            if (!TextUtils.isEmpty(downloadUrl) && downloadItem != null && !TextUtils.isEmpty(downloadItem.fileUrl) && !ServiceHub.isFileSaved(context, downloadItem.fileUrl)) {
                // A task DownloadManager still holds for this URL gets this holder's listener back
                // and shows as in progress, so its updates reach the current views.
                DownloadManager.DownloadEntry task = DownloadManager.getTask(downloadUrl);
                if (task != null) {
                    task.callback = downloadListener;
                    showProgress();
                } else {
                    showDownloadButton();
                }
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    /**
     * Reports the file layout as this holder's extra view id to the base holder.
     */
    @Override
    public int getExtraResId() {
        return ResourceIds.idFileLayout;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // The download button acts only with a URL, a file message and an Activity context, which
        // the permission dialog needs; otherwise the tap is ignored.
        if (v.getId() == ResourceIds.idDownloadButton) {
            if (!TextUtils.isEmpty(downloadUrl) && downloadItem != null) {
                if (context instanceof Activity) {
                    checkPermissionAndDownload((Activity) context, downloadUrl, downloadItem.fileUrl, downloadItem.fileType);
                }
            }
        } else {
            // Other taps on the file layout open the attachment, with canDownload following the
            // same downloadable == 1 rule as the download controls.
            if (downloadItem != null) {
                boolean canDownload = advisorGroup != null && advisorGroup.downloadable == 1;
                MessageHelper.openAttachment(context, downloadItem, canDownload);
            }
        }
    }
}
