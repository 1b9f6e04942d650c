/*
 * Finishes a restored purchase whose type was not in skuTypes, after RestoreOrderCallback queried
 * its SKU as a subscription. If any returned detail has type "subs" the purchase is acknowledged,
 * otherwise consumed, silently when the restore has no callback. A failed query goes to
 * retrieveListener with the message as both code and text, and in every case the callback still
 * gets the purchase so startPurchase does not buy again.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.List;

import link.enjoy.global.base.GetSkuDetailListenerBase;

class RestoreSkuTypeCallback implements GetSkuDetailListenerBase {
    final RestoreOrderCallback restoreCallback;
    final JsonObject object;

    RestoreSkuTypeCallback(RestoreOrderCallback restoreCallback, JsonObject object) {
        this.restoreCallback = restoreCallback;
        this.object = object;
    }

    @Override
    public void onGetSkuFailed(String message) {
        if (null != restoreCallback.manager.retrieveListener) {
            restoreCallback.manager.retrieveListener.onRetrieveError(message, message);
        }

        if (null != restoreCallback.callback) restoreCallback.callback.onResult(restoreCallback.purchase);
    }

    @Override
    public void onGetSkuSuccess(List<link.enjoy.global.base.SkuDetails> skuDetails) {
        boolean isSub = false;
        for (link.enjoy.global.base.SkuDetails detail : skuDetails) {
            if (detail.getType().equals("subs")) {
                isSub = true;
                break;
            }
        }

        if (isSub) {
            restoreCallback.manager.acknowledgePurchase(restoreCallback.purchase, object, restoreCallback.callback == null);
            if (null != restoreCallback.callback) restoreCallback.callback.onResult(restoreCallback.purchase);
        } else {
            restoreCallback.manager.consumePurchase(restoreCallback.purchase, object, restoreCallback.callback == null);
            if (null != restoreCallback.callback) restoreCallback.callback.onResult(restoreCallback.purchase);
        }
    }
}
