/*
 * A store product as the game sees it: its SKU and type.
 */
package link.enjoy.global.base;

public interface SkuDetails {
    String getSku();

    String getType();
}
