/*
 * Callback interface that hands a single StockResult to its implementer.
 */
package listeners;

import news.model.StockResult;

public interface ActionListener {
    void onAction(StockResult result);
}
