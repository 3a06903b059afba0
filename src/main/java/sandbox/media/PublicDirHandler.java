/*
 * Maps the same four request types to standard public folders under the external storage root and
 * works on the file named by the request's display name. execute clears the way for a new file and
 * returns its file URI. executeCached reports whether the file exists, and executeWithRetry
 * deletes it. Any other type yields an unsuccessful holder.
 */
package sandbox.media;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.link.UriHolder;
import app.storage.RequestSender;
import com.velrodor.common.sandbox.request.SAFBaseRequest;

import java.io.File;
import java.util.HashMap;

public class PublicDirHandler implements RequestSender {
    private static volatile PublicDirHandler instance;
    private HashMap<String, String> dirMap;

    private PublicDirHandler() {
        dirMap = new HashMap<>();
        dirMap.put("Audio", Environment.DIRECTORY_MUSIC);
        dirMap.put("Video", Environment.DIRECTORY_MOVIES);
        dirMap.put("Pictures", Environment.DIRECTORY_PICTURES);
        dirMap.put("Downloads", Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Lazily built shared instance, guarded by double-checked locking on the volatile field.
     */
    public static PublicDirHandler getInstance() {
        if (instance == null) {
            synchronized (PublicDirHandler.class) {
                if (instance == null) {
                    instance = new PublicDirHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public <T extends SAFBaseRequest> UriHolder execute(Context context, T request) {
        String type = request.getType();
        if (TextUtils.isEmpty(type)) {
            return new UriHolder(false);
        }
        String folder = dirMap.get(type);
        if (folder == null) {
            return new UriHolder(false);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Deletes any existing file with that name and returns its URI with success set, but does
        // not create the file itself.
        File realFile = new File(dir, request.getDisplayName());
        if (realFile.exists()) {
            realFile.delete();
        }
        UriHolder holder = new UriHolder(true);
        holder.setUri(Uri.fromFile(realFile));
        return holder;
    }

    @Override
    public <T extends SAFBaseRequest> UriHolder executeCached(Context context, T request) {
        String type = request.getType();
        if (TextUtils.isEmpty(type)) {
            return new UriHolder(false);
        }
        String folder = dirMap.get(type);
        if (folder == null) {
            return new UriHolder(false);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File realFile = new File(dir, request.getDisplayName());
        // Both the success flag and the URI depend on the file existing; the URI is null when it
        // does not.
        UriHolder holder = new UriHolder(realFile.exists());
        holder.setUri(realFile.exists() ? Uri.fromFile(realFile) : null);
        return holder;
    }

    @Override
    public <T extends SAFBaseRequest> UriHolder executeWithRetry(Context context, T request) {
        String type = request.getType();
        if (TextUtils.isEmpty(type)) {
            return new UriHolder(false);
        }
        String folder = dirMap.get(type);
        if (folder == null) {
            return new UriHolder(false);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // Unlike the other two methods, this one does not create the folder.
        File realFile = new File(dir, request.getDisplayName());
        // A missing file counts as success; otherwise success is the result of delete().
        boolean success = true;
        if (realFile.exists()) {
            success = realFile.delete();
        }
        return new UriHolder(success);
    }
}
