/*
 * Purchase outcome: the purchase, a failure with code and message, or cancellation.
 */
package link.enjoy.global.base;

public interface BuyProductListenerBase {
    void onBuySuccess(Purchase purchase);

    void onBuyFailed(String errCode, String errMsg);

    void onUserCancelled();
}
