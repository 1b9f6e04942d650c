/*
 * Game-side listener for purchase results, declared by BuyProductListenerBase.
 */
package link.enjoy.global;

import link.enjoy.global.base.BuyProductListenerBase;

public interface BuyProductListener extends BuyProductListenerBase {
}
