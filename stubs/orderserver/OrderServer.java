/*
 * Stand-in for the EnjoyGlobal order server, on loopback. POST /order/create makes an order with a
 * fresh tx_id for a SKU; /order/verify accepts a purchase whose tx_id is known for the same SKU
 * and answers the order; /order/report records reports. Errors answer 4xx with "code" and "msg".
 * Start: mvn -q compile exec:java -Dexec.mainClass=orderserver.OrderServer [-Dexec.args=PORT]
 */
package orderserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OrderServer {
    public static final int DEFAULT_PORT = 8642;

    private final HttpServer server;
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/order/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject answer;
                int status = 200;
                try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    JsonObject request = JsonParser.parseReader(in).getAsJsonObject();
                    answer = answer(exchange.getRequestURI().getPath(), request);
                } catch (RuntimeException e) {
                    answer = error("4000", "bad request: " + e.getMessage());
                }
                if (answer.has("code")) status = answer.get("code").getAsString().equals("4040") ? 404 : 400;
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    private JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "/order/create": {
                JsonObject order = new JsonObject();
                order.addProperty("tx_id", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("sku", request.get("sku").getAsString());
                for (String key : new String[]{"usermark", "payload"}) {
                    if (request.has(key) && !request.get(key).getAsString().isEmpty()) order.add(key, request.get(key));
                }
                orders.put(order.get("tx_id").getAsString(), order);
                return order;
            }
            case "/order/verify": {
                JsonObject order = request.has("tx_id") ? orders.get(request.get("tx_id").getAsString()) : null;
                if (order == null || !order.get("sku").equals(request.get("sku"))) {
                    return error("4040", "unknown order");
                }
                return order;
            }
            case "/order/report": {
                synchronized (reports) {
                    reports.add(request);
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("ok", true);
                return ok;
            }
            default:
                return error("4000", "unknown path " + path);
        }
    }

    private static JsonObject error(String code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        return error;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new OrderServer(port).start();
        System.out.println("order server on 127.0.0.1:" + port);
    }
}
