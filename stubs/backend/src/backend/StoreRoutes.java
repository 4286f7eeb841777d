/*
 * Serves store products from the "store" seed and keeps delivery orders in the server's
 * "store_orders" table. An order is placed only when the user has a purchase of that type-5
 * product with the given purchase_id and a transaction_id other than "0", and no order with that
 * purchase_id exists yet. my-orders lists that table's rows for the user_id.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in paths for the store (seed/store.json): products, products filtered by id and type, the
 * delivery order of a bought product (one per purchase) and a user's orders.
 */
final class StoreRoutes {

    private static final int STORE = 5;

    private StoreRoutes() {
    }

    static void register(BackendServer s) {
        s.route("store/products", r -> BackendServer.ok(products(s, null, null)));
        s.route("store/product", r -> {
            JsonArray found = products(s, r.param("id"), r.param("type"));
            return found.isEmpty() ? new BackendServer.Reply(404, BackendServer.envelope(404, "no such product", null)) : BackendServer.ok(found);
        });
        s.route("store/order", r -> {
            JsonObject order = r.json();
            String userId = r.param("user_id", "");
            int purchaseId = order.has("purchase_id") ? order.get("purchase_id").getAsInt() : 0;
            String productId = order.has("product_id") ? order.get("product_id").getAsString() : "";
            JsonArray product = products(s, productId, String.valueOf(STORE));
            JsonObject bought = null;
            for (JsonObject purchase : s.table("purchases"))
                if (purchase.get("purchase_id").getAsInt() == purchaseId && purchase.get("user_id").getAsString().equals(userId)
                        && purchase.get("item_type").getAsInt() == STORE && purchase.get("item_id").getAsString().equals(productId)
                        && !"0".equals(purchase.get("transaction_id").getAsString())) bought = purchase;
            if (bought == null || product.isEmpty())
                return new BackendServer.Reply(404, BackendServer.envelope(404, "no such paid purchase of this product", null));
            for (JsonObject placed : s.table("store_orders"))
                if (placed.get("purchase_id").getAsInt() == purchaseId) return BackendServer.envelope(200, "order already placed", null);
            order.addProperty("user_id", userId);
            order.addProperty("title", product.get(0).getAsJsonObject().get("title").getAsString());
            s.table("store_orders").add(order);
            return BackendServer.envelope(200, "order placed", null);
        });
        s.route("store/my-orders", r -> {
            JsonArray mine = new JsonArray();
            for (JsonObject order : s.table("store_orders"))
                if (order.get("user_id").getAsString().equals(r.param("user_id", ""))) mine.add(order);
            return BackendServer.ok(mine);
        });
    }

    /** The seed products with the given id and type (either left out: any). */
    private static JsonArray products(BackendServer s, String id, String type) {
        JsonArray found = new JsonArray();
        for (JsonElement item : s.seed("store").getAsJsonObject().getAsJsonArray("products")) {
            JsonObject product = item.getAsJsonObject();
            if ((id == null || product.get("id").getAsString().equals(id)) && (type == null || product.get("type").getAsString().equals(type)))
                found.add(product);
        }
        return found;
    }
}
