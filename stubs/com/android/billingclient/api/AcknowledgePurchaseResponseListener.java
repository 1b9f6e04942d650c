/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): only the members that the app
 * calls. See BillingClient for the small in-memory store behind it.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
