/*
 * Robolectric tests of BillingManager against the in-process BillingClient stub and a local
 * OrderServer that accepts orders and records reports. Each test starts a game and server, clears
 * the static skuTypes map and builds a manager plus a "store" client that has the manager as its
 * purchase listener. Because the stub keeps owned purchases in one static list, purchases made
 * through any client are visible to the others. Recorder turns every listener callback into a line
 * in `heard`, and tests wait on and compare those lines. tearDown consumes all owned purchases so
 * that none leak into the next test.
 */
package link.enjoy.global.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallavel.line.GameHarness;
import com.vallavel.line.Origin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import link.enjoy.global.base.BuyProductListenerBase;
import link.enjoy.global.base.GetSkuDetailListenerBase;
import link.enjoy.global.base.Purchase;
import link.enjoy.global.base.RetrieveOrderListenerBase;
import link.enjoy.global.base.Subscription;
import link.enjoy.global.base.SubscriptionQueryListenerBase;
import link.enjoy.global.base.util.net.HttpRequestCallBack;
import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private Origin game;
    /**
     * Order server on its default port, which the manager and OrderVerifier talk to. Its reports()
     * list shows what has been reported back.
     */
    private OrderServer server;
    private BillingManager manager;
    /**
     * The test's own client. Flows launched on it are delivered to the manager, and its queries
     * show what the shared store still owns.
     */
    private BillingClient store;
    private final List<String> heard = new ArrayList<>();

    private final Recorder recorder = new Recorder();

    /**
     * One object serving as all four listener types. A Purchase is recorded through its toString,
     * which the tests match with regexes.
     */
    private class Recorder implements BuyProductListenerBase, RetrieveOrderListenerBase, SubscriptionQueryListenerBase, GetSkuDetailListenerBase {
        public void onBuySuccess(Purchase purchase) { heard.add("bought " + purchase); }
        public void onBuyFailed(String errCode, String errMsg) { heard.add("buy failed " + errCode); }
        public void onUserCancelled() { heard.add("cancelled"); }
        public void onOrderRetrieve(Purchase purchase) { heard.add("retrieved " + purchase); }
        public void onRetrieveError(String errCode, String errMsg) { heard.add("retrieve failed " + errCode); }
        public void onSubscriptionQuery(List<Subscription> subscriptions) { heard.add("subscriptions " + subscriptions); }
        public void onQueryError(String errCode, String errMsg) { heard.add("query failed " + errCode); }
        public void onGetSkuSuccess(List<link.enjoy.global.base.SkuDetails> details) {
            for (link.enjoy.global.base.SkuDetails d : details) heard.add("sku " + d.getSku() + " " + d.getType());
        }
        public void onGetSkuFailed(String message) { heard.add("sku failed"); }
    }

    @Before
    public void setUp() throws Exception {
        game = GameHarness.startGame();
        server = new OrderServer(OrderServer.DEFAULT_PORT);
        server.start();
        // skuTypes is static, so entries left from earlier tests would break the exact map
        // comparison in productDetailsOfTheAskedType.
        BillingManager.skuTypes.clear();
        manager = new BillingManager(game);
        store = BillingClient.newBuilder(game).setListener(manager).build();
        // Runs anything that construction posted to the main looper before a test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Consumes every owned in-app and subscription purchase, because the stub's list outlives
        // this test.
        for (String type : Arrays.asList(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)) {
            for (com.android.billingclient.api.Purchase p : store.queryPurchases(type).getPurchasesList()) {
                store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
            }
        }
        // Delivers the consume callbacks before the server stops.
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    private static SkuDetails product(String sku, String type) throws Exception {
        // Builds the product from minimal JSON; the sku and type are pasted in unescaped. For
        // example, ("gem_300", "inapp") gives {"productId":"gem_300","type":"inapp"}.
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}");
    }

    /** A purchase that the store delivers straight to the manager, with no order made for it. */
    private void storePays(SkuDetails product) {
        // Without payNextFlow, the stub's flow would answer unpaid. Idling delivers
        // onPurchasesUpdated to the manager.
        BillingClient.payNextFlow();
        store.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(product).build());
        ShadowLooper.idleMainLooper();
    }

    private void await(String heardPrefix) throws InterruptedException {
        // Checks only the latest entry, so an earlier entry with the same prefix does not end the
        // wait.
        GameHarness.await(() -> !heard.isEmpty() && heard.get(heard.size() - 1).startsWith(heardPrefix));
    }

    @Test
    public void retrieveFinishesAnUnfinishedPurchase() throws Exception {
        SkuDetails gems = product("gem_300", "inapp");
        // Creates an order on the server with usermark "trade-9" and caches the server's answer,
        // as a purchase in progress would.
        OrderVerifier.createOrder(game, gems, "google", "trade-9", "", new HttpRequestCallBack() {
            @Override
            protected void onResponse(JsonObject objresp) {
                OrderCache.saveOrder(game, objresp);
            }
        });
        GameHarness.await(() -> OrderCache.getOrder(game, "gem_300") != null);
        // Paid through a separate client whose listener ignores the result, so the manager never
        // sees this purchase and it stays owned and unconsumed.
        BillingClient.payNextFlow();
        BillingClient.newBuilder(game).setListener((r, p) -> { }).build().launchBillingFlow(game,
                BillingFlowParams.newBuilder().setSkuDetails(gems).build());

        // retrieveOrder finds the owned purchase, matches it to the cached order by sku and
        // reports it to the listener.
        manager.retrieveOrder(recorder);
        await("retrieved");
        assertTrue(heard.get(0).matches("retrieved txId:\\w+ sku:gem_300 orderId:GPA\\.\\S+ usermark:trade-9 payload:null"));
        // The finished purchase is reported to the server once.
        GameHarness.await(() -> server.reports().size() == 1);
        // Finishing consumes the purchase and removes its cached order.
        assertTrue(store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        assertNull(OrderCache.getOrder(game, "gem_300"));
    }

    @Test
    public void subscriptionOfUnknownTypeIsAcknowledgedAndListed() throws Exception {
        BillingClient.payNextFlow();
        // The sku is not yet in skuTypes, and the manager records its type from the product as
        // "subs".
        manager.startPurchase(game, product("month_card", "subs"), "trade-5", "google", "extra", recorder);
        await("bought");
        assertEquals("subs", BillingManager.skuTypes.get("month_card"));
        com.android.billingclient.api.Purchase owned = store.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList().get(0);
        // The subscription is still owned but acknowledged, so the manager acknowledges it rather
        // than consuming it.
        assertTrue(owned.isAcknowledged());

        manager.querySubscriptions(recorder);
        // No looper idle comes first, so querySubscriptions calls its listener before returning.
        // The txId is empty because the subscription is listed straight from the store.
        assertTrue(heard.get(1).matches("subscriptions \\[txId: sku:month_card orderId:GPA\\.\\S+ isSubValid:true\\(Auto\\)]"));
    }

    @Test
    public void productDetailsOfTheAskedType() throws Exception {
        // With type 1, only the in-app product is reported: "month_card" and the unknown "nope"
        // are left out.
        manager.querySkuDetails(Arrays.asList("gem_60", "month_card", "nope"), recorder, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("sku gem_60 inapp"), heard);
        assertEquals("{gem_60=inapp}", BillingManager.skuTypes.toString());
    }

    @Test
    public void purchaseWithoutItsOrderOrWithARefusedOneFails() throws Exception {
        // Set directly because storePays bypasses startPurchase.
        manager.buyListener = recorder;
        // A paid purchase with no cached order fails with 7001 and no server round trip.
        storePays(product("gem_980", "inapp"));
        assertEquals(Collections.singletonList("buy failed 7001"), heard);

        // An order whose tx_id the server does not know, so verification is refused with 4040.
        OrderCache.saveOrder(game, JsonParser.parseString("{\"sku\":\"gem_980\",\"tx_id\":\"forged\"}").getAsJsonObject());
        manager.purchasing = true;
        storePays(product("gem_980", "inapp"));
        await("buy failed 4040");
        // The refusal resets purchasing, and neither purchase is consumed, so both stay owned.
        assertFalse(manager.purchasing);
        assertEquals(2, store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().size());
    }

    @Test
    public void staleOrdersAreClearedOnlyWhenNoPurchaseIsUnderWay() throws Exception {
        OrderCache.saveOrder(game, JsonParser.parseString("{\"sku\":\"gem_60\",\"tx_id\":\"old\"}").getAsJsonObject());
        // While purchasing is true, retrieveOrder leaves cached orders alone because they may
        // belong to the purchase under way.
        manager.purchasing = true;
        manager.retrieveOrder(recorder);
        ShadowLooper.idleMainLooper();
        assertNotNull(OrderCache.getOrder(game, "gem_60"));

        manager.purchasing = false;
        manager.retrieveOrder(recorder);
        ShadowLooper.idleMainLooper();
        assertNull(OrderCache.getOrder(game, "gem_60"));
        // The store owns nothing, so retrieveOrder calls no listener method.
        assertTrue(heard.isEmpty());
    }
}
