package link.enjoy.global.google;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server orders that wait for their Play purchase, one per SKU, kept across restarts.
 */
class OrderCache {

    private static SharedPreferences orders(Context context) {
        return context.getSharedPreferences("enjoy_global_orders", Context.MODE_PRIVATE);
    }

    static JsonObject getOrder(Context context, String sku) {
        String order = orders(context).getString(sku, null);
        return order == null ? null : JsonParser.parseString(order).getAsJsonObject();
    }

    static void saveOrder(Context context, JsonObject order) {
        orders(context).edit().putString(order.get("sku").getAsString(), order.toString()).commit();
    }

    static void removeOrder(Context context, String sku) {
        orders(context).edit().remove(sku).commit();
    }

    /**
     * With inappOnly, orders of SKUs known to be subscriptions stay, since only in-app purchases
     * were looked at.
     */
    static void clearOrders(Context context, boolean inappOnly) {
        SharedPreferences.Editor editor = orders(context).edit();
        for (String sku : orders(context).getAll().keySet()) {
            if (!inappOnly || !"subs".equals(BillingManager.skuTypes.get(sku))) {
                editor.remove(sku);
            }
        }
        editor.commit();
    }
}
