package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Test series, test titles (with their sections and questions), attempts, the offline exam form
 * and quizzes, from seed/tests.json. A paid series is the user's when bought as a test series
 * (item type 3) or through one of its courses (item type 1); otherwise its titles come without
 * their questions. Attempts, quiz responses and forms are kept in memory.
 */
final class TestRoutes {

    private static final int PAGE = 10;

    private final BackendServer s;

    private TestRoutes(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        TestRoutes t = new TestRoutes(s);
        s.route("test-series/paid", r -> BackendServer.ok(page(t.series("paid", "free"), r.intParam("start", -1))));
        s.route("test-series/free", r -> BackendServer.ok(page(t.series("free"), r.intParam("start", -1))));
        s.route("test-series/live", r -> BackendServer.ok(page(t.series("live"), r.intParam("start", -1))));
        s.route("test-series/quiz", r -> BackendServer.ok(page(t.series("quiz"), r.intParam("start", -1))));
        s.route("test-series/my", t::mySeries);
        s.route("test-series/by-id", t::seriesById);
        s.route("test-series/by-course", t::seriesByCourse);
        s.route("test-series/offline-form", t::offlineForm);
        s.route("test-title/list", t::titles);
        s.route("test-title/multiple", t::titles);
        s.route("test-title/attempts", t::attempts);
        s.route("test-title/reattempt", t::reattempt);
        s.route("quiz/titles", t::quizTitles);
        s.route("quiz/title-by-id", t::quizTitleById);
        s.route("quiz/exams", r -> BackendServer.ok(t.seed("quiz_exams")));
        s.route("quiz/questions", t::quizQuestions);
        s.route("quiz/responses", t::quizResponse);
        s.route("quiz/rank", t::quizRank);
        s.route("quiz/top-scorers", t::topScorers);
    }

    private JsonArray seed(String part) {
        return s.seed("tests").getAsJsonObject().get(part).deepCopy().getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** Items from start on, PAGE at a time; a negative start gives all. */
    private static JsonArray page(List<JsonObject> all, int start) {
        JsonArray out = new JsonArray();
        int from = Math.max(start, 0);
        int to = start < 0 ? all.size() : Math.min(all.size(), from + PAGE);
        for (int i = from; i < to; i++) out.add(all.get(i));
        return out;
    }

    private static BackendServer.Reply notFound(String what) {
        return new BackendServer.Reply(404, BackendServer.envelope(404, what + " not found", null));
    }

    private static BackendServer.Reply badRequest(String message) {
        return new BackendServer.Reply(400, BackendServer.envelope(400, message, null));
    }

    /** Series of the given kinds, as the app reads them. */
    private List<JsonObject> series(String... kinds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed("series")) {
            JsonObject o = e.getAsJsonObject();
            for (String kind : kinds)
                if (kind.equals(str(o, "kind"))) out.add(o);
        }
        return out;
    }

