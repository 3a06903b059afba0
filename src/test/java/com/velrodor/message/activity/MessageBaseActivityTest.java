/*
 * A test subclass of the message base activity registers for the type reload uri during onCreate
 * and records every uri that its change hook receives. The test inserts a type list through the
 * message provider's call method and idles the main looper. It then expects exactly one change,
 * carrying that reload uri.
 */
package com.velrodor.message.activity;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import bean.MessageType;
import message.MessageProviderUri;
import push.message.MessageUris;

/** A message screen hears the message store: a new category list makes it reload. */
@RunWith(RobolectricTestRunner.class)
public class MessageBaseActivityTest {

    /**
     * super.onCreate runs first so that the base activity's setup is complete before the observer
     * is registered.
     */
    public static class WatchingActivity extends MessageBaseActivity {
        final List<Uri> changes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            registerContentObserver(MessageUris.getTypeReloadUri(this));
        }

        @Override
        protected void onContentChanged(boolean selfChange, Uri uri) {
            changes.add(uri);
        }
    }

    @Test
    public void storeChangeReachesTheScreen() {
        WatchingActivity activity = Robolectric.buildActivity(WatchingActivity.class).setup().get();
        ArrayList<MessageType> types = new ArrayList<>();
        MessageType type = new MessageType();
        type.type = 3;
        type.name = "news";
        types.add(type);
        Bundle extras = new Bundle();
        extras.putString("uid", "u1");
        extras.putParcelableArrayList("typeList", types);
        // The provider is reached by its uri with the method name "insertTypeList". The extras
        // carry the user id and the parcelable list of types to store.
        activity.getContentResolver().call(MessageProviderUri.getProviderUri(activity), "insertTypeList", null, extras);
        // Idling lets a change notification posted to the main looper be delivered before the
        // count is read. Expecting exactly one change also rules out a duplicate notification.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.changes.size());
        assertEquals(MessageUris.getTypeReloadUri(activity), activity.changes.get(0));
    }
}
