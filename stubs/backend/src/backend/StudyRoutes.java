package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/** Study materials (seed/study.json) by type: 2 notes, 1 e-books, 11 study material, 4 web store. */
final class StudyRoutes {

    private StudyRoutes() {
    }

    static void register(BackendServer s) {
        s.route("study-material/list", r -> {
            JsonArray ofType = new JsonArray();
            for (JsonElement item : s.seedArray("study"))
                if (item.getAsJsonObject().get("type").getAsString().equals(r.param("type", ""))) ofType.add(item);
            return BackendServer.ok(ofType);
        });
    }

    /** The study material with this id, or null. */
    static com.google.gson.JsonObject material(BackendServer s, String id) {
        for (JsonElement item : s.seedArray("study"))
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
        return null;
    }
}
