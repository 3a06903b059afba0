/*
 * Renders a chat row for a file message and runs its optional download. bindItem takes a
 * FileMessage2 out of the bound ImMessageStatus and fills the header through the base-class bind
 * helpers. It then fills the file card and puts the download area into one of three states:
 * hidden, button or progress. A tap on the button runs startDownload, which checks storage
 * permissions and then either saves a cached copy or starts a DownloadManager task whose callbacks
 * feed progress and results back into the row. onDownloadFinished hands the file to
 * ServiceHub.saveFile and redraws on success, and detaching or recycling the holder cancels the
 * task keyed by fileUrl.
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
 * Both click paths, the file card and the download button, arrive at the single onClick and are
 * told apart there by view id.
 */
public class AdvisorDocumentHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {

    private ImageView iconView;
    private View stripView;
    private ImageView typeIcon;
    private TextView dateView;
    private TextView actionView;
    private TextView sizeView;
    private TextView statusView;
    private TextView subtitleView;
    private TextView titleView;
    private View dividerView;
    /**
     * The bound message when it is a FileMessage2, or null otherwise. It is reset at the top of
     * every bindItem so a recycled row never keeps the previous message.
     */
    private FileMessage2 fileContent;
    private View progressContainer;
    private View cancelView;
    private AdvisorCircularProgressBar progressBar;
    /**
     * String form of fileContent.fileUri, or null when there is none. It is the url that gets
     * downloaded and also the key that DownloadManager.getTask and cancel use.
     */
    private String fileUrl;
    /**
     * Download callbacks may fire after the row is detached. Each checks attached so that no view
     * update or save starts for an off-screen holder.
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
            // The fileName here is the one startDownload passed to DownloadManager.download, and
            // it is handed on unchanged to the save step.
            onDownloadFinished(itemView.getContext(), file, fileName);
        }

        @Override
        public void onFailed(Exception e) {
            if (!attached) {
                return;
            }
            // Puts the area back into the button state so the user can tap again to retry.
            showDownloadButton();
            ToastUtil.makeText(itemView.getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
        }
    };

    public AdvisorDocumentHolder(View itemView) {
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
        // The whole file card opens the attachment on tap and shares the base-class long-click
        // handler.
        View actionContainer = itemView.findViewById(ResourceIds.fileCard);
        actionContainer.setOnClickListener(this);
        actionContainer.setOnLongClickListener(longClickListener);
        progressContainer = itemView.findViewById(ResourceIds.downloadLayout);
        // The view under the downloadButton id. Its taps reach onClick, whose id check routes them
        // to startDownload.
        cancelView = progressContainer.findViewById(ResourceIds.downloadButton);
        progressBar = progressContainer.findViewById(ResourceIds.downloadProgress);
        cancelView.setOnClickListener(this);
    }

    /**
     * If either storage permission is missing, only the explanation dialog appears and nothing
     * else changes, so the user must tap again after granting. Otherwise the row switches to
     * progress before any work starts, and fileType picks both the cache subfolder and the
     * extension.
     */
    private void startDownload(Activity activity, final String url, final String fileName, final String fileType) {
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!PermissionHelper.hasPermissions(activity, permissions)) {
            PermissionHelper.showPermissionDialog(activity, "权限申请说明", "　　为了您可以保存文件到下载目录，需要访问媒体文件的权限，您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。", permissions);
            return;
        }
        showProgress();
        final File targetFile = getDownloadFile(activity, url, fileType);
        if (targetFile.exists()) {
            onDownloadFinished(activity, targetFile, fileName);
        } else {
            DownloadManager.download(url, targetFile, fileName, downloadListener);
        }
    }

    /**
     * Builds <external cache>/<extension>/<NumberFormatter.toFileName(url)>.<extension>. For
     * example, "doc" gives .../doc/X.doc, where X is the url's digest. A given url and extension
     * always yield the same path, which makes the exists check work.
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
        // A successful save redraws the row so that the isFileSaved checks in bindItem pick up
        // the new state.
        ServiceHub.saveFile(context, file, fileName, new ServiceHub.BoolCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    ToastUtil.makeText(context, "下载\"" + fileName + "\"成功，请到Download文件夹查看", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    // With clickDisabled set, the holder redraws itself from boundItem. Otherwise
                    // the adapter refreshes all of its rows, and nothing is redrawn when adapter
                    // is null.
                    if (clickDisabled) {
                        bindItem(boundItem);
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.makeText(context, "下载\"" + fileName + "\"失败", Toast.LENGTH_SHORT).show();
                    // A failed save brings the button back so the user can retry.
                    showDownloadButton();
                }
            }
        });
    }

    /**
     * Button state: the container is shown with the button and without the bar.
     */
    private void showDownloadButton() {
        progressContainer.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Progress state: the container is shown with the bar and without the button.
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
        // The download path needs a fileUri, a parsed message and an Activity context for the
        // permission dialog. If any of these is missing, the tap does nothing.
        if (vid == ResourceIds.downloadButton) {
            if (!TextUtils.isEmpty(fileUrl) && fileContent != null) {
                if (context instanceof Activity) {
                    startDownload((Activity) context, fileUrl, fileContent.fileUrl, fileContent.fileType);
                }
            }
        } else {
            // Any other click, meaning the card, opens the attachment and passes along whether the
            // group allows downloads.
            if (fileContent != null) {
                MessageHelper.openAttachment(context, fileContent, advisorGroup != null && advisorGroup.downloadable == 1);
            }
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Stops the task for this row's fileUrl when the row leaves the screen.
        DownloadManager.cancel(fileUrl);
    }

    /**
     * Tells the base holder which view is the card. It is the file card, the same view that
     * carries the click and long-click listeners.
     */
    @Override
    public int getExtraResId() {
        return ResourceIds.fileCard;
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // Runs the same cancel as onDetached when the adapter recycles the holder for another
        // message.
        DownloadManager.cancel(fileUrl);
    }

    @Override
    public void bindItem(ImMessageStatus boundItem) {
        super.bindItem(boundItem);
        // Because both fields are cleared first, a null item or a message that is not a
        // FileMessage2 binds as the placeholder row below.
        fileContent = null;
        fileUrl = null;
        // For a non-null argument this test always passes, so it works only as a null check.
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
        bindNameTag(context, titleView, boundItem, true);
        bindTime(context, subtitleView, boundItem);
        bindMentionVisibility(context, stripView, boundItem);
        bindPinnedVisibility(context, dividerView, boundItem);
        bindText(context, dateView, boundItem);
        applyTextSize(context, actionView);
        // With no file message, every file field shows "--" and the icon comes from type 0.
        if (fileContent == null) {
            actionView.setText("--");
            sizeView.setText("--");
            statusView.setText("--");
            typeIcon.setImageResource(MessageHelper.getMessageIconRes(0));
        } else {
            if (TextUtils.isEmpty(fileContent.fileTitle)) {
                actionView.setText("--");
            } else {
                // If isFieldChanged is true, the title is coloured at the indexes that
                // excludeStarIndexes returns for the sender's display name, which is null when
                // displayNames lacks the sender. Otherwise the link spans from loadEntries are
                // applied, and the movement method makes them tappable.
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
            // fileContent.fileUrl is displayed here and also serves as the isFileSaved key and the
            // download's fileName.
            sizeView.setText(TextUtils.isEmpty(fileContent.fileUrl) ? "--" : fileContent.fileUrl);
            // When ServiceHub already has a file saved under that name, a saved marker is put in
            // front of the formatted size.
            if (ServiceHub.isFileSaved(context, fileContent.fileUrl)) {
                statusView.setText("已下载/" + AppUtils.formatFileSize(fileContent.fileSize));
            } else {
                statusView.setText(AppUtils.formatFileSize(fileContent.fileSize));
            }
            // The type icon is picked from the message's duration field.
            typeIcon.setImageResource(MessageHelper.getMessageIconRes(fileContent.duration));
        }
        // Shown only with downloadable == 1, a fileUri, a non-empty fileContent.fileUrl and no
        // saved copy. Otherwise the control is hidden.
        if (advisorGroup != null && advisorGroup.downloadable == 1) {
            if (!TextUtils.isEmpty(fileUrl) && fileContent != null && !TextUtils.isEmpty(fileContent.fileUrl) && !ServiceHub.isFileSaved(context, fileContent.fileUrl)) {
                // A live task for this url means a download is still running. Pointing its
                // callback at this holder's listener lets progress and results reach this row. For
                // example, a row rebound while its task runs shows the bar, and a row with no task
                // shows the button.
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
