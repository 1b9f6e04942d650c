/*
 * Subscription query outcome: the subscriptions found, or an error code and message.
 */
package link.enjoy.global.base;

import java.util.List;

public interface SubscriptionQueryListenerBase {
    void onSubscriptionQuery(List<Subscription> subscriptions);

    void onQueryError(String errCode, String errMsg);
}