    private JsonObject findSeries(String id) {
        for (JsonElement e : seed("series"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private boolean owns(String userId, JsonObject series) {
        if (Double.parseDouble(str(series, "price")) <= 0) return true;
        int id = series.get("id").getAsInt();
        if (userId != null && s.isBought(userId, id, 3)) return true;
        for (JsonElement course : series.getAsJsonArray("course_ids"))
            if (userId != null && s.isBought(userId, course.getAsInt(), 1)) return true;
        return false;
    }

    private Object mySeries(BackendServer.Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : series("paid", "free", "live"))
            if (s.isBought(r.param("user_id", ""), o.get("id").getAsInt(), 3)) mine.add(o);
        return BackendServer.ok(page(mine, -1));
    }

    private Object seriesById(BackendServer.Request r) {
        JsonObject o = findSeries(r.param("id", ""));
        return o == null ? notFound("test series") : BackendServer.ok(o);
    }

    private Object seriesByCourse(BackendServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed("series")) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement course : o.getAsJsonArray("course_ids"))
                if (course.getAsString().equals(r.param("course_id"))) out.add(o);
        }
        return BackendServer.ok(page(out, r.intParam("start", -1)));
    }

    private Object offlineForm(BackendServer.Request r) {
        if (findSeries(r.param("test_series_id", "")) == null) return notFound("test series");
        if (r.param("name", "").trim().isEmpty()) return badRequest("name is required");
        if (!r.param("phone", "").matches("\\d{10}")) return badRequest("phone must have 10 digits");
        if (!r.param("email", "").contains("@")) return badRequest("email is not valid");
        JsonObject form = new JsonObject();
        r.params.forEach(form::addProperty);
        s.table("offline_forms").add(form);
        return BackendServer.envelope(200, "form received", null);
    }

    /** A series' titles, PDFs and subjective papers; questions only for a series the user may take. */
    private Object titles(BackendServer.Request r) {
        String seriesId = r.param("test_series_id", "");
        JsonObject series = findSeries(seriesId);
        if (series == null) return notFound("test series");
        boolean open = owns(r.param("user_id"), series);
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement e : seed("titles")) {
            JsonObject t = e.getAsJsonObject();
            if (!seriesId.equals(str(t, "test_series_id"))) continue;
            if (!open) t.remove("sections");
            titles.add(t);
        }
        JsonObject reply = BackendServer.ok(page(titles, r.intParam("start", -1)));
        reply.add("test_pdf", bySeries("pdfs", seriesId));
        reply.add("test_subjective", bySeries("subjectives", seriesId));
        return reply;
    }

    private JsonArray bySeries(String part, String seriesId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed(part))
            if (seriesId.equals(str(e.getAsJsonObject(), "test_series_id"))) out.add(e);
        return out;
    }

    private JsonObject findTitle(String id) {
        for (JsonElement e : seed("titles"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private int attemptsOf(String userId, String titleId) {
        int n = 0;
        for (JsonObject a : s.table("test_attempts"))
            if (userId.equals(str(a, "user_id")) && titleId.equals(str(a, "test_title_id"))) n++;
        return n;
    }

    /** Allows and counts one more attempt while the title's limit is not reached; 403 after. */
    private Object attempts(BackendServer.Request r) {
        String titleId = r.param("test_title_id", "");
        String userId = r.param("user_id", "");
        JsonObject title = findTitle(titleId);
        if (title == null) return notFound("test");
        int limit = title.get("attempt_limit").getAsInt();
        int used = attemptsOf(userId, titleId);
        if (used >= limit)
            return new BackendServer.Reply(403, BackendServer.envelope(403, "attempt limit of " + limit + " reached", null));
        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", userId);
        attempt.addProperty("test_title_id", titleId);
        s.table("test_attempts").add(attempt);
        return BackendServer.envelope(200, "attempt " + (used + 1) + " of " + limit, null);
    }

    /** Starts a test over: allowed only after an attempt, recorded with the attempt it follows. */
    private Object reattempt(BackendServer.Request r) {
        JsonObject body = r.json();
        String titleId = str(body, "test_id");
        String userId = str(body, "user_id");
        if (titleId == null || userId == null || attemptsOf(userId, titleId) == 0)
            return badRequest("no attempt to start over");
        JsonObject reattempt = new JsonObject();
        reattempt.addProperty("user_id", userId);
        reattempt.addProperty("test_title_id", titleId);
        reattempt.addProperty("after_attempt", attemptsOf(userId, titleId));
        s.table("test_reattempts").add(reattempt);
        return BackendServer.envelope(200, "test reset", null);
    }

    private JsonObject findQuiz(String id) {
        for (JsonElement e : seed("quizzes"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject responseOf(String userId, String quizId) {
        for (JsonObject response : s.table("quiz_responses"))
            if (userId.equals(str(response, "user_id")) && quizId.equals(str(response, "quiz_id"))) return response;
        return null;
    }

    /** A quiz as listed for a user: whether the user answered it, and the marks if so. */
    private JsonObject forUser(JsonObject quiz, String userId) {
        quiz.remove("questions");
        JsonObject response = responseOf(userId, str(quiz, "id"));
        quiz.addProperty("checkattempt", response == null ? "0" : "1");
        quiz.addProperty("marks", response == null ? "0" : str(response, "marks"));
        return quiz;
    }

    /** Newest first, of the exam named by filter (all when empty), paged by start. */
    private Object quizTitles(BackendServer.Request r) {
        String filter = r.param("filter", "");
        List<JsonObject> quizzes = new ArrayList<>();
        for (JsonElement e : seed("quizzes"))
            if (filter.isEmpty() || filter.equalsIgnoreCase(str(e.getAsJsonObject(), "exam")))
                quizzes.add(forUser(e.getAsJsonObject(), r.param("user_id", "")));
        quizzes.sort(Comparator.comparing((JsonObject q) -> str(q, "datetimestart")).reversed());
        return BackendServer.ok(page(quizzes, r.intParam("start", 0)));
    }

    private Object quizTitleById(BackendServer.Request r) {
        JsonObject quiz = findQuiz(r.param("quiz_title_id", ""));
        return quiz == null ? notFound("quiz") : BackendServer.ok(forUser(quiz, r.param("user_id", "")));
    }

    private Object quizQuestions(BackendServer.Request r) {
        JsonObject quiz = findQuiz(r.param("quiz_id", ""));
        if (quiz == null) return notFound("quiz");
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            e.getAsJsonObject().remove("answer");
            questions.add(e.getAsJsonObject());
        }
        return BackendServer.ok(page(questions, r.intParam("start", 0)));
    }

    /**
     * Scores responses ({"question id": "option index", ...}) against the correct answers, one
     * mark each; a user's new response to a quiz replaces the old one.
     */
    private Object quizResponse(BackendServer.Request r) {
        String quizId = r.param("quiz_id", "");
        String userId = r.param("user_id", "");
        JsonObject quiz = findQuiz(quizId);
        if (quiz == null) return notFound("quiz");
        if (s.user(userId) == null) return new BackendServer.Reply(401, BackendServer.envelope(401, "unknown user", null));
        JsonObject answers = JsonParser.parseString(r.param("responses", "{}")).getAsJsonObject();
        int marks = 0;
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonElement given = answers.get(str(q, "id"));
            if (given != null && given.getAsString().equals(str(q, "answer"))) marks++;
        }
        s.table("quiz_responses").remove(responseOf(userId, quizId));
        JsonObject response = new JsonObject();
        response.addProperty("id", String.valueOf(s.table("quiz_responses").size() + 1));
        response.addProperty("user_id", userId);
        response.addProperty("quiz_id", quizId);
        response.addProperty("name", str(s.user(userId), "name"));
        response.addProperty("marks", String.valueOf(marks));
        response.addProperty("responses", answers.toString());
        s.table("quiz_responses").add(response);
        return BackendServer.ok(response);
    }

    private List<JsonObject> responsesTo(String quizId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject response : s.table("quiz_responses"))
            if (quizId.equals(str(response, "quiz_id"))) out.add(response);
        return out;
    }

    /** Rank of the given marks among all responses to the quiz: 1 + those who scored more. */
    private Object quizRank(BackendServer.Request r) {
        String quizId = r.param("quiz_id", "");
        if (findQuiz(quizId) == null) return notFound("quiz");
        int marks = r.intParam("marks", 0);
        List<JsonObject> responses = responsesTo(quizId);
        int above = 0;
        for (JsonObject response : responses)
            if (Integer.parseInt(str(response, "marks")) > marks) above++;
        JsonObject rank = new JsonObject();
        rank.addProperty("rank", String.valueOf(above + 1));
        rank.addProperty("total", String.valueOf(responses.size()));
        return BackendServer.ok(rank);
    }

    /** The best responses, highest marks first (earlier answer first on a tie). */
    private Object topScorers(BackendServer.Request r) {
        String quizId = r.param("quiz_id", "");
        if (findQuiz(quizId) == null) return notFound("quiz");
        List<JsonObject> responses = responsesTo(quizId);
        responses.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(str(o, "marks"))));
        JsonArray top = new JsonArray();
        for (JsonObject response : responses.subList(0, Math.min(PAGE, responses.size()))) {
            JsonObject scorer = new JsonObject();
            scorer.addProperty("id", str(response, "user_id"));
            scorer.addProperty("name", str(response, "name"));
            scorer.addProperty("marks", str(response, "marks"));
            top.add(scorer);
        }
        return BackendServer.ok(top);
    }
}
