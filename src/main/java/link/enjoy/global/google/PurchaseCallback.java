/*
 * Hands one Google Play Billing Purchase back to the code waiting on it.
 */
package link.enjoy.global.google;

interface PurchaseCallback {
    void onResult(com.android.billingclient.api.Purchase purchase);
}
