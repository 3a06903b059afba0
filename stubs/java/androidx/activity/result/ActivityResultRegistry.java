package androidx.activity.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for AndroidX Activity's result registry (androidx.activity 1.2+, not in the AndroidX 1.0
 * libraries this build has), for an Activity or Fragment host that offers
 * registerForActivityResult: each registered contract gets a request code; launch() starts its
 * Intent through the host's startActivityForResult, and the host's onActivityResult hands the
 * answer back through dispatchResult to the contract's callback.
 */
public final class ActivityResultRegistry {

    /** Fragment request codes must fit in 16 bits. */
    private static final int FIRST_REQUEST_CODE = 0xA000;

    private final Object host;
    private final SparseArray<Entry<?, ?>> entries = new SparseArray<>();

    public ActivityResultRegistry(Activity host) {
        this.host = host;
    }

    public ActivityResultRegistry(Fragment host) {
        this.host = host;
    }

    public <I, O> ActivityResultLauncher<I> register(final ActivityResultContract<I, O> contract,
                                                     final ActivityResultCallback<O> callback) {
        final int requestCode = FIRST_REQUEST_CODE + entries.size();
        entries.put(requestCode, new Entry<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                Context context = host instanceof Fragment ? ((Fragment) host).requireContext() : (Context) host;
                ActivityResultContract.SynchronousResult<O> now = contract.getSynchronousResult(context, input);
                if (now != null) {
                    callback.onActivityResult(now.getValue());
                    return;
                }
                Intent intent = contract.createIntent(context, input);
                if (host instanceof Fragment) {
                    ((Fragment) host).startActivityForResult(intent, requestCode);
                } else {
                    ((Activity) host).startActivityForResult(intent, requestCode);
                }
            }
        };
    }

    /** Hands a result to the callback registered under requestCode; false if none is. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Entry<?, ?> entry = entries.get(requestCode);
        if (entry == null) {
            return false;
        }
        entry.deliver(resultCode, data);
        return true;
    }

    private static final class Entry<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Entry(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
