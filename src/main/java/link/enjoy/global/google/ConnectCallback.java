/*
 * Outcome of connecting to Play billing; each side carries the BillingResult.
 */
package link.enjoy.global.google;

import com.android.billingclient.api.BillingResult;

interface ConnectCallback {
    void success(BillingResult billingResult);

    void fail(BillingResult billingResult);
}
