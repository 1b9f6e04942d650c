/*
 * Turns Play's product details into objects that fit the game-facing SkuDetails interface, reusing
 * Play's getSku and getType.
 */
package link.enjoy.global.google;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Play's product details, seen by the game as the SDK's SkuDetails.
 */
public class SkuDetails extends com.android.billingclient.api.SkuDetails implements link.enjoy.global.base.SkuDetails {

    public SkuDetails(String originalJson) throws JSONException {
        super(originalJson);
    }

    /**
     * Rebuilds each entry from its original JSON; a null list gives an empty one, and one parse
     * failure aborts the whole list.
     */
    static List<link.enjoy.global.base.SkuDetails> forList(List<com.android.billingclient.api.SkuDetails> list) throws JSONException {
        List<link.enjoy.global.base.SkuDetails> result = new ArrayList<>();
        if (list != null) {
            for (com.android.billingclient.api.SkuDetails details : list) {
                result.add(new SkuDetails(details.getOriginalJson()));
            }
        }
        return result;
    }
}
