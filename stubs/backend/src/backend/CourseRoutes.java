package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

/**
 * Stand-in paths for the courses (seed/courses.json: courses, classes, coupons) and the shared
 * purchase steps the course screens use: the purchase record, leads, Razorpay orders, coupons,
 * the Paytm checksum, demo requests with their OTP, book orders and EMI requests.
 */
final class CourseRoutes {

    private static final int COURSE = 1;
    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CourseRoutes() {
    }

    static void register(BackendServer s) {
        s.route("course/by-id", r -> {
            JsonObject course = course(s, r.param("id"), r.param("user_id"));
            return course == null ? new BackendServer.Reply(404, BackendServer.envelope(404, "no such course", null)) : BackendServer.ok(single(course));
        });
        s.route("course/list", r -> {
            JsonArray all = courses(s, r.param("user_id"));
            return BackendServer.ok(page(all, r.intParam("start", -1)));
        });
        s.route("combo/list", r -> {
            JsonArray combos = s.seed("catalogue").getAsJsonObject().getAsJsonArray("combos");
            JsonObject reply = BackendServer.ok(page(combos, r.intParam("start", -1)));
            reply.addProperty("total", String.valueOf(combos.size()));
            return reply;
        });
        s.route("instructor/list", r -> BackendServer.ok(s.seed("catalogue").getAsJsonObject().get("instructors")));
        s.route("course/my", r -> BackendServer.ok(bought(s, courses(s, r.param("user_id")), r.param("user_id"))));
        s.route("course/by-class", r -> BackendServer.ok(ofClass(s, courses(s, r.param("user_id")), r.param("class"))));
        s.route("course/my-by-class", r -> BackendServer.ok(bought(s, ofClass(s, courses(s, r.param("user_id")), r.param("class")), r.param("user_id"))));

        s.route("course/demo/request", r -> {
            JsonObject course = course(s, r.param("course_id"), null);
            if (course == null || !"1".equals(course.get("demo_enabled").getAsString()))
                return new BackendServer.Reply(404, BackendServer.envelope(404, "no demo for this course", null));
            String phone = r.param("phone", "");
            if (!phone.matches("\\d{10}")) return new BackendServer.Reply(400, BackendServer.envelope(400, "phone must have 10 digits", null));
            String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", r.param("user_id"));
            entry.addProperty("course_id", r.param("course_id"));
            entry.addProperty("phone", phone);
            entry.addProperty("otp", otp);
            entry.addProperty("verified", false);
            s.table("demo_otps").add(entry);
            // The OTP is only written to this log and never sent to the phone, though the reply
            // says it was sent.
            BackendServer.log("demo OTP for " + phone + " (course " + r.param("course_id") + "): " + otp);
            return BackendServer.envelope(200, "OTP sent", null);
        });
        s.route("course/demo/verify", r -> {
            JsonObject pending = null;
            for (JsonObject entry : s.table("demo_otps"))
                if (entry.get("user_id").getAsString().equals(r.param("user_id", "")) && entry.get("course_id").getAsString().equals(r.param("course_id", ""))
                        && !entry.get("verified").getAsBoolean()) pending = entry;
            if (pending == null) return new BackendServer.Reply(404, BackendServer.envelope(404, "no demo request", null));
            if (!pending.get("otp").getAsString().equals(r.param("otp"))) return new BackendServer.Reply(400, BackendServer.envelope(400, "wrong OTP", null));
            pending.addProperty("verified", true);
            return BackendServer.envelope(200, "demo request confirmed", null);
        });

        s.route("course/book-order", r -> {
            JsonObject order = r.json();
            int purchaseId = order.has("purchase_id") ? order.get("purchase_id").getAsInt() : 0;
            String productId = order.has("product_id") && !order.get("product_id").isJsonNull() ? order.get("product_id").getAsString() : "";
            boolean purchased = false;
            for (JsonObject purchase : s.table("purchases")) purchased |= purchase.get("purchase_id").getAsInt() == purchaseId;
            boolean book = false;
            for (JsonElement course : s.seed("courses").getAsJsonObject().getAsJsonArray("courses")) {
                JsonElement bookId = course.getAsJsonObject().get("book_id");
                book |= !bookId.isJsonNull() && bookId.getAsString().equals(productId);
            }
            if (!purchased || !book) return new BackendServer.Reply(404, BackendServer.envelope(404, "no such purchase or book", null));
            s.table("book_orders").add(order);
            return BackendServer.envelope(200, "order placed", null);
        });
        s.route("course/emi", r -> {
            if (r.param("item_id", "").isEmpty() || r.param("name", "").isEmpty() || !r.param("phone", "").matches("\\d{10}"))
                return new BackendServer.Reply(400, BackendServer.envelope(400, "item, name and a 10-digit phone are needed", null));
            JsonObject request = new JsonObject();
            for (String key : List.of("user_id", "item_id", "email", "phone", "name")) request.addProperty(key, r.param(key));
            s.table("emi_requests").add(request);
            return BackendServer.envelope(200, "EMI request received", null);
        });

        s.route("purchase", r -> {
            if (s.user(r.param("user_id", "")) == null) return new BackendServer.Reply(404, BackendServer.envelope(404, "no such user", null));
            JsonObject purchase = s.recordPurchase(r.param("user_id"), r.intParam("item_id", 0), r.intParam("item_type", 0),
                    r.param("transaction_id", "0"), r.param("amount", "0"));
            for (String key : List.of("is_study_material_selected", "is_book_selected", "pricing_plan_id")) purchase.addProperty(key, r.param(key));
            return BackendServer.ok(purchase.get("purchase_id"));
        });
        s.route("lead", r -> {
            JsonObject lead = new JsonObject();
            lead.addProperty("lead_id", s.table("leads").size() + 1);
            for (String key : List.of("user_id", "item_id", "item_type", "remarks")) lead.addProperty(key, r.param(key));
            s.table("leads").add(lead);
            return BackendServer.ok(lead.get("lead_id"));
        });
        // Order ids here come from a local counter (order_1, order_2 and so on) and no order is
        // created with Razorpay, unlike Razorpay's Orders API, which issues each order an id of
        // order_ followed by a random string.
        s.route("payment/razorpay-order", r -> {
            JsonObject order = new JsonObject();
            order.addProperty("order_id", "order_" + (s.table("orders").size() + 1));
            for (String key : List.of("user_id", "item_id", "item_type", "coupon_code", "is_study_material_selected", "is_book_selected", "pricing_plan_id"))
                order.addProperty(key, r.param(key));
            s.table("orders").add(order);
            JsonObject reply = BackendServer.envelope(200, "order created", null);
            reply.addProperty("order_id", order.get("order_id").getAsString());
            return reply;
        });
        s.route("payment/coupon", r -> {
            JsonElement code = r.json().get("coupon_code");
            for (JsonElement coupon : s.seed("courses").getAsJsonObject().getAsJsonArray("coupons"))
                if (code != null && !code.isJsonNull() && coupon.getAsJsonObject().get("coupon_code").getAsString().equalsIgnoreCase(code.getAsString().trim()))
                    return withPrice(s, coupon.getAsJsonObject().deepCopy(), r.json());
            return new BackendServer.Reply(404, BackendServer.envelope(404, "invalid coupon", null));
        });
        s.route("payment/paytm-checksum", r -> {
            String fields = r.param("user_id") + "|" + r.param("item_id") + "|" + r.param("item_type") + "|" + r.param("amount");
            StringBuilder hex = new StringBuilder();
            // The checksum is a bare SHA-256 hex digest of user_id|item_id|item_type|amount with
            // no merchant key, unlike Paytm's checksum, which is computed with the merchant's
            // secret key.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(fields.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return BackendServer.envelope(200, hex.toString(), null);
        });
    }

