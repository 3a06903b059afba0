/*
 * Callback interface that hands a single NewsPageResult to its implementer.
 */
package listeners;

import news.model.NewsPageResult;

public interface StatusListener {
    void onStatus(NewsPageResult result);
}
