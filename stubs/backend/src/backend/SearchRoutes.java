package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Search (a JSON search request; user_id in the query): on the first page (start 0) the courses
 * whose name and the test series (not quizzes) whose title contain the text, ignoring case, with
 * is_paid "1" on courses the user bought; on every page up to 10 recorded classes from start whose
 * title contains it: those of a course (course_id: the topics its concepts name) as paid records,
 * else free records, only of one exam when exam_id is given. Also counts video views.
 */
final class SearchRoutes {

    private static final int PAGE = 10;

    private SearchRoutes() {
    }

    static void register(BackendServer s) {
        s.route("search", r -> {
            JsonObject q = r.json();
            String text = str(q, "query").toLowerCase(Locale.ROOT);
            int start = q.has("start") ? q.get("start").getAsInt() : 0;
            JsonObject data = new JsonObject();
            if (start == 0) {
                JsonArray courses = matching(rows(s, "courses", "courses"), "course_name", text);
                String userId = r.param("user_id", "");
                for (JsonElement c : courses)
                    if (s.isBought(userId, c.getAsJsonObject().get("id").getAsInt(), 1)) c.getAsJsonObject().addProperty("is_paid", "1");
                data.add("courses", courses);
                JsonArray series = new JsonArray();
                for (JsonElement t : matching(rows(s, "tests", "series"), "title", text))
                    if (!"quiz".equals(str(t.getAsJsonObject(), "kind"))) series.add(t);
                data.add("test_series", series);
            }
            JsonArray records = matching(rows(s, "videos", "records"), "title", text);
            String examId = str(q, "exam_id");
            if (!examId.isEmpty()) {
                Set<String> subjects = ids(rows(s, "videos", "subjects"), "exam_id", examId, "id");
                Set<String> topics = new HashSet<>();
                for (JsonElement t : rows(s, "videos", "topics"))
                    if (subjects.contains(str(t.getAsJsonObject(), "subject_id"))) topics.add(str(t.getAsJsonObject(), "id"));
                records = ofTopics(records, topics);
            }
            String courseId = str(q, "course_id");
            if (courseId.isEmpty()) data.add("free_records", page(records, start));
            else data.add("paid_records", page(ofTopics(records, ids(rows(s, "videos", "concepts"), "course_id", courseId, "topic_id")), start));
            return BackendServer.ok(data);
        });
        s.route("video/views", r -> {
            if (s.user(r.param("user_id", "")) == null) return new BackendServer.Reply(401, BackendServer.envelope(401, "session expired", null));
            JsonObject view = new JsonObject();
            view.addProperty("video_id", r.param("video_id"));
            view.addProperty("flag", r.intParam("flag", 0));
            view.addProperty("user_id", r.param("user_id"));
            s.table("video_views").add(view);
            return BackendServer.envelope(200, "view counted", null);
        });
    }

    private static JsonArray rows(BackendServer s, String seed, String key) {
        return s.seed(seed).getAsJsonObject().getAsJsonArray(key).deepCopy();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray matching(JsonArray rows, String key, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows)
            if (str(row.getAsJsonObject(), key).toLowerCase(Locale.ROOT).contains(text)) out.add(row);
        return out;
    }

    /** The values under want of the rows whose key equals value. */
    private static Set<String> ids(JsonArray rows, String key, String value, String want) {
        Set<String> out = new HashSet<>();
        for (JsonElement row : rows)
            if (value.equals(str(row.getAsJsonObject(), key))) out.add(str(row.getAsJsonObject(), want));
        return out;
    }

    private static JsonArray ofTopics(JsonArray records, Set<String> topics) {
        JsonArray out = new JsonArray();
        for (JsonElement row : records)
            if (topics.contains(str(row.getAsJsonObject(), "topic_id"))) out.add(row);
        return out;
    }

    private static JsonArray page(JsonArray rows, int start) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && out.size() < PAGE; i++) out.add(rows.get(i));
        return out;
    }
}
