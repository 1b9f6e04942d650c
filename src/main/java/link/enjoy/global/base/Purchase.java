/*
 * A completed purchase, which the game identifies by its order id.
 */
package link.enjoy.global.base;

public interface Purchase {
    String getOrderId();
}
