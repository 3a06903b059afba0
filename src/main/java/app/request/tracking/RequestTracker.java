/*
 * Tracks image requests and begins, pauses or queues them according to one paused flag. Every
 * request goes into a weak set; those held back while paused also go into a strong list. That list
 * keeps them from being collected until resumeRequests begins them and empties it.
 */
package app.request.tracking;

import android.util.Log;

import com.velrodor.base.ui.glide.request.Request;

import util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {

    private final Set<Request> allRequests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    private final List<Request> pendingRequests = new ArrayList<>();
    private boolean paused;

    /**
     * A null request counts as removed; otherwise the request is cleared only if either collection
     * held it, and the result says whether one did.
     */
    public boolean removeRequest(Request request) {
        if (request == null) {
            return true;
        }

        boolean contains = allRequests.remove(request);
        // |= rather than || so the pending list is purged even when the weak set already matched.
        contains |= pendingRequests.remove(request);

        if (contains) {
            request.clear();
        }

        return contains;
    }

    public void clearRequests() {
        for (Request request : ListUtils.snapshot(allRequests)) {
            removeRequest(request);
        }
        pendingRequests.clear();
    }

    public void pauseAllRequests() {
        paused = true;
        for (Request request : ListUtils.snapshot(allRequests)) {
            // Unlike pauseRequests, completed requests are also cleared and queued here.
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    public void pauseRequests() {
        paused = true;
        for (Request request : ListUtils.snapshot(allRequests)) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    public void restartRequests() {
        for (Request request : ListUtils.snapshot(allRequests)) {
            // Only unfinished, uncleared requests restart; while paused, they are cleared and
            // queued instead of begun.
            if (!request.isComplete() && !request.isCleared()) {
                request.clear();
                if (!paused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    public void resumeRequests() {
        paused = false;
        for (Request request : ListUtils.snapshot(allRequests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        // Emptied after the loop, which has already begun the queued requests found in
        // allRequests.
        pendingRequests.clear();
    }

    public void runRequest(Request request) {
        allRequests.add(request);
        if (!paused) {
            request.begin();
        } else {
            // Cleared before queuing, then begun later by resumeRequests.
            request.clear();
            if (Log.isLoggable("RequestTracker", Log.VERBOSE)) {
                Log.v("RequestTracker", "Paused, delaying request");
            }
            pendingRequests.add(request);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + allRequests.size() + ", isPaused=" + paused + "}";
    }
}
