/*
 * Builds the JSON bodies for the order server's three calls (create, verify and report) and posts
 * them through HttpRequest to the configured base address plus a path. createOrder registers a SKU
 * purchase with its user mark and payload. verifyPurchase sends Play's purchase data and signature
 * under a transaction id. reportPurchase sends a status and only logs the answer.
 */
package link.enjoy.global.google;

import android.content.Context;

import com.google.gson.JsonObject;

import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.net.HttpRequest;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

/**
 * Calls the order server, whose address is the app's string setting "enjoy_order_server".
 */
class OrderVerifier {

    private static String url(Context context, String path) {
        // If the app has no such string resource, id is 0 and getString throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier("enjoy_order_server", "string", context.getPackageName());
        return context.getString(id) + path;
    }

    static void createOrder(Context context, SkuDetails skuDetails, String channel, String userId,
                            String extraInfo, HttpRequestCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("package", context.getPackageName());
        body.addProperty("sku", skuDetails.getSku());
        body.addProperty("type", skuDetails.getType());
        body.addProperty("channel", channel);
        body.addProperty("usermark", userId);
        body.addProperty("payload", extraInfo);
        HttpRequest.post(url(context, "/order/create"), body, callBack);
    }

    static void verifyPurchase(Context context, com.android.billingclient.api.Purchase purchase, String txId,
                               HttpRequestCallBack callBack) {
        JsonObject body = new JsonObject();
        body.addProperty("tx_id", txId);
        body.addProperty("sku", purchase.getSku());
        body.addProperty("order_id", purchase.getOrderId());
        body.addProperty("purchase_token", purchase.getPurchaseToken());
        // Play's original purchase JSON and its signature are sent unchanged.
        body.addProperty("purchase_data", purchase.getOriginalJson());
        body.addProperty("signature", purchase.getSignature());
        HttpRequest.post(url(context, "/order/verify"), body, callBack);
    }

    static void reportPurchase(Context context, com.android.billingclient.api.Purchase purchase, String txId, int status) {
        JsonObject body = new JsonObject();
        body.addProperty("tx_id", txId);
        body.addProperty("sku", purchase.getSku());
        body.addProperty("order_id", purchase.getOrderId());
        body.addProperty("status", status);
        // Errors go to HttpRequestCallBack's default onError, which only logs them; the caller is
        // never told.
        HttpRequest.post(url(context, "/order/report"), body, new HttpRequestCallBack() {
            @Override
            protected void onResponse(JsonObject objresp) {
                LogUtil.i("GooglePay", "reported " + objresp);
            }
        });
    }
}
