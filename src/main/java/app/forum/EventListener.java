/*
 * Contract for being told of a status value together with an adapter.
 */
package app.forum;

import app.recycler.BaseHeaderFooterAdapter;

public interface EventListener {
    void onStatusChanged(int status, BaseHeaderFooterAdapter adapter);
}