    /** The items from start on, PAGE of them; all of them for a negative start. */
    private static JsonArray page(JsonArray all, int start) {
        if (start < 0) return all;
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++) page.add(all.get(i));
        return page;
    }

    /** For a course or a study material, the coupon's message also names the price after its discount. */
    private static JsonObject withPrice(BackendServer s, JsonObject coupon, JsonObject request) {
        JsonObject course = request.has("item_id") && request.has("item_type") && "1".equals(request.get("item_type").getAsString())
                ? course(s, request.get("item_id").getAsString(), null) : null;
        if (course == null && request.has("item_id") && request.has("item_type") && "2".equals(request.get("item_type").getAsString()))
            course = StudyRoutes.material(s, request.get("item_id").getAsString());
        if (course == null) return coupon;
        int price = course.get("price").getAsInt();
        int lower = coupon.has("percent_off") ? price - price * coupon.get("percent_off").getAsInt() / 100
                : Math.max(0, price - coupon.get("amount_off").getAsInt());
        coupon.addProperty("coupon_message", coupon.get("coupon_message").getAsString() + ": pay \u20B9" + lower + " instead of \u20B9" + price);
        return coupon;
    }

    /** Every seeded course, is_paid "1" where the user bought it. */
    private static JsonArray courses(BackendServer s, String userId) {
        JsonArray courses = s.seed("courses").getAsJsonObject().getAsJsonArray("courses").deepCopy();
        if (userId != null)
            for (JsonElement course : courses)
                if (s.isBought(userId, course.getAsJsonObject().get("id").getAsInt(), COURSE)) course.getAsJsonObject().addProperty("is_paid", "1");
        return courses;
    }

    private static JsonObject course(BackendServer s, String id, String userId) {
        for (JsonElement course : courses(s, userId))
            if (course.getAsJsonObject().get("id").getAsString().equals(id)) return course.getAsJsonObject();
        return null;
    }

    private static JsonArray single(JsonObject course) {
        JsonArray data = new JsonArray();
        data.add(course);
        return data;
    }

    private static JsonArray bought(BackendServer s, JsonArray courses, String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement course : courses)
            if (userId != null && s.isBought(userId, course.getAsJsonObject().get("id").getAsInt(), COURSE)) mine.add(course);
        return mine;
    }

    private static JsonArray ofClass(BackendServer s, JsonArray courses, String classNumber) {
        JsonArray ids = s.seed("courses").getAsJsonObject().getAsJsonObject("classes").getAsJsonArray(classNumber == null ? "" : classNumber);
        JsonArray inClass = new JsonArray();
        for (JsonElement course : courses)
            if (ids != null && ids.contains(course.getAsJsonObject().get("id"))) inClass.add(course);
        return inClass;
    }
}
