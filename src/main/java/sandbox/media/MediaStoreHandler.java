/*
 * Writes, looks up and deletes entries in the shared MediaStore collections for the request types
 * Audio, Video, Pictures and Downloads. Each RequestSender method first maps the type to its
 * collection URI and reports failure for any other type, then turns the request's @SAFField
 * getters into ContentValues. executeCached finds the first row whose columns equal those values.
 * execute deletes that row and inserts a new one, and executeWithRetry only deletes it. One shared
 * instance is reached through getInstance.
 */
package sandbox.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.link.UriHolder;
import app.storage.RequestSender;
import com.velrodor.common.sandbox.annotion.SAFField;
import com.velrodor.common.sandbox.request.SAFBaseRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreHandler implements RequestSender {
    private static volatile MediaStoreHandler instance;
    /**
     * The keys are the accepted request types; the values are the external content URIs of the
     * matching collections.
     */
    private HashMap<String, Uri> uriMap;

    private MediaStoreHandler() {
        uriMap = new HashMap<>();
        uriMap.put("Audio", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        uriMap.put("Video", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        uriMap.put("Pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        uriMap.put("Downloads", MediaStore.Downloads.EXTERNAL_CONTENT_URI);
    }

    public static MediaStoreHandler getInstance() {
        if (instance == null) {
            synchronized (MediaStoreHandler.class) {
                if (instance == null) {
                    instance = new MediaStoreHandler();
                }
            }
        }
        return instance;
    }

    // maps each @SAFField-annotated field to its column via the getter named "get" + the field name without its first character
    private <T extends SAFBaseRequest> ContentValues buildContentValues(T t) {
        ContentValues cv = new ContentValues();
        // Only fields declared on the request's own class are seen, not inherited ones.
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field field : fields) {
            SAFField SAFField = field.getAnnotation(SAFField.class);
            if (SAFField != null) {
                String key = SAFField.value();
                String fieldName = field.getName();
                String value = null;
                try {
                    // For example, a field named mTitle is read through getTitle(). The getter
                    // must be public and return a String; otherwise the exception is logged and
                    // the field is skipped.
                    fieldName = "get" + fieldName.substring(1);
                    Method method = t.getClass().getMethod(fieldName);
                    value = (String) method.invoke(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    cv.put(key, value);
                }
            }
        }
        return cv;
    }

    @Override
    public <T extends SAFBaseRequest> UriHolder execute(Context context, T request) {
        String type = request.getType();
        if (TextUtils.isEmpty(type)) {
            return new UriHolder(false);
        }
        Uri uri = uriMap.get(type);
        if (uri == null) {
            return new UriHolder(false);
        }
        // clear old uri
        UriHolder oldHolder = executeCached(context, request);
        ContentValues cv = buildContentValues(request);
        // The delete runs only when a matching row was found and at least one value was built.
        if (oldHolder != null && oldHolder.getUri() != null && cv.size() > 0) {
            context.getContentResolver().delete(oldHolder.getUri(), null, null);
        }

        Uri result = context.getContentResolver().insert(uri, cv);
        UriHolder holder = new UriHolder(result != null);
        holder.setUri(result);
        return holder;
    }

    @Override
    public <T extends SAFBaseRequest> UriHolder executeCached(Context context, T request) {
        String type = request.getType();
        if (TextUtils.isEmpty(type)) {
            return new UriHolder(false);
        }
        Uri uri = uriMap.get(type);
        if (uri == null) {
            return new UriHolder(false);
        }

        Uri result = null;
        ContentValues cv = buildContentValues(request);
        WhereClause wc = new WhereClause(cv);
        // Only the first matching row is used. With no values the selection is just "1=1", which
        // matches any row in the collection, so execute and executeWithRetry delete nothing then.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{BaseColumns._ID}, wc.selection, wc.selectionArgs, null);
        // A null cursor is handled the same as no match.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long _id = cursor.getLong(0);
                // The row URI is the collection URI with the row's _id appended as the last path
                // segment.
                result = ContentUris.withAppendedId(uri, _id);
            }
            cursor.close();
        }
        UriHolder holder = new UriHolder(result != null);
        holder.setUri(result);
        return holder;
    }

    @Override
    public <T extends SAFBaseRequest> UriHolder executeWithRetry(Context context, T request) {
        UriHolder holder = executeCached(context, request);
        boolean success = true;
        if (holder != null && holder.getUri() != null && buildContentValues(request).size() > 0) {
            success = context.getContentResolver().delete(holder.getUri(), null, null) > 0;
        }
        return new UriHolder(success);
    }

    /**
     * Builds an equality selection and passes the values as bind arguments. For title "a" and mime
     * "b" it gives "1=1 and title =?  and mime =? " with args [a, b]; the order follows the
     * ContentValues entries.
     */
    private static class WhereClause {
        String selection;
        String[] selectionArgs;

        WhereClause(ContentValues cv) {
            StringBuilder sb = new StringBuilder();
            sb.append("1=1");
            ArrayList<String> argList = new ArrayList<>();
            for (Map.Entry<String, Object> pair : cv.valueSet()) {
                String key = pair.getKey();
                String value = (String) pair.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                sb.append(" and " + key + " =? ");
                argList.add(value);
            }
            selection = sb.toString();
            selectionArgs = argList.toArray(new String[0]);
        }
    }
}
