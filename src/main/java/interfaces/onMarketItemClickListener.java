/*
 * A callback that hands a clicked MarketItem to its listener.
 */
package interfaces;

import model.MarketItem;

public interface onMarketItemClickListener {
    void onMarketItemClick(MarketItem marketItem);
}
