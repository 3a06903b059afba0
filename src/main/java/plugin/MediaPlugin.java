/*
 * Serves a web page's media requests: picking or photographing an image and returning it as base64
 * JPEG, opening a photo viewer, saving a remote or base64 image into Downloads, and driving a
 * voice recorder. Picking and saving run in two steps: handleAction stores the request in fields,
 * asks for permissions, and onPermissionResult reads those fields back once the user answers. An
 * image pick then ends in onActivityResult, which decodes, scales, rotates and encodes the result.
 * The busy flag and the capture file fields tie those three callbacks together for a single pick
 * at a time.
 */
package plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.common.PermissionUtils;
import app.io.IoUtils;
import app.ui3.ResourceIds2;
import app.voice.VoiceController;

import com.velrodor.common.photo.UPPhotoViewActivity;
import com.velrodor.taf.util.FileProvider;
import com.velrodor.base.utils.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;

public class MediaPlugin extends BasePlugin {

    /**
     * The permission request codes and the activity request code both use 0. This does not clash,
     * because they arrive in different callbacks.
     */
    private final static int REQUEST_PERMISSION_CODE_GET_IMAGE = 0;

    private final static int REQUEST_PERMISSION_CODE_SAVE_IMAGE = 1;

    private final static int REQUEST_PERMISSION_CODE_SAVE_BASE64_IMAGE = 2;

    private final static int REQUEST_ACTIVITY_CODE_GET_IMAGE = 0;

    /**
     * True from the moment getImage is accepted until the pick ends. It is cleared on permission
     * denial, on intent failure, or in onActivityResult, so only one pick is in flight at a time.
     */
    private boolean busy = false;

    /**
     * Records whether the current getImage takes a photo rather than picking from the gallery.
     * onPermissionResult and onActivityResult branch on it.
     */
    private boolean capture;

    /**
     * Requested output bounds from getImage. They default to -1, which makes decodeSampledBitmap
     * fall back to half the screen size.
     */
    private int width;

    private int height;

    /**
     * Temporary camera output file. It exists only between createCaptureFile and clearCapture.
     */
    private File captureFile = null;

    private Uri captureUri = null;

    /**
     * URL held between saveImage and its permission result. It is cleared once the download is
     * scheduled.
     */
    private String imageUrl;

    private String fileName;

    /**
     * Assembled base64 payload awaiting the storage permission. Its object identity is compared
     * later to detect a newer save.
     */
    private String base64Data;

    /**
     * Non-null only between a status 1 and a status 3 call. Chunks arriving while it is null are
     * ignored.
     */
    private StringBuilder base64Buffer;

    private FrameLayout container;

    private VoiceController voiceRecorder;

    public MediaPlugin(FrameLayout frameLayout) {
        super("Media");

        container = frameLayout;
    }

