/*
 * Wraps a Play purchase's original JSON and adds the usermark, payload and transaction id, which
 * code in this package fills in through the setters.
 */
package link.enjoy.global.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A finished Play purchase with what the order server answered for it.
 */
public class Purchase implements link.enjoy.global.base.Purchase {
    private final JSONObject json;
    private String usermark;
    private String payload;
    private String txId;

    Purchase(com.android.billingclient.api.Purchase purchase) throws JSONException {
        // Throws JSONException if the original JSON doesn't parse.
        json = new JSONObject(purchase.getOriginalJson());
    }

    @Override
    public String getOrderId() {
        // optString gives an empty string when the JSON has no orderId.
        return json.optString("orderId");
    }

    void setUsermark(String usermark) {
        this.usermark = usermark;
    }

    void setPayload(String payload) {
        this.payload = payload;
    }

    void setTxId(String txId) {
        this.txId = txId;
    }

    @Override
    public String toString() {
        return "txId:" + txId + " sku:" + json.optString("productId") + " orderId:" + getOrderId()
                + " usermark:" + usermark + " payload:" + payload;
    }
}
