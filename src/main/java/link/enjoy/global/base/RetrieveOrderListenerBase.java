/*
 * Outcome of retrieving an order: the purchase, or an error code and message.
 */
package link.enjoy.global.base;

public interface RetrieveOrderListenerBase {
    void onOrderRetrieve(Purchase purchase);

    void onRetrieveError(String errCode, String errMsg);
}
