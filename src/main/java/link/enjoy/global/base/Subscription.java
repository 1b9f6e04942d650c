/*
 * A subscription's order, purchase time, SKU, transaction id and whether it is still valid.
 */
package link.enjoy.global.base;

public interface Subscription {
    String getOrderId();

    long getPurchaseTime();

    String getSku();

    String getTxId();

    boolean isSubValid();
}
