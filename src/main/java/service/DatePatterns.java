package service;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * A service TAFProvider hands its calls on to, by name; p is the uri's "p" parameter.
 * {@link app.taf.BaseService} is the base of every such service.
 */
public interface DatePatterns {

    Bundle call(String method, String arg, Bundle extras);

    int delete(String p, String selection, String[] selectionArgs);

    Uri insert(String p, ContentValues values);

    Cursor query(String p, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    int update(String p, ContentValues values, String selection, String[] selectionArgs);
}
