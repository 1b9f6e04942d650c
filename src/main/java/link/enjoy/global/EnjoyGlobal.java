/*
 * Fronts the Google billing code for the game. A Builder takes the activity and a debug flag.
 * build() then turns debug logging on or off for the whole process and creates one BillingManager
 * on the application context. Each later call is passed on to that manager.
 */
package link.enjoy.global;

import android.app.Activity;

import java.util.List;

import link.enjoy.global.base.SkuDetails;
import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.google.BillingManager;

/**
 * The SDK's entry point: product details and purchases through Google Play.
 */
public class EnjoyGlobal {
    /**
     * Passed to startPurchase as the channel of every purchase.
     */
    private static final String CHANNEL = "google";
    private final BillingManager billingManager;

    private EnjoyGlobal(Builder builder) {
        LogUtil.debug = builder.debug;
        // Uses the application context, so the activity itself is not handed to the manager.
        billingManager = new BillingManager(builder.activity.getApplicationContext());
    }

    public void getSkuDetail(List<String> skuList, GetSkuDetailListener listener) {
        billingManager.querySkuDetails(skuList, listener, 1);
    }

    /**
     * The trade id goes to the order server as the order's usermark, extraInfo as its payload.
     */
    public void productPay(Activity activity, String tradeId, SkuDetails skuDetails, String extraInfo,
                           BuyProductListener listener) {
        // skuDetails must be a link.enjoy.global.google.SkuDetails, otherwise this cast throws
        // ClassCastException.
        billingManager.startPurchase(activity, (link.enjoy.global.google.SkuDetails) skuDetails, tradeId,
                CHANNEL, extraInfo, listener);
    }

    public static class Builder {
        private final Activity activity;
        private boolean debug;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public EnjoyGlobal build() {
            return new EnjoyGlobal(this);
        }
    }
}
