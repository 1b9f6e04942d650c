/*
 * Handles the server's answer to verifying a leftover purchase found by restorePurchases. The
 * purchase is consumed or acknowledged by its type in skuTypes, or after a subscription lookup in
 * RestoreSkuTypeCallback when the type is unknown, and counts as silent when there is no callback,
 * which happens only during retrieveOrder. On an error as well, the callback gets the purchase, so
 * startPurchase stops instead of buying again.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.Collections;

import link.enjoy.global.base.util.net.HttpRequestCallBack;

class RestoreOrderCallback extends HttpRequestCallBack {
    final BillingManager manager;
    final com.android.billingclient.api.Purchase purchase;
    final PurchaseCallback callback;

    RestoreOrderCallback(BillingManager manager, com.android.billingclient.api.Purchase purchase, PurchaseCallback callback) {
        this.manager = manager;
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override
    protected void onError(String errCode, final String errMsg) {
        super.onError(errCode, errMsg);

        if (null != manager.retrieveListener) {
            manager.retrieveListener.onRetrieveError(errCode, errMsg);
        }

        if (null != callback) callback.onResult(purchase);

    }

    @Override
    protected void onResponse(JsonObject objresp) {

        if (BillingManager.skuTypes.containsKey(purchase.getSku())) {

            if ("subs".equals(BillingManager.skuTypes.get(purchase.getSku()))) {//subs
                manager.acknowledgePurchase(purchase, objresp, callback == null);
                if (null != callback) callback.onResult(purchase);
            } else {
                manager.consumePurchase(purchase, objresp, callback == null);
                if (null != callback) callback.onResult(purchase);
            }

        } else {

            manager.querySkuDetails(Collections.singletonList(purchase.getSku()), new RestoreSkuTypeCallback(this, objresp), 2);

        }
    }
}
