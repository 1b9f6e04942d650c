/*
 * Game-side listener for product details, declared by GetSkuDetailListenerBase.
 */
package link.enjoy.global;

import link.enjoy.global.base.GetSkuDetailListenerBase;

public interface GetSkuDetailListener extends GetSkuDetailListenerBase {
}
