package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The app configuration, job notifications and pop-ups (seed/misc.json).
 */
final class MiscRoutes {

    /** Items per page of the lists that page by start. */
    static final int PAGE = 10;

    private MiscRoutes() {
    }

    static void register(BackendServer s) {
        s.route("configuration", r -> BackendServer.ok(configuration(s)));
        s.route("job-notification/list", r -> {
            int category = r.intParam("category", -1);
            JsonArray matching = new JsonArray();
            for (JsonElement item : seedArray(s, "job_notifications"))
                if (item.getAsJsonObject().get("category").getAsInt() == category) matching.add(item);
            return BackendServer.ok(page(matching, r.intParam("start", 0)));
        });
        s.route("popup/list", r -> BackendServer.ok(page(seedArray(s, "popups"), r.intParam("start", 0))));
    }

    /**
     * The seed configuration, with the keys of each row of table "configuration" laid over it (test
     * code adds {"user_blocked": true} there). The call names no user, so this is the configuration
     * of the device's user.
     */
    static JsonObject configuration(BackendServer s) {
        JsonObject configuration = s.seed("misc").getAsJsonObject().getAsJsonObject("configuration").deepCopy();
        for (JsonObject row : s.table("configuration"))
            for (Map.Entry<String, JsonElement> e : row.entrySet()) configuration.add(e.getKey(), e.getValue());
        return configuration;
    }

    /** A copy of the array under key in seed/misc.json. */
    static JsonArray seedArray(BackendServer s, String key) {
        return s.seed("misc").getAsJsonObject().getAsJsonArray(key).deepCopy();
    }

    /** Items start to start + PAGE. */
    static JsonArray page(JsonArray items, int start) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < items.size() && page.size() < PAGE; i++) page.add(items.get(i));
        return page;
    }
}
