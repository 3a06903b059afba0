/*
 * Callback interface that hands a single RecomAssembly to its implementer.
 */
package listeners;

import news.model.RecomAssembly;

public interface EventListener {
    void onEvent(RecomAssembly result);
}
