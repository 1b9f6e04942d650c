/*
 * Stand-in for Google Play Billing's BillingClient: a small store kept in this process. Products
 * come from catalogue.properties beside this file, owned purchases are kept in memory, and every
 * answer is delivered on the main looper as the real client does. A billing flow answers unpaid;
 * only payNextFlow(), which a test calls, makes the next flow pay.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
    private static final Properties catalogue = new Properties();
    /**
     * Static, so every client here shares the same purchases and they outlive each client; the
     * real client asks Google Play for the account's purchases.
     */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNextFlow;

    static {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, while the real builder needs it to reach the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Makes the next billing flow pay. */
    public static synchronized void payNextFlow() {
        payNextFlow = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here, and onBillingServiceDisconnected is never called; the real
     * client can fail or lose its connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Every feature is reported supported, whereas the real client answers per feature and device.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                if (params.type.equals(catalogue.getProperty(sku))) {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * No purchase screen is shown and the activity is ignored. Unpaid answers ERROR, where a real
     * user backing out gives USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult answer;
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (payNextFlow) {
                payNextFlow = false;
                try {
                    bought.add(new Purchase(new JSONObject()
                            .put("orderId", "GPA." + UUID.randomUUID())
                            .put("productId", params.skuDetails.getSku())
                            .put("type", params.skuDetails.getType())
                            .put("purchaseToken", UUID.randomUUID().toString())
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                            .toString(), ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                owned.addAll(bought);
                answer = result(BillingResponseCode.OK, "");
            } else {
                answer = result(BillingResponseCode.ERROR, "unpaid");
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(answer, bought);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * No isReady check; the real client answers SERVICE_DISCONNECTED before setup.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (skuType.equals(purchase.json.optString("type"))) list.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final Purchase purchase = find(params.purchaseToken);
        synchronized (BillingClient.class) {
            owned.remove(purchase);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(purchase != null ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            try {
                purchase.json.put("acknowledged", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final BillingResult answer = purchase != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private static synchronized Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String IN_APP_ITEMS_ON_VR = "inAppItemsOnVr";
    }
}