    /**
     * Deletes the temp photo and forgets its URI, so a later gallery pick cannot fall back to a
     * stale captureUri in onActivityResult.
     */
    private void clearCapture() {
        if (captureFile != null && captureFile.exists()) {
            captureFile.delete();
        }

        captureFile = null;
        captureUri = null;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size chosen to fit the bounds. It returns null on any failure.
     */
    private Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        InputStream stream = null;
        Bitmap ret = null;

        try {
            // Bounds used when the caller passes no positive size. For example, a 1080x1920 screen
            // gives 540x960.
            int maxWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;

            stream = context.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(stream, null, options);

            // The bounds pass consumes the stream, so it is closed here and the URI is reopened
            // for the real decode.
            stream.close();

            float zoomX = 1.0f;
            float zoomY = 1.0f;

            if (reqWidth <= 0) {
                if (options.outWidth > maxWidth) {
                    zoomX = (float) maxWidth / options.outWidth;
                }
            } else {
                if (options.outWidth > reqWidth) {
                    zoomX = (float) reqWidth / options.outWidth;
                }
            }

            if (reqHeight <= 0) {
                if (options.outHeight > maxHeight) {
                    zoomY = (float) maxHeight / options.outHeight;
                }
            } else {
                if (options.outHeight > reqHeight) {
                    zoomY = (float) reqHeight / options.outHeight;
                }
            }

            // The sample size comes from the tighter of the two axes. A 4000x3000 image with
            // reqWidth 1000 and no height on a 1080x1920 screen gives zoomX 0.25 and zoomY
            // 960/3000 = 0.32. The minimum, 0.25, gives ceil(4) = 4, which decodes to about
            // 1000x750. When neither axis is too large, both zooms stay 1 and the sample size is
            // 1.
            int sampleSize = (int) Math.ceil(1.0f / Math.min(zoomX, zoomY));

            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            stream = context.getContentResolver().openInputStream(uri);

            ret = BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return ret;
    }

    /**
     * Canonical paths resolve "..", so a name like "../x" falls outside the directory. The
     * trailing separator stops a sibling such as "/sd/Download2/a" from matching the base
     * "/sd/Download".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();

        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }

        return target.startsWith(base);
    }

    private void createCaptureFile() {
        // Photos go into a dedicated subfolder of the app's external cache, and a unique temp file
        // is created there for each capture.
        File dir = new File(context.getExternalCacheDir(), "uphybrid_media_capture");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            captureFile = File.createTempFile("temp", "", dir);
        } catch (IOException ignored) {
        }

        // If the temp file could not be created, captureUri stays null. onPermissionResult then
        // reports "can not create intent".
        if (captureFile == null || !captureFile.exists()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            captureUri = Uri.fromFile(captureFile);
        } else {
            captureUri = FileProvider.getFileUri(context, captureFile);
        }
    }

    @Override
    public void init() {
        super.init();
        // The recorder reports through whichever callback key was last set by a recordVoice call.
        // Replies with an empty key are dropped. init must run before onResume and onPause, which
        // use this instance.
        voiceRecorder = new VoiceController(context, container);
        voiceRecorder.setCallback(new VoiceController.VoiceCallback() {
            @Override
            public void onError(String key, String msg) {
                if (!TextUtils.isEmpty(key)) {
                    try {
                        notifyError(key, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String key, JSONObject ret) {
                if (!TextUtils.isEmpty(key)) {
                    try {
                        notifySuccess(key, ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean handleAction(String callbackId, String action, JSONObject args) throws JSONException {
        // Only getImage checks the busy flag. A second request while a pick is pending is rejected
        // immediately rather than queued.
        if (TextUtils.equals(action, "getImage")) {
            if (!busy) {
                busy = true;

                capture = args.optBoolean("capture");
                width = args.optInt("width", -1);
                height = args.optInt("height", -1);

                String[] permissions;

                if (capture) {
                    permissions = new String[]{
                            Manifest.permission.CAMERA
                    };
                    // For camera capture, when the permission is missing and an Activity is
                    // available, an explanatory dialog is shown and the call fails at once. The
                    // request continues to requestPermissions only when the permission is already
                    // held or the context is not an Activity.
                    if(context instanceof Activity
                            && !PermissionUtils.hasPermissions(context, permissions)){
                        PermissionUtils.showPermissionDialog((Activity)context,"权限申请说明",
                                "　　为了您可以拍照上传图片，需要访问相机权限,您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。",
                                permissions);
                        busy = false;
                        notifyError(callbackId, "no permission");
                        return true;
                    }
                } else {
                    // Gallery picking asks for no permissions, so an empty list is passed to
                    // requestPermissions.
                    permissions = new String[0];
                }

                if (capture) {
                    requestPermissions(callbackId, permissions, REQUEST_PERMISSION_CODE_GET_IMAGE);
                } else {
                    requestPermissions(callbackId, permissions, REQUEST_PERMISSION_CODE_GET_IMAGE);
                }
            } else {
                notifyError(callbackId, "already getting image");
            }
        } else if (TextUtils.equals(action, "viewImage")) {
            JSONArray jsonArray = args.optJSONArray("imageList");
            ArrayList<String> imageUrlList = new ArrayList<String>();
            int index = 0;
            // A non-empty imageList takes precedence, and index is only read with it. Otherwise
            // the single "url" is used. If both are empty, nothing opens, but the action still
            // counts as handled.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    imageUrlList.add(jsonArray.getString(i));
                }
                index = args.optInt("index");
            } else {
                String imageUrl = args.optString("url");
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageUrlList.add(imageUrl);
                }
            }
            // Downloading from the viewer is allowed unless the page passes download=false.
            boolean isDownload = args.optBoolean("download", true);
            if (!imageUrlList.isEmpty()) {
                Intent intent = new Intent(context, UPPhotoViewActivity.class);
                intent.putStringArrayListExtra("image_url_list", imageUrlList);
                intent.putExtra("image_url_index", index);
                intent.putExtra("download", isDownload);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(action, "saveImage")) {
            String url = args.optString("url");

            // An empty url gets no reply at all, neither success nor error.
            if (!TextUtils.isEmpty(url)) {
                imageUrl = url;

                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                requestPermissions(callbackId, permissions, REQUEST_PERMISSION_CODE_SAVE_IMAGE);
            }
        } else if (TextUtils.equals(action, "saveBase64Image")) {
            int status = args.optInt("status", 0);

            // 1: start, 2: append a chunk, 3: finish and save
            if (status == 1) {
                fileName = args.optString("fileName");
                base64Data = null;
                base64Buffer = new StringBuilder();
            } else if (status == 2) {
                // A chunk sent before any status 1 is ignored because the buffer is still null.
                if (base64Buffer != null) {
                    String data = args.optString("data");

                    if (!TextUtils.isEmpty(data)) {
                        base64Buffer.append(data);
                    }
                }
            } else if (status == 3) {
                // If status 3 arrives without an open buffer, base64Data keeps whatever value it
                // held before.
                if (base64Buffer != null) {
                    base64Data = base64Buffer.toString();
                    base64Buffer = null;
                }

                // The permission request is made only when both a name and data exist. Otherwise
                // status 3 returns with no callback.
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(base64Data)) {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    requestPermissions(callbackId, permissions, REQUEST_PERMISSION_CODE_SAVE_BASE64_IMAGE);
                }
            }
        } else if(TextUtils.equals(action, "recordVoice")) {
            // Each sub-action rebinds the callback key first, so the recorder's reply goes to the
            // most recent callbackId. Unknown sub-actions are accepted silently.
            String type = args.optString("action");
            if("init".equals(type)){
                voiceRecorder.setCallbackKey(callbackId);
                voiceRecorder.addRecordView();
            } else if("start".equals(type)){
                voiceRecorder.setCallbackKey(callbackId);
                voiceRecorder.startRecording(args);
            } else if("move".equals(type)){
                voiceRecorder.setCallbackKey(callbackId);
                voiceRecorder.setRecordPosition(args);
            } else if("end".equals(type)){
                voiceRecorder.setCallbackKey(callbackId);
                voiceRecorder.sendRecording(args);
            }
        }else {
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        voiceRecorder.activate();
    }

    @Override
    public void onPause() {
        super.onPause();
        voiceRecorder.reset();
    }


@Override
    public void onPermissionResult(String callbackId, int requestCode, boolean ret) throws JSONException{
        if (requestCode == REQUEST_PERMISSION_CODE_GET_IMAGE) {
            if (ret) {
                boolean error = true;

                // Capture writes the full-size photo to captureUri via EXTRA_OUTPUT. The camera
                // may then return a null data intent, which onActivityResult handles by falling
                // back to captureUri.
                if (capture) {
                    createCaptureFile();

                    if (captureUri != null) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The grant flags let the camera app write to the FileProvider content
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

                        try {
                            startActivityForResult(callbackId, intent, REQUEST_ACTIVITY_CODE_GET_IMAGE);
                            error = false;
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);

                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(callbackId, intent, REQUEST_ACTIVITY_CODE_GET_IMAGE);

                        error = false;
                    } catch (ActivityNotFoundException ignored) {
                    }

                    // ACTION_GET_CONTENT is the fallback when no app handles ACTION_PICK on the
                    // image store.
                    if (error) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                            intent.setType("image/*");

                            startActivityForResult(callbackId, intent, REQUEST_ACTIVITY_CODE_GET_IMAGE);

                            error = false;
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }

                if (error) {
                    busy = false;
                    notifyError(callbackId, "can not create intent");
                }
            } else {
                // The denial toast depends on the mode: camera for capture, album otherwise.
                busy = false;
                if(capture) {
                    Toast.makeText(context, ResourceIds2.cameraPermissionDenied, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, ResourceIds2.albumPermissionDenied, Toast.LENGTH_SHORT).show();
                }
                notifyError(callbackId, "no permission");
            }
        } else if (requestCode == REQUEST_PERMISSION_CODE_SAVE_IMAGE) {
            if (ret) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The URL is copied into a final local because the field is cleared right
                    // after scheduling, and the background task must keep its own value.
                    final String url = imageUrl;

                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream out = null;

                            try {
                                HttpResponse httpResponse = HttpClient.getInstance().execute(HttpRequest.create(url));

                                if (httpResponse.isSuccessful()) {
                                    byte[] data = httpResponse.getData();
                                    File path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

                                    if (!path.exists()) {
                                        path.mkdirs();
                                    }

                                    Uri uri = Uri.parse(url);
                                    // The file name is the URL's last path segment, so
                                    // ".../img/cat.png" becomes Download/cat.png. A URL with no
                                    // path segment yields the name "null" by string concatenation.
                                    File file = new File(path, "" + uri.getLastPathSegment());

                                    if (!isInsideDirectory(path, file)) {
                                        throw new IOException("invalid file name");
                                    }

                                    out = new FileOutputStream(file);

                                    IoUtils.copy(new ByteArrayInputStream(data), out);

                                    ContentValues values = new ContentValues();

                                    values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
                                    // The MediaStore entry is always typed image/jpeg, whatever
                                    // the downloaded bytes are.
                                    values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");

                                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                    // The scan broadcast is best-effort. A failure here does not
                                    // turn the save into an error.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                                        intent.setData(Uri.fromFile(file));

                                        context.sendBroadcast(intent);
                                    } catch (Exception ignored) {
                                    }

                                    notifySuccess(callbackId, null);
                                } else {
                                    notifyError(callbackId, "save image failed");
                                }
                            } catch (Exception e) {
                                // Any exception, whether from the network, a rejected path or a
                                // file write, is reported with the same message.
                                notifyError(callbackId, "save image failed");
                            } finally {
                                IoUtils.closeQuietly(out);
                            }
                        }
                    });

                    imageUrl = null;
                }
            } else {
                Toast.makeText(context, ResourceIds2.storagePermissionDenied, Toast.LENGTH_SHORT).show();
                notifyError(callbackId, "no permission");
            }
        } else if (requestCode == REQUEST_PERMISSION_CODE_SAVE_BASE64_IMAGE) {
            if (ret) {
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(base64Data)) {
                    // The page supplies the name without an extension. ".jpg" is always appended,
                    // even for PNG data.
                    final String fileName = this.fileName + ".jpg";

                    // Only a PNG data-URL prefix is stripped. Other prefixes stay in the string
                    // and will fail to decode.
                    if (base64Data.startsWith("data:image/png;base64,")) {
                        base64Data = base64Data.substring("data:image/png;base64,".length());
                    }

                    // If nothing remains after stripping, the call returns without any callback.
                    if (TextUtils.isEmpty(base64Data)) {
                        return;
                    }

                    final String data64 = base64Data;

                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream out = null;

                            try {
                                // Malformed base64 makes decode throw IllegalArgumentException,
                                // which the catch below reports as "save image failed".
                                byte[] data = Base64.decode(data64, Base64.DEFAULT);
                                File path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

                                if (!path.exists()) {
                                    path.mkdirs();
                                }

                                File file = new File(path, fileName);

                                if (!isInsideDirectory(path, file)) {
                                    throw new IOException("invalid file name");
                                }

                                // An existing file with the same name is replaced.
                                if (file.exists()) {
                                    file.delete();
                                }

                                out = new FileOutputStream(file);

                                IoUtils.copy(new ByteArrayInputStream(data), out);

                                try {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                                    intent.setData(Uri.fromFile(file));

                                    context.sendBroadcast(intent);
                                } catch (Exception ignored) {
                                }

                                notifySuccess(callbackId, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                notifyError(callbackId, "save image failed");

                                // After a failure, all chunk state is dropped on the main thread,
                                // unless a new save has begun, so the next save must begin again
                                // with status 1.
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Uses reference equality on purpose. Each status 3 builds
                                        // a new String, so a newer save is detected even if its
                                        // content is identical.
                                        if (MediaPlugin.this.base64Data == data64) {
                                            base64Buffer = null;
                                            MediaPlugin.this.fileName = null;
                                            MediaPlugin.this.base64Data = null;
                                        }
                                    }
                                });
                            } finally {
                                IoUtils.closeQuietly(out);
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(context, ResourceIds2.storagePermissionDenied, Toast.LENGTH_SHORT).show();
                notifyError(callbackId, "no permission");
            }
        }
    }

    @Override
    public void onActivityResult(String callbackId, int requestCode, int resultCode, Intent data) throws JSONException {
        if (requestCode == REQUEST_ACTIVITY_CODE_GET_IMAGE) {
            // Busy is cleared before any decoding, so a decode failure cannot leave getImage
            // locked.
            busy = false;

            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;

                if (data != null) {
                    uri = data.getData();
                }

                // A camera return with EXTRA_OUTPUT often has no data URI, so the photo's own URI
                // is used.
                if (uri == null && captureUri != null) {
                    uri = captureUri;
                }

                if (uri != null) {
                    Bitmap bitmap = decodeSampledBitmap(uri, width, height);

                    // Only captured photos are rotated. Gallery images are returned as decoded.
                    if (capture && captureFile != null) {
                        int orientation = 0;

                        try {
                            ExifInterface exifInterface = new ExifInterface(captureFile.getCanonicalPath());

                            int attr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                            // Only the three pure rotations are handled. Mirrored or transposed
                            // tags, or an unreadable file, leave the orientation at 0.
                            switch (attr) {
                                case ExifInterface.ORIENTATION_UNDEFINED:
                                default:
                                    orientation = 0;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = 270;
                                    break;
                            }
                        } catch (Exception ignored) {
                        }

                        if (bitmap != null && orientation > 0) {
                            Matrix matrix = new Matrix();

                            matrix.postRotate(orientation);

                            // Rotation swaps the axes, so a 1000x750 sample tagged ROTATE_90 is
                            // returned as 750x1000. The reported width and height are taken after
                            // this step.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    }

                    if (bitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        // The result is re-encoded as JPEG at quality 80 whatever the source
                        // format. NO_WRAP keeps the base64 free of line breaks inside the JSON
                        // string.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                        byte[] image = out.toByteArray();

                        JSONObject ret = new JSONObject();

                        ret.put("type", "image/jpeg");
                        ret.put("width", bitmap.getWidth());
                        ret.put("height", bitmap.getHeight());
                        ret.put("data", Base64.encodeToString(image, Base64.NO_WRAP));

                        notifySuccess(callbackId, ret);

                        // The success path returns early, so the temp file is cleared here. Every
                        // other path reaches the clearCapture at the end.
                        clearCapture();

                        return;
                    }
                }

                notifyError(callbackId, "get image failed");
            } else {
                notifyError(callbackId, "user cancel");
            }

            clearCapture();
        }
    }
}
