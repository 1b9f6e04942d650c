/*
 * Handles the server's answer to verifying a new purchase from onPurchasesUpdated. An error ends
 * the purchase and goes to the buy listener. On success the SKU's type in skuTypes picks
 * acknowledge for "subs" or consume otherwise; an unknown SKU is first queried as a subscription,
 * and SkuTypeCallback makes the choice. Results always go to the buy listener, never silently.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.Collections;

import link.enjoy.global.base.util.net.HttpRequestCallBack;

class PurchaseOrderCallback extends HttpRequestCallBack {
    final BillingManager manager;
    final com.android.billingclient.api.Purchase purchase;

    PurchaseOrderCallback(BillingManager manager, com.android.billingclient.api.Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    protected void onError(String errCode, String errMsg) {
        super.onError(errCode, errMsg);
        manager.purchasing = false;
        if (manager.buyListener != null) {
            manager.buyListener.onBuyFailed(errCode, errMsg);
        }
    }

    @Override
    protected void onResponse(JsonObject objresp) {


        if (BillingManager.skuTypes.containsKey(purchase.getSku())) {

            if ("subs".equals(BillingManager.skuTypes.get(purchase.getSku()))) {
                manager.acknowledgePurchase(purchase, objresp, false);
            } else {
                manager.consumePurchase(purchase, objresp, false);
            }

        } else {
            manager.querySkuDetails(Collections.singletonList(purchase.getSku()), new SkuTypeCallback(this, objresp), 2);
        }
    }
}
