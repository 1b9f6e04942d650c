/*
 * Finishes a new purchase whose type was not in skuTypes, after PurchaseOrderCallback queried its
 * SKU as a subscription. A returned detail with the purchase's SKU leads to acknowledging,
 * anything else, an empty list included, to consuming, both reported to the buy listener. A failed
 * query goes to the buy listener with the message as both code and text.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.List;

import link.enjoy.global.base.GetSkuDetailListenerBase;

class SkuTypeCallback implements GetSkuDetailListenerBase {
    final PurchaseOrderCallback purchaseCallback;
    final JsonObject object;

    SkuTypeCallback(PurchaseOrderCallback purchaseCallback, JsonObject object) {
        this.purchaseCallback = purchaseCallback;
        this.object = object;
    }

    @Override
    public void onGetSkuFailed(String message) {
        if (purchaseCallback.manager.buyListener != null) {
            purchaseCallback.manager.buyListener.onBuyFailed(message, message);
        }
    }

    @Override
    public void onGetSkuSuccess(List<link.enjoy.global.base.SkuDetails> skuDetails) {
        // the details come from a subscription query, so a match means the SKU is a subscription
        boolean isSub = false;
        for (link.enjoy.global.base.SkuDetails detail : skuDetails) {
            if (purchaseCallback.purchase.getSku().equals(detail.getSku())) {
                isSub = true;
                break;
            }
        }

        if (isSub) {
            purchaseCallback.manager.acknowledgePurchase(purchaseCallback.purchase, object, false);
        } else {
            purchaseCallback.manager.consumePurchase(purchaseCallback.purchase, object, false);
        }
    }
}
