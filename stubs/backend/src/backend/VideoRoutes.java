/*
 * Answers class, topic, record, concept, time-table, Zoom and audio requests from deep copies of
 * the "videos" seed, so fields added here, such as "totalvideos", do not reach the seed object.
 * where keeps the rows whose field equals a value and matches nothing when that value is null;
 * find takes the first row with a given id. Topics come back empty unless the subject belongs to
 * the requested exam, and records also need the topic to belong to the subject. A token request
 * needs a username and a room that appears as some time-table row's recording_schedule; the random
 * UUID token is then stored in "live_tokens".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Free classes, Zoom classes, audio, time table, live-class tokens and concepts, answered from
 * seed/videos.json. An exam's "totalvideos" is counted from its recorded classes (through topic and
 * subject); topics and records only answer for a subject/topic that belongs to the exam asked for;
 * lists that take "start" give everything for -1, else a page of 10 from that offset. The time
 * table and Zoom classes need a known user; a live-class token is issued for a room of the time
 * table and kept in the "live_tokens" table.
 */
final class VideoRoutes {

    private static final int PAGE = 10;

    private VideoRoutes() {
    }

    static void register(BackendServer s) {
        BackendServer.Handler exams = r -> BackendServer.ok(exams(s));
        s.route("youtube-class/exams", exams);
        s.route("youtube-class/exams-v2", exams);
        s.route("youtube-class/study", r -> BackendServer.ok(where(rows(s, "subjects"), "exam_id", r.param("examid"))));
        s.route("youtube-class/live-upcoming", r -> {
            JsonArray classes = where(rows(s, "free_classes"), "exam_id", r.param("examid"));
            JsonArray liveFirst = where(classes, "type", "live");
            liveFirst.addAll(where(classes, "type", "upcoming"));
            return BackendServer.ok(page(liveFirst, r.intParam("start", -1)));
        });
        s.route("youtube-class/list", r -> BackendServer.ok(page(where(where(rows(s, "free_classes"),
                "exam_id", r.param("examid")), "type", r.param("type")), r.intParam("start", -1))));
        BackendServer.Handler topics = r -> BackendServer.ok(
                find(where(rows(s, "subjects"), "exam_id", r.param("examid")), r.param("subjectid")) == null
                        ? new JsonArray() : where(rows(s, "topics"), "subject_id", r.param("subjectid")));
        s.route("youtube-class/topics", topics);
        s.route("youtube-class/topics-v2", topics);
        BackendServer.Handler records = r -> BackendServer.ok(page(records(s, r), r.intParam("start", -1)));
        s.route("youtube-class/records", records);
        s.route("youtube-class/records-v2", records);
        s.route("youtube-class/video-links", r -> {
            JsonObject record = find(rows(s, "records"), r.param("id"));
            if (record == null) return new BackendServer.Reply(404, BackendServer.envelope(404, "no such class", null));
            JsonArray files = new JsonArray();
            for (JsonElement url : record.getAsJsonArray("files")) {
                JsonObject file = new JsonObject();
                file.add("url", url);
                files.add(file);
            }
            return BackendServer.ok(files);
        });
        s.route("concept/list", r -> BackendServer.ok(where(where(where(rows(s, "concepts"),
                "course_id", r.param("courseid")), "subject_id", r.param("subjectid")), "topic_id", r.param("topicid"))));
        s.route("time-table", r -> {
            if (s.user(r.param("userid", "")) == null) return unauthorized();
            List<JsonElement> entries = new ArrayList<>();
            where(rows(s, "time_table"), "type", r.param("type", "1")).forEach(entries::add);
            entries.sort(Comparator.comparing(e -> e.getAsJsonObject().get("start_time").getAsString()));
            JsonArray sorted = new JsonArray();
            entries.forEach(sorted::add);
            return BackendServer.ok(sorted);
        });
        s.route("live-interactive/token", r -> {
            JsonObject body = r.json();
            String username = body.has("username") ? body.get("username").getAsString() : "";
            String room = body.has("room") ? body.get("room").getAsString() : "";
            if (username.isEmpty()) return new BackendServer.Reply(400, BackendServer.envelope(400, "username missing", null));
            if (where(rows(s, "time_table"), "recording_schedule", room).size() == 0)
                return new BackendServer.Reply(404, BackendServer.envelope(404, "no such room", null));
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            token.addProperty("username", username);
            token.addProperty("room", room);
            s.table("live_tokens").add(token);
            JsonObject data = new JsonObject();
            data.add("token", token.get("token"));
            return BackendServer.ok(data);
        });
        s.route("zoom/list", r -> s.user(r.param("userid", "")) == null ? unauthorized() : BackendServer.ok(rows(s, "zoom")));
        s.route("audio/list", r -> BackendServer.ok(rows(s, "audio")));
    }

    /** The exams, each with "totalvideos": the number of its recorded classes. */
    private static JsonArray exams(BackendServer s) {
        JsonArray exams = rows(s, "exams");
        for (JsonElement exam : exams) {
            int count = 0;
            for (JsonElement subject : where(rows(s, "subjects"), "exam_id", str(exam, "id")))
                for (JsonElement topic : where(rows(s, "topics"), "subject_id", str(subject, "id")))
                    count += where(rows(s, "records"), "topic_id", str(topic, "id")).size();
            exam.getAsJsonObject().addProperty("totalvideos", String.valueOf(count));
        }
        return exams;
    }

    /** The topic's recorded classes, if the topic belongs to the subject and the subject to the exam. */
    private static JsonArray records(BackendServer s, BackendServer.Request r) {
        JsonObject subject = find(where(rows(s, "subjects"), "exam_id", r.param("examid")), r.param("subjectid"));
        JsonObject topic = find(where(rows(s, "topics"), "subject_id", r.param("subjectid")), r.param("topicid"));
        return subject == null || topic == null ? new JsonArray() : where(rows(s, "records"), "topic_id", r.param("topicid"));
    }

    private static JsonArray rows(BackendServer s, String name) {
        return s.seed("videos").getAsJsonObject().getAsJsonArray(name).deepCopy();
    }

    private static String str(JsonElement row, String key) {
        JsonElement value = row.getAsJsonObject().get(key);
        return value == null ? null : value.getAsString();
    }

    private static JsonArray where(JsonArray rows, String key, String value) {
        JsonArray matching = new JsonArray();
        for (JsonElement row : rows)
            if (value != null && value.equals(str(row, key))) matching.add(row);
        return matching;
    }

    private static JsonObject find(JsonArray rows, String id) {
        JsonArray matching = where(rows, "id", id);
        return matching.size() == 0 ? null : matching.get(0).getAsJsonObject();
    }

    /** Everything for a negative start, else PAGE rows from start. */
    private static JsonArray page(JsonArray rows, int start) {
        if (start < 0) return rows;
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(start + PAGE, rows.size()); i++) page.add(rows.get(i));
        return page;
    }

    private static BackendServer.Reply unauthorized() {
        return new BackendServer.Reply(401, BackendServer.envelope(401, "session expired", null));
    }
}
