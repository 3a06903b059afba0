/*
 * Builds a chat row for a file attachment and manages an on-demand download of it. bindItem
 * unpacks a FileMessage2 from the ImMessageStatus, fills the avatar, name, time, mention, pinned
 * and text views, then the title, name and size. It then chooses whether the download area is
 * hidden, shows a button, or shows a progress bar. The button leads through onClick to
 * startDownload, which either reuses a cached file or registers downloadListener with
 * DownloadManager. Every finished file goes through onDownloadFinished into ServiceHub.saveFile,
 * and onDetached and onRecycled cancel the task keyed by fileUrl.
 */
package advisor.chat.list;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import advisor.im.ResourceIds;
import app.chat.util.AppUtils;
import app.chat.util.MessageHelper;
import app.chat.util.PermissionHelper;
import app.device.ServiceHub;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.FileMessage2;

import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.sdk.advisor.widget.AdvisorCircularProgressBar;

import download.DownloadManager;
import app.toast.ToastUtil;
import com.velrodor.base.utils.NumberFormatter;

import java.io.File;

/**
 * A single onClick serves both the file card and the download button, and it branches on the
 * clicked view's id.
 */
public class AdvisorFileHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {

    private ImageView iconView;
    private ImageView typeIcon;
    private TextView dateView;
    private TextView actionView;
    private TextView sizeView;
    private TextView statusView;
    private TextView titleView;
    private TextView subtitleView;
    private View stripView;
    private View dividerView;
    private View progressContainer;
    private View cancelView;
    private AdvisorCircularProgressBar progressBar;
    /**
     * Holds the current message when it is a FileMessage2, and null otherwise. bindItem clears it
     * before each bind so stale data from a recycled row cannot leak into the next one.
     */
    private FileMessage2 fileContent;
    /**
     * fileContent.fileUri as text, or null when that uri is absent. It is both the download source
     * and the key under which DownloadManager tracks and cancels the task.
     */
    private String fileUrl;
    /**
     * Download callbacks can arrive after the row has left the screen. Each callback checks
     * attached, so a detached holder never touches views or starts a save.
     */
    private DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progressValue) {
            if (!attached) {
                return;
            }
            if (progressBar != null) {
                progressBar.setProgress(progressValue);
            }
        }

        @Override
        public void onSuccess(File file, String fileName) {
            if (!attached) {
                return;
            }
            // Continues with the save step, using the fileName that was given to
            // DownloadManager.download.
            onDownloadFinished(itemView.getContext(), file, fileName);
        }

        @Override
        public void onFailed(Exception e) {
            if (!attached) {
                return;
            }
            // Falls back to the button state so the download can be tried again.
            showDownloadButton();
            ToastUtil.makeText(itemView.getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
        }
    };

    public AdvisorFileHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(ResourceIds.avatar);
        titleView = itemView.findViewById(ResourceIds.name);
        subtitleView = itemView.findViewById(ResourceIds.time);
        stripView = itemView.findViewById(ResourceIds.mention);
        dividerView = itemView.findViewById(ResourceIds.pinned);
        dateView = itemView.findViewById(ResourceIds.messageText);
        actionView = itemView.findViewById(ResourceIds.fileTitle);
        sizeView = itemView.findViewById(ResourceIds.fileName);
        statusView = itemView.findViewById(ResourceIds.fileSize);
        typeIcon = itemView.findViewById(ResourceIds.fileIcon);
        // The file card as a whole handles taps, which open the attachment, and long presses,
        // which use the base-class handler.
        View actionContainer = itemView.findViewById(ResourceIds.fileCard);
        actionContainer.setOnClickListener(this);
        actionContainer.setOnLongClickListener(longClickListener);
        progressContainer = itemView.findViewById(ResourceIds.downloadLayout);
        // Looked up by the downloadButton id. The id check in onClick sends its taps to
        // startDownload.
        cancelView = progressContainer.findViewById(ResourceIds.downloadButton);
        progressBar = progressContainer.findViewById(ResourceIds.downloadProgress);
        cancelView.setOnClickListener(this);
    }

    /**
     * Without both storage permissions, only the explanation dialog is shown and the method
     * returns, so a second tap is needed once they are granted. Otherwise the bar is shown first,
     * and fileType serves as both the cache subfolder and the file extension.
     */
    private void startDownload(Activity activity, final String url, final String fileName, final String fileType) {
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!PermissionHelper.hasPermissions(activity, permissions)) {
            PermissionHelper.showPermissionDialog(activity, "权限申请说明", "　　为了您可以保存文件到下载目录，需要访问媒体文件的权限，您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。", permissions);
            return;
        }
        showProgress();
        final File targetFile = getDownloadFile(activity, url, fileType);
        // A file left by an earlier download of the same url and type skips the network and goes
        // straight to the save.
        if (targetFile.exists()) {
            onDownloadFinished(activity, targetFile, fileName);
        } else {
            DownloadManager.download(url, targetFile, fileName, downloadListener);
        }
    }

    /**
     * The path is <external cache>/<extension>/<NumberFormatter.toFileName(url)>.<extension>.
     * For example, extension "pdf" gives .../pdf/X.pdf, where X is the url's digest. The same url
     * and extension always map to the same file, which the exists check in startDownload relies on.
     */
    private File getDownloadFile(Context context, String url, String extension) {
        File directory = new File(context.getExternalCacheDir(), extension);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String targetFile = NumberFormatter.toFileName(url) + "." + extension;
        return new File(directory, targetFile);
    }

    private void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    private void onDownloadFinished(Context context, File file, final String fileName) {
        // On success the row is redrawn so that the isFileSaved checks in bindItem see the
        // saved file.
        ServiceHub.saveFile(context, file, fileName, new ServiceHub.BoolCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    ToastUtil.makeText(context, "下载\"" + fileName + "\"成功，请到Download文件夹查看", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    // A holder with clickDisabled rebinds itself from boundItem. Any other holder
                    // asks the adapter to refresh every row, which is skipped when adapter is
                    // null.
                    if (clickDisabled) {
                        bindItem(boundItem);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.makeText(context, "下载\"" + fileName + "\"失败", Toast.LENGTH_SHORT).show();
                    // When the save fails, the button is shown again so the user can retry.
                    showDownloadButton();
                }
            }
        });
    }

    /**
     * Button state: the container is visible, the button shown and the bar hidden.
     */
    private void showDownloadButton() {
        progressContainer.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Progress state: the container is visible, the bar shown and the button hidden.
     */
    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int vid = v.getId();
        // Starting a download needs a fileUri, a parsed file message and an Activity context,
        // which the permission dialog uses. Missing any of them makes the tap a no-op.
        if (vid == ResourceIds.downloadButton) {
            if (!TextUtils.isEmpty(fileUrl) && fileContent != null) {
                if (context instanceof Activity) {
                    startDownload((Activity) context, fileUrl, fileContent.fileUrl, fileContent.fileType);
                }
            }
        } else {
            // Other clicks, that is the card, open the attachment along with a flag for whether
            // the group permits downloads.
            if (fileContent != null) {
                MessageHelper.openAttachment(context, fileContent, advisorGroup != null && advisorGroup.downloadable == 1);
            }
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Cancels the download keyed by this row's fileUrl when the row goes off screen.
        DownloadManager.cancel(fileUrl);
    }

    @Override
    public int getExtraResId() {
        // Names the file card as this holder's extra view. That view also holds the click and
        // long-click listeners set in the constructor.
        return ResourceIds.fileCard;
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // Cancels in the same way when the holder is recycled for a different message.
        DownloadManager.cancel(fileUrl);
    }

    @Override
    public void bindItem(ImMessageStatus boundItem) {
        super.bindItem(boundItem);
        // Clearing these first lets a null item or a message of another type fall through to the
        // placeholder branch.
        fileContent = null;
        fileUrl = null;
        // A non-null argument always passes this test, so it only filters out null.
        if (boundItem instanceof ImMessageStatus) {
            ImMessageStatus status = boundItem;
            BaseMessage item = status.message;
            if (item instanceof FileMessage2) {
                fileContent = (FileMessage2) item;
                if (fileContent.fileUri != null) {
                    fileUrl = fileContent.fileUri.toString();
                }
            }
        }

        Context context = itemView.getContext();
        bindAvatar(context, iconView, boundItem);
        // The fourth argument is false here, unlike the matching call in the other file holders.
        bindNameTag(context, titleView, boundItem, false);
        bindTime(context, subtitleView, boundItem);
        bindMentionVisibility(context, stripView, boundItem);
        bindPinnedVisibility(context, dividerView, boundItem);
        bindText(context, dateView, boundItem);
        applyTextSize(context, actionView);
        // When there is no file message, each file field shows "--" and the icon is taken for type
        // 0.
        if (fileContent == null) {
            actionView.setText("--");
            sizeView.setText("--");
            statusView.setText("--");
            typeIcon.setImageResource(MessageHelper.getMessageIconRes(0));
        } else {
            if (TextUtils.isEmpty(fileContent.fileTitle)) {
                actionView.setText("--");
            } else {
                // When isFieldChanged holds, the title gets colour at the indexes from
                // excludeStarIndexes for the sender's display name, or for null if displayNames
                // has no entry for the sender. Otherwise it gets link spans from loadEntries, and
                // LinkMovementMethod makes those links clickable.
                if (FendaRenUtil.isFieldChanged(displayNames, boundItem)) {
                    SpannableString spannable = new SpannableString(fileContent.fileTitle);
                    String name = (displayNames != null && displayNames.containsKey(boundItem.senderId)) ? displayNames.get(boundItem.senderId) : null;
                    FendaRenUtil.colorizeIndexes(context, spannable, FendaRenUtil.excludeStarIndexes(name, fileContent.fileTitle), 1);
                    actionView.setText(spannable);
                } else {
                    actionView.setText(FendaRenUtil.applyLinkSpans(fileContent.fileTitle, ServiceHub.loadEntries(fileContent.fileTitle)));
                    actionView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // fileContent.fileUrl is shown here. The same value is the name checked by isFileSaved
            // and the fileName handed to startDownload.
            sizeView.setText(TextUtils.isEmpty(fileContent.fileUrl) ? "--" : fileContent.fileUrl);
            // A name that ServiceHub reports as already saved gets a saved prefix before the
            // formatted size.
            if (ServiceHub.isFileSaved(context, fileContent.fileUrl)) {
                statusView.setText("已下载/" + AppUtils.formatFileSize(fileContent.fileSize));
            } else {
                statusView.setText(AppUtils.formatFileSize(fileContent.fileSize));
            }
            // The type icon is chosen from the message's duration value.
            typeIcon.setImageResource(MessageHelper.getMessageIconRes(fileContent.duration));
        }
        // The control needs downloadable == 1, a fileUri, a non-empty fileContent.fileUrl and a
        // file not yet saved. If any is missing, the control is hidden.
        if (advisorGroup != null && advisorGroup.downloadable == 1) {
            if (!TextUtils.isEmpty(fileUrl) && fileContent != null && !TextUtils.isEmpty(fileContent.fileUrl) && !ServiceHub.isFileSaved(context, fileContent.fileUrl)) {
                // If a task is already running for this url, its callback is switched to this
                // holder's listener so the bar keeps moving here. Example: the row is rebound
                // mid-download, the task is found and the bar shows; if no task is found, the
                // button shows.
                DownloadManager.DownloadEntry entry = DownloadManager.getTask(fileUrl);
                if (entry != null) {
                    entry.callback = downloadListener;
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
}
