package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The current-affairs items (seed/current_affairs.json), newest date first. */
final class CurrentAffairsRoutes {

    private CurrentAffairsRoutes() {
    }

    static void register(BackendServer s) {
        s.route("current-affairs/list", r -> {
            List<JsonElement> items = new ArrayList<>();
            s.seedArray("current_affairs").forEach(items::add);
            items.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("date").getAsString()).reversed());
            JsonArray data = new JsonArray();
            items.forEach(data::add);
            return BackendServer.ok(data);
        });
    }
}
