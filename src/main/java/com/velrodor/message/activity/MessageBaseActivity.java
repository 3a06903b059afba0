/*
 * Base activity with helpers for subclasses: one reused Toast, one content observer and one
 * broadcast receiver. The observer and receiver forward events to overridable hooks that do
 * nothing by default. Each register method creates its listener only when none exists, so later
 * calls are ignored until the matching unregister method clears the field. Nothing here
 * unregisters automatically.
 */
package com.velrodor.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodor.common.UPBaseFragmentActivity;

/**
 * Activity基类.
 */
public class MessageBaseActivity extends UPBaseFragmentActivity {
    protected Context mContext;

    private BroadcastReceiver mReceiver;
    private ContentObserver mContentObserver;
    private Toast mToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected void showToast(String text) {
        // Empty text or a finishing activity shows nothing. Reusing the single Toast swaps the
        // text of a toast already on screen instead of queueing another. The application context
        // keeps the Toast from holding this activity.
        if (!TextUtils.isEmpty(text) && !isFinishing()) {
            if (mToast != null) {
                mToast.setText(text);
            } else {
                mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    protected void showToast(int id) {
        showToast(getString(id));
    }

    protected void registerContentObserver(Uri... uris) {
        // The one observer is registered for every given URI with descendant notifications on; a
        // call made while an observer exists adds no new URIs.
        if (uris != null && uris.length != 0) {
            if (mContentObserver == null) {
                // The Handler binds to the calling thread's looper, so onChange runs on that
                // thread; the call needs a thread with a looper, such as the main thread.
                mContentObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        onContentChanged(selfChange, uri);
                    }
                };
                for (Uri uri : uris) {
                    getContentResolver().registerContentObserver(uri, true, mContentObserver);
                }
            }
        }
    }

    protected void unregisterContentObserver() {
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
            // Clearing the field lets a later registerContentObserver call create and register a
            // new observer.
            mContentObserver = null;
        }
    }

    protected void onContentChanged(boolean selfChange, Uri uri) {
    }

    /**
     * All actions share one IntentFilter and one receiver; a call while a receiver is registered
     * is ignored, even with new actions.
     */
    protected void registerReceiver(String... actions) {
        if (actions != null && actions.length != 0 && mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceive(context, intent);
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            registerReceiver(mReceiver, intentFilter);
        }
    }

    protected void unregisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    protected void onBroadcastReceive(Context context, Intent intent) {
    }
}
