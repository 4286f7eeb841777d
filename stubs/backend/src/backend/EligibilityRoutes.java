package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * The eligibility calculator's call: the catalogue's courses and test series that
 * resources/seed/eligibility.json names by id, where the answers (state, qualification, date of
 * birth dd/mm/yyyy, earlier attempts) meet the item's criteria. A criterion left out of an item
 * does not limit it.
 */
final class EligibilityRoutes {

    /** The qualification buttons' tags, lowest first; a higher one meets a lower minimum. */
    private static final List<String> QUALIFICATIONS = List.of("10th", "12th", "graduate", "post_graduate");

    /** Each kind of result, with the seed file and list of the catalogue items that it names by id. */
    private static final String[][] KINDS = {{"courses", "courses", "courses"}, {"test_series", "tests", "series"}};

    private EligibilityRoutes() {
    }

    static void register(BackendServer s) {
        s.route("eligibility/check", r -> check(s, r.json()));
    }

    private static JsonObject check(BackendServer s, JsonObject answers) {
        String state = text(answers, "state");
        int qualification = QUALIFICATIONS.indexOf(text(answers, "qualification"));
        Integer age = age(text(answers, "dob"));
        Integer attempts = number(text(answers, "attempt_history"));
        JsonObject data = new JsonObject();
        for (String[] kind : KINDS) {
            JsonArray fit = new JsonArray();
            for (JsonElement item : s.seed("eligibility").getAsJsonObject().getAsJsonArray(kind[0])) {
                JsonObject rule = item.getAsJsonObject();
                if (!meets(rule.getAsJsonObject("criteria"), state, qualification, age, attempts)) continue;
                for (JsonElement listed : s.seed(kind[1]).getAsJsonObject().getAsJsonArray(kind[2])) {
                    if (!listed.getAsJsonObject().get("id").equals(rule.get("id"))) continue;
                    JsonObject copy = listed.deepCopy().getAsJsonObject();
                    copy.add("eligibility_name", rule.get("eligibility_name"));
                    fit.add(copy);
                }
            }
            data.add(kind[0], fit);
        }
        boolean none = data.getAsJsonArray("courses").isEmpty() && data.getAsJsonArray("test_series").isEmpty();
        return BackendServer.envelope(200, none ? "No course or test series fits these answers" : "success", data);
    }

    /** An unknown qualification, age or attempt count fails every criterion that needs it. */
    private static boolean meets(JsonObject c, String state, int qualification, Integer age, Integer attempts) {
        if (c.has("states") && !c.getAsJsonArray("states").contains(new JsonPrimitive(String.valueOf(state))))
            return false;
        if (c.has("min_qualification") && qualification < QUALIFICATIONS.indexOf(c.get("min_qualification").getAsString()))
            return false;
        if (c.has("min_age") && (age == null || age < c.get("min_age").getAsInt())) return false;
        if (c.has("max_age") && (age == null || age > c.get("max_age").getAsInt())) return false;
        return !c.has("max_attempts") || (attempts != null && attempts <= c.get("max_attempts").getAsInt());
    }

    /** Whole years from a dd/mm/yyyy date of birth to today; null when it is not such a date. */
    private static Integer age(String dob) {
        try {
            return Period.between(LocalDate.parse(String.valueOf(dob).trim(), DateTimeFormatter.ofPattern("d/M/uuuu")), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Integer number(String value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
