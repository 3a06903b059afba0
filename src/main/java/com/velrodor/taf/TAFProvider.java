/*
 * Forwards content provider requests to a service object chosen by name, so one authority can
 * front several services. Query, insert, update and delete take the name from the first URI path
 * segment and pass the "p" query parameter to that service as its first argument, while call takes
 * the name from the "_NAME_" extra. The name-to-service map is built lazily on the first request,
 * not in onCreate, and is shared through static fields.
 */
package com.velrodor.taf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.io.DeviceUtils;
import app.stat.taf.StatisticsService;
import service.DatePatterns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginService;

/**
 * 接管处理请求的Provider
 */
public final class TAFProvider extends ContentProvider {

    private static Map<String, DatePatterns> services;
    /**
     * Volatile and set last, after the map is filled, so a thread that reads true also sees the
     * complete map; the synchronized recheck keeps two simultaneous first requests from building
     * it twice.
     */
    private static volatile boolean initialized;

    private DatePatterns serviceFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // For a path such as login/items only "login" picks the service and the rest is ignored; a
        // URI with no path segments yields null.
        return (segments == null || segments.isEmpty()) ? null : serviceByName(segments.get(0));
    }

    private DatePatterns serviceByName(String name) {
        initServices();
        return !TextUtils.isEmpty(name) ? services.get(name) : null;
    }

    private void initServices() {
        if (!initialized) {
            synchronized (TAFProvider.class) {
                if (!initialized) {
                    Context appContext = DeviceUtils.getApplication(getContext());
                    services = new HashMap<>();
                    services.put("login", new LoginService(appContext));
                    services.put("statistics", new StatisticsService(appContext));
                    initialized = true;
                }
            }
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String name = "";
        // With no extras the name stays empty, serviceByName returns null without touching the
        // map, and the framework's default call runs.
        if (extras != null) {
            name = extras.getString("_NAME_");
            // The routing key is removed so the chosen service sees only its own arguments.
            extras.remove("_NAME_");
        }
        DatePatterns service = serviceByName(name);
        return service != null ? service.call(method, arg, extras) : super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DatePatterns service = serviceFor(uri);
        // An unknown service deletes nothing; update likewise returns 0, while insert and query
        // return null.
        return service != null ? service.delete(uri.getQueryParameter("p"), selection, selectionArgs) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        DatePatterns service = serviceFor(uri);
        return service != null ? service.insert(uri.getQueryParameter("p"), values) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        DatePatterns service = serviceFor(uri);
        return service != null ? service.query(uri.getQueryParameter("p"), projection, selection, selectionArgs, sortOrder) : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        DatePatterns service = serviceFor(uri);
        return service != null ? service.update(uri.getQueryParameter("p"), values, selection, selectionArgs) : 0;
    }
}
