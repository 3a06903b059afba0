/*
 * Base for services that implement DatePatterns' five data calls. mContext is set once at
 * construction and shared with every subclass.
 */
package app.taf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import service.DatePatterns;

/** A service behind TAFProvider; each call it does not take answers nothing. */
public abstract class BaseService implements DatePatterns {

    protected final Context mContext;

    public BaseService(Context context) {
        this.mContext = context;
    }

    /**
     * A subclass overrides only the calls it serves; the rest keep these defaults: null bundle,
     * zero rows, null uri, null cursor.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return null;
    }

    @Override
    public int delete(String p, String selection, String[] selectionArgs) {
        // Zero rows affected, the same count reported when a delete matches nothing.
        return 0;
    }

    @Override
    public Uri insert(String p, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(String p, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(String p, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
