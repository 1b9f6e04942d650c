/*
 * Product-details outcome: the list found, or a failure message.
 */
package link.enjoy.global.base;

import java.util.List;

public interface GetSkuDetailListenerBase {
    void onGetSkuSuccess(List<SkuDetails> skuDetails);

    void onGetSkuFailed(String message);
}
