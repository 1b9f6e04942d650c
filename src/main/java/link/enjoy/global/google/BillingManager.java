/*
 * Runs in-app purchases through the billing client: it connects the client, finishes leftover
 * purchases, creates a server order, launches the billing flow, then verifies, consumes or
 * acknowledges the result and reports it to the caller's listener. startPurchase, querySkuDetails,
 * retrieveOrder and querySubscriptions each call ensureConnected first and, if the client is not
 * ready, rerun themselves from its success callback. Results of a billing flow come back through
 * onPurchasesUpdated, which finds the order cached for the SKU and hands verification to
 * PurchaseOrderCallback; restored purchases go through RestoreOrderCallback instead. The static
 * skuTypes map, filled by querySkuDetails, lets those callbacks choose between consuming and
 * acknowledging, and the purchasing flag keeps restorePurchases from clearing the order cache
 * while a purchase runs.
 */
package link.enjoy.global.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import link.enjoy.global.base.BuyProductListenerBase;
import link.enjoy.global.base.GetSkuDetailListenerBase;
import link.enjoy.global.base.RetrieveOrderListenerBase;
import link.enjoy.global.base.Subscription;
import link.enjoy.global.base.SubscriptionQueryListenerBase;
import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

import org.json.JSONException;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * SKU to its type string as reported by the billing library, such as "subs"; static so every
     * manager and the order callbacks share it, written in querySkuDetails and read by
     * PurchaseOrderCallback and RestoreOrderCallback to pick acknowledge for "subs" and consume
     * otherwise.
     */
    static final Map<String,String> skuTypes = new TreeMap<>();

    /**
     * Listener of the purchase started last, replaced by each startPurchase; package-visible so
     * PurchaseOrderCallback and SkuTypeCallback can report to it.
     */
    BuyProductListenerBase buyListener;
	private BillingClient billingClient;
	private Context context;

    /**
     * Builds the client with pending purchases enabled and this object as its purchase listener,
     * then starts connecting at once; the connection may still be pending when a public method
     * runs, which each one handles through ensureConnected.
     */
    public BillingManager(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).
                enablePendingPurchases()
                .setListener(this)
                .build();
        connect();
    }


	/**
	 * Called by the billing client when a billing flow ends. On OK each purchase in the PURCHASED
	 * state needs the order that startPurchase cached under its SKU: with it the purchase is
	 * verified against the order's tx_id and PurchaseOrderCallback carries on, without it the buy
	 * fails with code 7001. Purchases in any other state are skipped here.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (int i = 0; i < purchases.size(); i++) {
                com.android.billingclient.api.Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {

                    JsonObject objOrder = OrderCache.getOrder(context, purchase.getSku());
                    if (objOrder != null) {
                        OrderInfo orderInfo = OrderInfo.byJsonObject(objOrder);
                        OrderVerifier.verifyPurchase(this.context, purchase, orderInfo.getTx_id(), new PurchaseOrderCallback(this, purchase));

                    } else {
                        // Clearing the flag lets a later empty restore clear the order cache
                        // again.
                        purchasing = false;

                        if (buyListener != null) {
                            buyListener.onBuyFailed("7001", "order info gone. ");
                        }

                    }

                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation is reported through its own listener method rather than as a failure
            // code.
            if (buyListener != null) buyListener.onUserCancelled();

            if (purchasing) {
                purchasing = false;
            }
        } else {
            if (purchasing) {
                purchasing = false;
            }

            LogUtil.e("GooglePay", billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");

            // Any other response code is passed on as the failure code, with the library's debug
            // message as the text.
            if (buyListener != null) buyListener.onBuyFailed(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
        }

    }

    /**
     * Starts a connection that only logs its outcome; onBillingServiceDisconnected calls this
     * again, so a dropped service reconnects without any caller waiting on it.
     */
    private void connect() {

        ensureConnected(new ConnectCallback() {
            @Override
            public void fail(BillingResult billingResult) {
                LogUtil.e("GooglePay", "billingClient Connection Failed . errorCode:" + billingResult.getResponseCode() + ":::errorMsg:" + billingResult.getDebugMessage());
            }

            @Override
            public void success(BillingResult billingResult) {
                LogUtil.e("GooglePay", "billingResult Connection success");
            }
        });
    }

    /**
     * True from the point startPurchase finds no leftover purchase for its SKU until onConsumed or
     * a failure path resets it; while true, an empty restore leaves the order cache alone.
     * Package-visible so PurchaseOrderCallback can reset it.
     */
    boolean purchasing;
    /**
     * Consumes a one-time product so it can be bought again, then hands the result, the server
     * response and the silent flag to onConsumed; silent true sends the finished purchase to
     * retrieveListener instead of buyListener.
     */
    final void consumePurchase(final com.android.billingclient.api.Purchase purchase, final JsonObject object, final boolean silent) {
        if (object.has("tx_id")) {
            object.get("tx_id").getAsString();
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {

                onConsumed(purchase, object, silent, billingResult);

            }
        });

    }


    /**
     * Buyer details from the last startPurchase, kept so restorePurchases can create an order for
     * a leftover purchase with the same values.
     */
    private String userId, channel, extraInfo;
    /**
     * Finishes in-app purchases the store still holds, read synchronously with queryPurchases.
     * With skuDetails set only purchases of that SKU are handled, with null every one is.
     * callback, when given, gets the purchase if a PURCHASED one for the SKU was found, or null if
     * none matched, the state was not PURCHASED, the list was empty or the query failed;
     * startPurchase only buys on null.
     */
    private void restorePurchases(final SkuDetails skuDetails, final PurchaseCallback callback) {

        com.android.billingclient.api.Purchase.PurchasesResult pastPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (pastPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<com.android.billingclient.api.Purchase> purchasesList = pastPurchases.getPurchasesList();
            if (purchasesList != null && !purchasesList.isEmpty()) {

                LogUtil.i("GooglePay", "queryPurchases for each purchasesList :" + purchasesList);


                // Stays true when no purchase matched the requested SKU, so the callback still
                // gets null once after the loop.
                boolean callbackNone = true;
                for (int i = 0; i < purchasesList.size(); i++) {
                    final com.android.billingclient.api.Purchase purchase = purchasesList.get(i);

                    // Example: with skuDetails for B, a leftover purchase of A is skipped, so it
                    // never blocks buying B.
                    if (null != skuDetails && !purchase.getSku().equals(skuDetails.getSku())) {
                        continue;
                    }

                    LogUtil.i("GooglePay", "queryPurchases for purchase :" + purchase.getSku());

                    callbackNone = false;

                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {


                        LogUtil.i("GooglePay", "queryPurchases for purchase :" + purchase.getSku() + " checking");

                        JsonObject objOrder = OrderCache.getOrder(context, purchase.getSku());

                        if (objOrder != null) {
                            if (retrieveListener == null && callback == null) {
                                //oh ,retrieveListener gone
                                LogUtil.i("GooglePay", "queryPurchases for retrieveOrderListener: is null");

                                if (null != callback) callback.onResult(purchase);

                            } else {

                                // During retrieveOrder callback is null, so RestoreOrderCallback
                                // finishes the purchase silently; from startPurchase the buy
                                // listener gets it instead.
                                OrderInfo orderInfo = OrderInfo.byJsonObject(objOrder);
                                OrderVerifier.verifyPurchase(context, purchase, orderInfo.getTx_id(), new RestoreOrderCallback(this, purchase, callback));

                            }
                        } else {

                            // Only reached with skuDetails for this SKU, i.e. from startPurchase;
                            // during retrieveOrder a purchase with no cached order is left
                            // untouched.
                            if (null != skuDetails && skuDetails.getSku().equals(purchase.getSku())) {

                                OrderVerifier.createOrder(context, skuDetails, channel, userId, extraInfo, new HttpRequestCallBack() {
                                    @Override
                                    protected void onError(String errCode, String errMsg) {
                                        super.onError(errCode, errMsg);

                                        if (null != callback) callback.onResult(purchase);
                                    }

                                    @Override
                                    protected void onResponse(JsonObject objresp) {

                                        // Caches the new order so a later restore finds an order
                                        // for this SKU to verify; on both outcomes the purchase is
                                        // passed on, so startPurchase stops instead of buying the
                                        // SKU again.
                                        OrderCache.saveOrder(context, objresp);

                                        if (null != callback) callback.onResult(purchase);

                                    }
                                });

                            }

                        }


                    } else {
                        LogUtil.i("GooglePay", "queryPurchases for purchase stat error:" + purchase.getSku() + " " + purchase.getPurchaseState());

                        // A purchase not in the PURCHASED state, such as a pending one, counts as
                        // no leftover, so startPurchase goes on to buy.
                        if (null != callback) callback.onResult(null);
                    }
                }
                if (callbackNone) {

                    if (null != callback) callback.onResult(null);
                }
            } else {

                LogUtil.i("GooglePay", "queryPurchases for each purchasesList : empty");
                // No purchase is held by the store, so cached orders are dropped, unless a
                // purchase is running whose order must survive until onPurchasesUpdated.
                if (!purchasing) OrderCache.clearOrders(context, true);

                if (null != callback) callback.onResult(null);
            }

        } else {

            // A failed query also yields null, so startPurchase still goes on to buy.
            if (null != callback) callback.onResult(null);

        }


    }

    /**
     * Returns true when the client is ready so the caller continues at once; otherwise it starts a
     * connection and returns false, and the caller must return and leave the work to
     * callback.success (rerun) or callback.fail (report). A later disconnect calls connect(), not
     * this callback.
     */
    private boolean ensureConnected(final ConnectCallback callback) {
        if (billingClient.isReady()) {
            return true;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connect();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.e("GooglePay", "billingResult Connection success");

                    callback.success(billingResult);

                } else {

                    callback.fail(billingResult);

                }
            }
        });
        return false;
    }

    /**
     * Buys one SKU: on a ready client it stores the listener and buyer details, restores any
     * leftover purchase of that SKU, and only when none is found creates a server order, caches it
     * and launches the billing flow. The outcome arrives later in onPurchasesUpdated.
     */
    public void startPurchase(final Activity activity, final SkuDetails skuDetails,
                                 final String userId, final String channel, final String extraInfo,
                                 final BuyProductListenerBase listener) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void success(BillingResult billingResult) {
                startPurchase(activity, skuDetails, userId, channel, extraInfo, listener);
            }

            @Override
            public void fail(BillingResult billingResult) {
                // listener is called directly since buyListener is not set until the client is
                // ready.
                listener.onBuyFailed("3003", String.format("GooglePay Failed. ErrorMsg:%s", "BillingClient Is Not Ready"));
            }
        })) {
            return;
        }

        // Stored before the restore so that a leftover purchase finished by RestoreOrderCallback
        // is reported to this listener.
        this.buyListener = listener;

        this.userId = userId;
        this.channel = channel;
        this.extraInfo = extraInfo;

        LogUtil.i("GooglePay", "start queryPurchases");
        restorePurchases(skuDetails, new PurchaseCallback() {
            @Override
            public void onResult(com.android.billingclient.api.Purchase purchase) {

                // an unfinished purchase of this SKU is handled by the restore flow instead
                if (purchase != null) return;

                // Set before the order is created so restorePurchases keeps the cache while this
                // purchase runs.
                purchasing = true;

                // Only an OK result of this feature check lets the purchase go on; any other
                // response code becomes the failure code.
                BillingResult featureResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);

                if (featureResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    OrderVerifier.createOrder(activity, skuDetails, channel, userId, extraInfo, new HttpRequestCallBack() {
                        @Override
                        protected void onError(String errCode, String errMsg) {
                            super.onError(errCode, errMsg);
                            if (buyListener != null) {
                                buyListener.onBuyFailed(errCode, errMsg);
                            }
                        }

                        @Override
                        protected void onResponse(JsonObject objresp) {
                            // Cached before the flow starts because onPurchasesUpdated looks the
                            // order up by SKU to verify the result and fails with 7001 without it.
                            OrderCache.saveOrder(activity, objresp);

                            // Checked again since the client can disconnect while the order
                            // request is running.
                            if (billingClient.isReady()) {

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            } else {
                                if (buyListener != null) {
                                    buyListener.onBuyFailed("3003", "GooglePay Failed. " + "BillingClient Is Not Ready");
                                }
                            }

                        }
                    });

                } else {

                    if (buyListener != null) {
                        buyListener.onBuyFailed(String.valueOf(featureResult.getResponseCode()), "GooglePay Failed. " + featureResult.getDebugMessage());
                    }

                }

            }
        });



    }

    /**
     * Acknowledges a subscription purchase, which keeps the item owned instead of consuming it.
     * Only a PURCHASED purchase not yet acknowledged is sent; for any other, no listener is
     * called. The result goes to onConsumed just as a consume result does.
     */
    void acknowledgePurchase(final com.android.billingclient.api.Purchase purchase, final JsonObject object, final boolean silent) {

        if (object.has("tx_id")) {
            object.get("tx_id").getAsString();
        }

        if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    onConsumed(purchase, object, silent, billingResult);
                }
            });
        }

    }

    /**
     * Shared end of consume and acknowledge. On OK it drops the cached order for the SKU and
     * reports the purchase with the order's tx_id to the server, then wraps the purchase in a
     * Purchase carrying usermark, payload and tx_id from the server response and hands it to
     * buyListener, or to retrieveListener when silent. On failure only a non-silent purchase
     * reports an error.
     */
    private void onConsumed(final com.android.billingclient.api.Purchase purchase, final JsonObject object, final boolean silent, BillingResult billingResult) {
        // Any result ends the running purchase, so a later empty restore may clear the cache
        // again.
        if (purchasing) purchasing = false;

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            JsonObject objOrder = OrderCache.getOrder(context, purchase.getSku());

            if (objOrder != null) {
                // Removed before reporting, so a later restore of this SKU finds no order and does
                // not verify it again.
                OrderCache.removeOrder(context, purchase.getSku());

                OrderInfo orderInfo = OrderInfo.byJsonObject(objOrder);

                OrderVerifier.reportPurchase(context, purchase, orderInfo.getTx_id(), 0);
            }


            // A JSONException while building the Purchase is reported as code -3 for a buy and
            // only printed for a silent retrieve.
            try {

                Purchase googlePurchase = new Purchase(purchase);

                if (object.has("usermark")) {
                    googlePurchase.setUsermark(object.get("usermark").getAsString());
                }
                if (object.has("payload")) {
                    googlePurchase.setPayload(object.get("payload").getAsString());
                }
                googlePurchase.setTxId(object.get("tx_id").getAsString());

                if (!silent) {
                    if (buyListener != null) {
                        buyListener.onBuySuccess(googlePurchase);
                    }
                } else {
                    if (retrieveListener != null) {
                        retrieveListener.onOrderRetrieve(googlePurchase);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (!silent && buyListener != null) {
                    buyListener.onBuyFailed("-3", e.getLocalizedMessage());
                }
            }

        } else {

            LogUtil.e("GooglePay", "consumeFail:" + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");

            if (!silent) {
                if (buyListener != null) {
                    buyListener.onBuyFailed(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
                }
            }
        }
    }


    /**
     * Listener of the last retrieveOrder; receives silently restored purchases and restore errors,
     * package-visible for RestoreOrderCallback and RestoreSkuTypeCallback.
     */
    RetrieveOrderListenerBase retrieveListener;

    /**
     * Fetches SKU details from the store, converts them to the base SkuDetails type, records each
     * SKU's type in skuTypes and passes the list to listener. The order callbacks call it with
     * type 2 to learn whether a SKU is a subscription.
     */
    public void querySkuDetails(final List<String> skuList,
                        final GetSkuDetailListenerBase listener, final int type) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void success(BillingResult billingResult) {
                querySkuDetails(skuList, listener, type);
            }

            @Override
            public void fail(BillingResult billingResult) {
                if (null != listener) {
                    listener.onGetSkuFailed(String.format("GooglePay Failed. ErrorCode:%s. ErrorMsg:%s", "3003", "BillingClient Is Not Ready"));
                }
            }
        })) {
            return;
        }
        // type 2 queries subscriptions, anything else in-app products
        String skuType;
        if (type == 2) skuType = BillingClient.SkuType.SUBS;
        else skuType = BillingClient.SkuType.INAPP;

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            try {
                                // The conversion can throw JSONException, which is reported to the
                                // listener as a failure with the exception's message.
                                List<link.enjoy.global.base.SkuDetails> detailsList=SkuDetails.forList(skuDetailsList);

                                // Recording each returned type lets later purchases of the same
                                // SKU skip this extra lookup in the order callbacks.
                                synchronized (skuTypes) {
                                    for (link.enjoy.global.base.SkuDetails skuDetails : detailsList) {
                                        skuTypes.put(skuDetails.getSku(), skuDetails.getType());
                                    }
                                }


                                Log.i("GooglePay", "skuType:" + String.valueOf(skuTypes));

                                if(listener!=null)
                                    listener.onGetSkuSuccess(detailsList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(null != listener) {
                                    listener.onGetSkuFailed(e.getLocalizedMessage());
                                }
                            }
                        } else {
                            if(null != listener) {
                                listener.onGetSkuFailed(String.format("GooglePay Get Sku Detail Failed. ErrorCode:%s. ErrorMsg:%s",
                                        String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage()));
                            }
                        }
                    }
                });
    }

    /**
     * Finishes purchases left over from earlier sessions without buying: it stores listener, then
     * restores every in-app purchase with no SKU filter and no callback, so each verified one is
     * consumed or acknowledged silently and reported to retrieveListener.
     */
    protected void retrieveOrder(final RetrieveOrderListenerBase listener) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void fail(BillingResult billingResult) {
                if (listener != null) {
                    listener.onRetrieveError("3003", String.format("GooglePay Failed. ErrorMsg:%s", "BillingClient Is Not Ready"));
                }
            }

            @Override
            public void success(BillingResult billingResult) {
                retrieveOrder(listener);
            }
        })) {
            return;
        }

        this.retrieveListener = listener;

        restorePurchases(null, null);

    }


    /**
     * Reports the subscriptions held by the store, each wrapped in a Subscription that reads from
     * its purchase; an empty or null list gives an empty list, and a failed query goes to
     * onQueryError with the response code.
     */
    protected void querySubscriptions(final SubscriptionQueryListenerBase listener) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void fail(BillingResult billingResult) {
                if (listener != null) {
                    listener.onQueryError("3003", String.format("GooglePay Failed. ErrorMsg:%s", "BillingClient Is Not Ready"));
                }
            }

            @Override
            public void success(BillingResult billingResult) {
                querySubscriptions(listener);

            }
        })) {
            return;
        }

        // Read synchronously from the client, so the listener is answered before this method
        // returns.
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<com.android.billingclient.api.Purchase> purchases = purchasesResult.getPurchasesList();
            if (null == purchases || purchases.isEmpty()) {
                listener.onSubscriptionQuery(Collections.<Subscription>emptyList());
            } else {
                List<Subscription> subList = new ArrayList<>();
                for (final com.android.billingclient.api.Purchase purchase : purchases) {
                    subList.add(
                            new Subscription() {
                                @Override
                                public String getOrderId() {
                                    return purchase.getOrderId();
                                }

                                @Override
                                public long getPurchaseTime() {
                                    return purchase.getPurchaseTime();
                                }

                                @Override
                                public String getSku() {
                                    return purchase.getSku();
                                }

                                @Override
                                public String getTxId() {
                                    // The purchase's developer payload serves as the transaction
                                    // id.
                                    return purchase.getDeveloperPayload();
                                }

                                @Override
                                public String toString() {
                                    return "txId:" + purchase.getDeveloperPayload() + " sku:" + purchase.getSku() + " orderId:" + purchase.getOrderId() + " isSubValid:" + isSubValid() + "(Auto)";
                                }

                                @Override
                                public boolean isSubValid() {
                                    return true;
                                }
                            }
                    );
                }
                listener.onSubscriptionQuery(subList);
            }
        } else {

            LogUtil.e("GooglePay", "billingClient Connection Failed . errorCode:" + purchasesResult.getResponseCode() + ":::errorMsg:" + purchasesResult.getResponseCode());
            listener.onQueryError("code:" + purchasesResult.getResponseCode(), "error msg:(" + purchasesResult.getResponseCode() + ")");

        }
    }

}
